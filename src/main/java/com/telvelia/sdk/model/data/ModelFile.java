/*
 * Copies the four values of a file.ModelFile through its getters into a new object of this
 * subtype.
 */
package com.telvelia.sdk.model.data;

/**
 * A model file as callback.DownloadListener2 reports it.
 */
public class ModelFile extends com.telvelia.sdk.model.file.ModelFile {
    public ModelFile(com.telvelia.sdk.model.file.ModelFile file) {
        super(file.getVersion(), file.getUrl(), file.getChecksum(), file.getFileName());
    }
}
