package com.iflytek.vbox.android.pojo;

/**
 * A Weibo user as the Weibo user API answers it; the sign-in screen parses it and reads nothing
 * from it.
 */
public class SinaUser {
}
