/* Stand-in for the video-call SDK's constants (com.renvaza.utils). */
package com.renvaza.utils;

import android.os.Environment;

public class Cons {
    /** Root of the SDK's log and dump folders. */
    public static final String ROOT_STORAGE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
}
