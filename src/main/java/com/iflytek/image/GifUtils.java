/*
 * Helpers for GIF handling. getBitmapFromGifFile decodes a file on the calling thread through
 * GifImageDecoder, after passing it the thumbnail size, and returns the decoder's bitmap, or null
 * if reading throws. toHex and streamToBytes are independent formatting and stream-reading helpers
 * with no shared state.
 */
package com.iflytek.image;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * gif图片工具类，用以对gif图片进行解析。
 *
 */
public class GifUtils {
    /**
     * Pads with leading zeros or keeps only the last length digits, in uppercase. For example,
     * toHex(255, 4) turns "FF" into "00FF", and toHex(0x1A2B, 2) gives "2B". Negative values start
     * as eight two's-complement digits before trimming.
     */
    public static String toHex(int value, int length)
    {
      String str = Integer.toHexString(value).toUpperCase();
      while (str.length() < length) {
        str = "0" + str;
      }
      if (str.length() > length) {
        str = str.substring(str.length() - length);
      }
      return str;
    }

    public static byte[] streamToBytes(InputStream inputStream)
      throws IOException, OutOfMemoryError
    {
      // Reads 1024-byte chunks until end of stream, holding the whole content in memory.
      byte[] buffer = new byte[1024];
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      int count;
      while ((count = inputStream.read(buffer)) != -1)
        outputStream.write(buffer, 0, count);
      // The input stream is closed here, so callers must not reuse it; if closing fails, the stack
      // trace is printed and the bytes already read are still returned.
      try
      {
        inputStream.close();
        return outputStream.toByteArray();
      }
      catch (IOException closeException)
      {
        closeException.printStackTrace();
      }
      return outputStream.toByteArray();
    }
    /**
     * 转换GIF图片，在当前的线程进行解析。
     * 
     * @param gifFile 资源文件，即将解析的gif图
     * @param thumbWidth 比率压缩的宽
     * @param thumbHeight 比率压缩的高
     * @return bitmap
     */
    public static Bitmap getBitmapFromGifFile(File gifFile,int thumbWidth, int thumbHeight){
        FileInputStream fis=null;
        Bitmap bitmap = null;
        GifImageDecoder decoder = new GifImageDecoder();
        // Passes the thumbnail width and height to the decoder before any data is read.
        decoder.setResization(thumbWidth, thumbHeight);

        try {
        	fis = new FileInputStream(gifFile);
            decoder.read(fis);
            
            // If an IOException is thrown, bitmap stays null and the method returns null.
            bitmap = decoder.getBitmap();
        }catch (IOException e) {
            e.printStackTrace();
        }finally {
            // Closing in finally releases the file whether decoding succeeded or threw.
            if(fis != null){
                try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
        }
        return bitmap;
    }
}
