/*
 * Adapts the listener interface into two abstract callbacks. Ready files are rewrapped as
 * data.ModelFile copies, and errors pass on with the same code and message.
 * onModelFilesDownloading is not implemented here, so concrete subclasses must provide it.
 */
package com.telvelia.sdk.model.callback;

import com.telvelia.sdk.model.data.ModelFile;

import java.util.ArrayList;
import java.util.List;

/**
 * A listener.DownloadListener2 that reports ready files as available and errors as unavailable.
 */
public abstract class DownloadListener2 implements com.telvelia.sdk.model.listener.DownloadListener2 {
    public abstract void onModelFilesAvailable(List<ModelFile> files);

    public abstract void onModelFilesUnavailable(int code, String message);

    @Override
    public void onModelFilesReady(List<com.telvelia.sdk.model.file.ModelFile> files) {
        // A new list of wrappers in the same order as the input; an empty input gives an empty
        // list.
        List<ModelFile> available = new ArrayList<ModelFile>();
        for (com.telvelia.sdk.model.file.ModelFile file : files) {
            available.add(new ModelFile(file));
        }
        onModelFilesAvailable(available);
    }

    @Override
    public void onModelFilesError(int code, String message) {
        onModelFilesUnavailable(code, message);
    }
}
