/*
 * Loads a binary filter file once into a process-wide instance and reshapes its coefficients into
 * a float array. load reads the whole file into memory and passes the bytes to parse. parse
 * decodes them as little-endian 16-bit values: first seven header values (zoomFactor, patchSize,
 * ctSize, qangle, qcoherence, qstrength and a divisor), then the coefficients. It derives stride
 * and count from the header, then fills filter with each coefficient divided by the divisor,
 * repeating source groups across a fixed four channels. The getters hold file values only after
 * isLoaded turns true.
 */
package com.telvelia.sdk.filter2;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;

public class FilterInfo {
    private static final String TAG = "TelveLiaFilterInfo";

    private static FilterInfo instance = null;

    private File file = null;

    private int channels = 4;
    private int zoomFactor = 1;
    private int patchSize;
    private int ctSize;
    private int qangle;
    private int qcoherence;
    private int qstrength;

    /**
     * stride is patchSize² rounded up to a multiple of 3, times zoomFactor², and count is
     * qcoherence · qstrength · qangle; together with channels they size filter.
     */
    private int stride;
    private int count;

    private float[] filter;

    private FilterInfo() {
    }

    public static synchronized FilterInfo getInstance() {
        if (instance == null) {
            instance = new FilterInfo();
        }
        return instance;
    }

    private void parse(byte[] bytes) {
        short[] shorts = toShortArray(bytes);

        short shortZoomFactor = shorts[0];
        zoomFactor = shortZoomFactor;
        short shortPatchSize = shorts[1];
        patchSize = shortPatchSize;
        short shortCtSize = shorts[2];
        ctSize = shortCtSize;
        short shortQangle = shorts[3];
        qangle = shortQangle;
        short shortQcoherence = shorts[4];
        qcoherence = shortQcoherence;
        short shortQstrength = shorts[5];
        qstrength = shortQstrength;
        // Every coefficient is divided by this value in float arithmetic, so a zero here gives
        // infinite or NaN entries instead of an exception.
        float ratio = shorts[6];
        Log.i(TAG, "mZoomFactor = " + zoomFactor + ", mPatchSize = " + patchSize
                + ", mCtSize = " + ctSize + ", mQangle = " + qangle
                + ", mQcoherence = " + qcoherence + ", mQstrength = " + qstrength
                + ", ratio = " + ratio);

        int patchSquare = patchSize * patchSize;
        int zoomPatchSquare = zoomFactor * patchSquare;
        int zoomSquare = zoomFactor * zoomPatchSquare;

        // Ceiling division by 3: patchSize 11 and zoomFactor 2 give patchSquare 121, perThreeSize
        // (121 + 2) / 3 = 41 and stride 41 · 2 · 2 · 3 = 492.
        int perThreeSize = (patchSquare + 3 - 1) / 3;
        stride = perThreeSize * zoomFactor * zoomFactor * 3;
        count = qcoherence * qstrength * qangle;
        short[] filterArray = Arrays.copyOfRange(shorts, 7, shorts.length);

        // filter holds count · channels rows of stride · channels floats; the channels consecutive
        // rows sharing i / channels all read the same source group.
        filter = new float[stride * count * channels * channels];
        // When patchSquare divides by 3, stride equals zoomSquare, so source groups sit stride
        // values apart and need no padding.
        if (patchSquare % 3 == 0) {
            for (int i = 0; i < count * channels; i++) {
                for (int j = 0; j < stride * channels; j++) {
                    filter[i * stride * channels + j] = filterArray[(i / channels) * stride + j / channels / 3 * 3 + j % 3] / ratio;
                }
            }
        } else {
            // Otherwise stride exceeds zoomSquare and groups are read zoomSquare apart; positions
            // where j % stride reaches delta take the last value of the (j / stride)-th
            // patchSquare-sized block in the group.
            int delta = (patchSquare - 1) * zoomFactor * zoomFactor;
            for (int i = 0; i < count * channels; i++) {
                for (int j = 0; j < stride * channels; j++) {
                    // 取像素数据
                    if (j % stride < delta) {
                        int index = (i / channels) * zoomSquare
                                + (j / channels / 3 - j / stride) * 3 + j % 3 + j / stride;
                        filter[i * stride * channels + j] = filterArray[index] / ratio;
                    } else {
                        int index = (i / channels) * zoomSquare + (j / stride + 1) * patchSquare - 1;
                        filter[i * stride * channels + j] = filterArray[index] / ratio;
                    }
                }
            }
        }
    }

    private short[] toShortArray(byte[] src) {
        // Little-endian pairing: bytes 0x02, 0x01 become 0x0102 = 258; an odd trailing byte is
        // dropped and values above 0x7FFF come out negative.
        int countI = src.length >>  1;
        short[] dest = new short[countI];
        for (int i = 0; i < countI; i++){
            dest[i] = (short) ((src[i * 2 + 1] & 0xff) << 8 | src[2 * i] & 0xff);
        }
        return dest;
    }

    /**
     * Acts only while nothing is loaded and the argument is non-null, so once a load succeeds
     * later files are ignored. Exceptions, including those from input under 14 bytes, are logged
     * and leave file null, so a later call can retry.
     */
    public void load(File file) {
        if (this.file == null && file != null) {
            try {
                InputStream in = new FileInputStream(file);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                int c;
                while((c = in.read()) != -1) {
                    bos.write(c);
                }

                byte[] bytes = bos.toByteArray();

                bos.close();
                in.close();

                parse(bytes);

                this.file = file;
            } catch (Exception e) {
                Log.i(TAG, "initGL filter file exception: msg = " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public int getChannels() {
        return channels;
    }

    public int getZoomFactor() {
        return zoomFactor;
    }

    public int getPatchSize() {
        return patchSize;
    }

    public int getCtSize() {
        return ctSize;
    }

    public int getQangle() {
        return qangle;
    }

    public int getQstrength() {
        return qstrength;
    }

    public int getQcoherence() {
        return qcoherence;
    }

    public float[] getFilter() {
        return filter;
    }

    public int getStride() {
        return stride;
    }

    public int getCount() {
        return count;
    }

    public boolean isLoaded() {
        return file != null;
    }
}
