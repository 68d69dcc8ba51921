/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud): parameter names. */
package com.iflytek.cloud;

public class SpeechConstant {
    public static final String PARAMS = "params";
    public static final String DOMAIN = "domain";
}
