/*
 * An immutable value: all four fields are final and set once in the constructor, with plain
 * getters and no validation, so null values pass through as given.
 */
package com.telvelia.sdk.model.file;

/**
 * One model file of a release: its version, where it downloads from, its SHA-256 checksum and the
 * name it is kept under in the model directory.
 */
public class ModelFile {
    private final String version;
    private final String url;
    private final String checksum;
    private final String fileName;

    public ModelFile(String version, String url, String checksum, String fileName) {
        this.version = version;
        this.url = url;
        this.checksum = checksum;
        this.fileName = fileName;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    /**
     * ModelFileUtils.checkFileIntegrity compares this value against the file's computed hash.
     */
    public String getChecksum() {
        return checksum;
    }

    public String getFileName() {
        return fileName;
    }
}
