/* Replacement for this app's copy of the xUtils library (see org.network.common.Callback): what to request and
 * where to save it. */
package org.network.http;

public class RequestParams {
    private final String uri;
    private String saveFilePath;
    private boolean autoResume;
    private boolean autoRename;
    private int maxRetryCount = 2;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    /** Saves the body to this file; the result is then the File. */
    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    /** Continues a partial download already in the save file. */
    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    /** Names the saved file as the server's Content-Disposition says, in the save file's folder. */
    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    /** Tries a request that fails with an I/O error this many times more. */
    public void setMaxRetryCount(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }

    public int getMaxRetryCount() {
        return maxRetryCount;
    }
}
