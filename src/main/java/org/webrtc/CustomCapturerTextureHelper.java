/*
 * Holds process-wide static settings for texture encode mirroring, hardware codec dynamic rates
 * and hardware codec target bitrate. Other code reads them through the getters and changes them
 * through the setters, and each setter logs the new value before storing it.
 */
package org.webrtc;

public class CustomCapturerTextureHelper {
            private static final String TAG           = "CustomCapturerTextureHelper";
            private static boolean customTextureEncodeMirror = false;
            private static boolean customHWCodecDynamicRatesEnable = true;
            private static final int CUSTOM_DEFAULT_BITRATE = 1000;
            /**
             * Starts at CUSTOM_DEFAULT_BITRATE (1000) and keeps that value until
             * setHWCodecTargetBitrate replaces it.
             */
            private static int customHWCodecTargetBitrate = CUSTOM_DEFAULT_BITRATE;

            public static boolean getHWCodecDynamicRatesEnable() {
                        return customHWCodecDynamicRatesEnable;
            }

            public static int getHWCodecTargetBitrate() {
                        return customHWCodecTargetBitrate;
            }

            public static boolean getTextureEncodeMirror() {
                        return customTextureEncodeMirror;
            }

            public static void setHWCodecDynamicRatesEnable(boolean enable) {
                        Logging.d(TAG, "setHWCodecDynamicRatesEnable:" + enable);
                        customHWCodecDynamicRatesEnable = enable;
            }

            /**
             * Stores the value as given, with no range check, so zero or negative values are kept
             * and returned by getHWCodecTargetBitrate.
             */
            public static void setHWCodecTargetBitrate(int bitrateKBPS) {
                        Logging.d(TAG, "setHWCodecTargetBitrate:" + bitrateKBPS);
                        customHWCodecTargetBitrate = bitrateKBPS;
            }

            public static void setTextureEncodeMirror(boolean test) {
                        Logging.d(TAG, "setTextureEncodeMirror:" + test);
                        customTextureEncodeMirror = test;
            }
}
