package com.iflytek.vbox.android.pojo;

/**
 * An app's sign-in information; LoginActivity holds one and reads nothing from it.
 */
public class AppInfo {
}
