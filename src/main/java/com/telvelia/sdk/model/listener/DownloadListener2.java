/*
 * Three callbacks with no default bodies, so every implementer must handle the downloading, ready
 * and error cases.
 */
package com.telvelia.sdk.model.listener;

import com.telvelia.sdk.model.file.ModelFile;

import java.util.List;

/**
 * Told how ModelManager.prepareModel gets a release's model files: downloading, ready, or failed
 * (500 no network, 404 a download failed).
 */
public interface DownloadListener2 {
    void onModelFilesDownloading();

    void onModelFilesReady(List<ModelFile> files);

    void onModelFilesError(int code, String message);
}
