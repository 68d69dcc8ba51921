/*
 * Records microphone PCM at 48 kHz on a background thread and feeds it in small chunks to two
 * native decoder handles, one set to 19 kHz and one to 6.5 kHz, reporting each decoded payload
 * through IWmReceiverListener. The handles are created once in the constructor. init opens and
 * starts the AudioRecord, start launches RecordThread, and stop joins that thread and releases the
 * recorder, so init must run again before the next start. A listener must be set before init,
 * start or stop, since each calls it without a null check. In stereo mode only the first channel
 * of each frame is decoded.
 */
package com.iflytek.utils.soundwavetransfer;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ifly.engine.IWM;

public class WmReceiver {
    /**
     * Status codes returned by the native IWM calls; only ivWM_OK and ivWM_Result are checked
     * below.
     */
    public final static int ivWM_OK = 0;
    public final static int ivWM_InvArg = 1;
    public final static int ivWM_InvCall = 2;
    public final static int ivWM_OutOfMemory = 3;
    public final static int ivWM_NotFound = 4;
    public final static int ivWM_Interruput = 5;
    public final static int ivWM_Failed = 6;
    public final static int ivWM_BufferEmpty = 7;
    public final static int ivWM_BufferFull = 8;
    public final static int ivWM_ReEnter = 9;
    public final static int ivWM_Result = 10;
    public final static int ivWM_ResultError = 11;

    public static final int ERROR_CODE_BASE = 1920;
    /**
     * Passed to onWmReceiveError when the recorder cannot be created or started, giving 1921.
     */
    public static final int ERROR_INIT_RECORDER = ERROR_CODE_BASE + 1;

    // 接收声波数据的基础采样率
    private static final int SAMPLE_RATE = 48000;

    private AudioRecord mAudioRecorder;
    private boolean mMonoMode;
    private boolean mInitSuccess;
    // 每次送入解码引擎的最大字节数
    private static final int ONE_PCM_SIZE = 192;

    /**
     * Native decoder handles, one per carrier frequency; both are fed the same audio chunks.
     */
    private int mHandle_6Dot5k = -1;
    private int mHandle_19k = -1;

    private RecordThread mRecordThread;
    /**
     * Sized in initRecorder to twice the minimum record buffer; each read fills it and is then
     * split into ONE_PCM_SIZE chunks.
     */
    private byte[] mReadBuffer;

    public interface IWmReceiverListener {
        public void onWmReceiveStart();

        public void onWmReceiveData(int freq, byte[] data, boolean isOver);

        public void onWmReceiveVerifyFailData(int freq, byte[] data, boolean isOver);

        public void onWmReceiveError(int errCode);

        public void onWmReceiveStop();
    }

    private IWmReceiverListener mListener;

    public WmReceiver() {
        IWM.init();
        // 6.5 kHz
        mHandle_6Dot5k = IWM.JniCreate();
        IWM.SetFreq(mHandle_6Dot5k, 6500);

        // 19 kHz
        mHandle_19k = IWM.JniCreate();
        IWM.SetFreq(mHandle_19k, 19000);

    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    /**
     * 初始化接收器
     */
    public boolean init(boolean monoMode) {
        boolean result = true;
        mMonoMode = monoMode;
        // The recorder is opened only if it is not already open; once open, later calls return
        // true without opening it again.
        if (!mInitSuccess && !initRecorder()) {
            result = false;
            mListener.onWmReceiveError(ERROR_INIT_RECORDER);
        } else {
            mInitSuccess = true;
        }
        return result;
    }

    public void start() {
        // Any earlier read thread is stopped and joined first, so two threads never read the
        // recorder at once.
        stopReadThread();

        mRecordThread = new RecordThread();
        mRecordThread.setRunable(true);
        mRecordThread.start();
        mListener.onWmReceiveStart();
    }

    public boolean stop() {
        stopReadThread();
        mListener.onWmReceiveStop();

        // The recorder is released only after the read thread has been joined, so the thread never
        // reads from a released recorder.
        return release();
    }

    public boolean isRecording() {
        return mAudioRecorder != null
                && mAudioRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
    }

    private boolean release() {
        boolean result = false;
        // Cleared even when no recorder exists, so the next init opens a fresh one.
        mInitSuccess = false;
        if (mAudioRecorder != null) {
            mAudioRecorder.release();
            mAudioRecorder = null;
            result = true;
        }

        return result;
    }

    public void setListener(IWmReceiverListener l) {
        mListener = l;
    }

    private boolean initRecorder() {
        boolean result = false;
        int channelCfg = 0;
        if (mMonoMode) {
            channelCfg = AudioFormat.CHANNEL_IN_MONO;
        } else {
            channelCfg = AudioFormat.CHANNEL_IN_STEREO;
        }
        // Minimum buffer for 48 kHz 16-bit input; the recorder gets four times this and each read
        // asks for twice this.
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, channelCfg,
                AudioFormat.ENCODING_PCM_16BIT);
        try {
            mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    SAMPLE_RATE, channelCfg, AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize * 4);
            if (mAudioRecorder != null
                    && mAudioRecorder.getState() == AudioRecord.STATE_INITIALIZED) {
                result = true;
                mReadBuffer = new byte[bufferSize * 2];
                try {
                    // Recording starts here, so capture is already running before start launches
                    // the read thread; a failure makes init report ERROR_INIT_RECORDER.
                    mAudioRecorder.startRecording();
                } catch (Exception e) {
                    result = false;
                }
            }
        } catch (Exception e) {

        }

        return result;
    }

    private byte[] extractChannel(byte[] buff, int offset, int size) {
        // A stereo 16-bit frame is 4 bytes, two per channel, and the first two bytes of each frame
        // are copied. A 192-byte chunk is 48 frames and yields a 96-byte single-channel array.
        int realSize = size / 4 * 2;
        byte[] chAud = new byte[realSize];

        int j = 0;
        for (int i = offset; i < buff.length - 1 && j + 1 < realSize; i += 4) {
            chAud[j++] = buff[i];
            chAud[j++] = buff[i + 1];
        }

        return chAud;
    }

    private void onRecvData(int[] pResult, int freq) {
        // pResult[0] holds the payload length and pResult[1..size] hold one byte value each,
        // narrowed to byte; {3, 65, 66, 67, ...} yields three bytes.
        int size = pResult[0];
        byte[] data = new byte[size];
        for (int i = 1; i <= size; i++) {
            data[i - 1] = (byte) pResult[i];
        }
        mListener.onWmReceiveData(freq, data, false);
    }

    // ********************************* RecordThread
    // **********************************//
    private class RecordThread extends Thread {
        private boolean mIsRunable;

        @Override
        public void run() {
            // Runs until stopReadThread clears the flag or interrupts the thread.
            while (mIsRunable
                    && !isInterrupted()) {
                int readSize = mAudioRecorder.read(mReadBuffer, 0,
                        mReadBuffer.length);
                if (readSize > 0) {
                    int count = 0;
                    while (count < readSize) {
                        int nRemainCount = readSize - count;
                        int onece_size = Math.min(nRemainCount, ONE_PCM_SIZE);
                        // Mono data is decoded in place through an offset; stereo chunks are
                        // copied into a new single-channel array that starts at offset 0.
                        byte[] buffer = mMonoMode ? mReadBuffer : extractChannel(mReadBuffer, count, onece_size);
                        int nOffset = mMonoMode ? count : 0;
                        int nLength = mMonoMode ? onece_size : buffer.length;

                        int nRet_19k = IWM.JniAppendAudio(mHandle_19k, buffer,
                                nOffset, nLength);
                        // Both decoders share this one result array within a chunk.
                        int[] pResult = new int[50];
                        if (nRet_19k == ivWM_OK) {
                            nRet_19k = IWM.JniRunStep(mHandle_19k, pResult);
                            if (ivWM_Result == nRet_19k) {
                                onRecvData(pResult, 19000);
                            }
                        }

                        int nRet_6Dot5k = IWM.JniAppendAudio(mHandle_6Dot5k, buffer,
                                nOffset, nLength);
                        if (nRet_6Dot5k == ivWM_OK) {
                            nRet_6Dot5k = IWM.JniRunStep(mHandle_6Dot5k, pResult);
                            // A 6.5 kHz result is reported only when the 19 kHz decoder gave none
                            // for the same chunk, so 19 kHz wins when both decode.
                            if (ivWM_Result == nRet_6Dot5k
                                    && ivWM_Result != nRet_19k) {
                                onRecvData(pResult, 6500);
                            }
                        }
                        // The count advances by raw bytes read, which in stereo is twice the
                        // length handed to the decoders.
                        count += onece_size;
                    }
                }
            }
        }

        public void setRunable(boolean isRunable) {
            mIsRunable = isRunable;
        }
    }

    private void stopReadThread() {
        if (mRecordThread != null && mRecordThread.isAlive()) {
            mRecordThread.setRunable(false);
            mRecordThread.interrupt();
            try {
                // join waits for run to return; if the caller is interrupted while waiting, the
                // exception is swallowed and the reference is dropped anyway.
                mRecordThread.join();
            } catch (InterruptedException e) {
            }
            mRecordThread = null;
        }
    }
}
