/*
 * getModelDir both locates the model directory and creates it, and checkFileIntegrity hashes a
 * file with HashUtils and compares the result.
 */
package com.telvelia.sdk.model.util;

import android.content.Context;

import java.io.File;

/**
 * Where model files are kept (files/models of the app) and whether a file matches its checksum.
 */
public class ModelFileUtils {
    public static File getModelDir(Context context) {
        File dir = new File(context.getFilesDir(), "models");
        // The result of mkdirs is ignored: it returns false for an existing directory, and the
        // path is returned even if creation fails.
        dir.mkdirs();
        return dir;
    }

    /** True when the file's SHA-256 is the given hex checksum (any case). */
    public static boolean checkFileIntegrity(File file, String checksum) {
        // A null checksum gives false; since the check short-circuits, the file is then never
        // hashed.
        return checksum != null && checksum.equalsIgnoreCase(HashUtils.computeSha256(file));
    }
}
