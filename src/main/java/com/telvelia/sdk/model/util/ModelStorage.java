/*
 * Delegates to ModelFileUtils.getModelDir, so calling it also creates the directory when it is
 * absent.
 */
package com.telvelia.sdk.model.util;

import android.content.Context;

import java.io.File;

/**
 * The model directory, for readers of downloaded files; the same as ModelFileUtils's.
 */
public class ModelStorage {
    public static File getModelDir(Context context) {
        return ModelFileUtils.getModelDir(context);
    }
}
