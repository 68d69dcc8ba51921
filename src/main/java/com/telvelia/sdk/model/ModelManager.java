/*
 * Resolves the model files listed for one release version and makes sure each is on disk with a
 * matching checksum before telling a listener it is ready. prepareModel drives the flow: it parses
 * the release text, lets checkLocalFiles delete any file whose checksum fails, and then either
 * reports readiness at once or hands off to downloadMissingFiles. That method starts one
 * asynchronous OkHttp request per absent file through downloadFile. It counts outcomes in instance
 * fields shared by all callbacks of a round, and each new call resets those fields.
 */
package com.telvelia.sdk.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.telvelia.sdk.model.util.ModelFileUtils;
import com.telvelia.sdk.model.util.NetTypeUtils2;
import com.telvelia.sdk.model.util.ReleaseParser;

import com.telvelia.sdk.model.file.ModelFile;
import com.telvelia.sdk.model.listener.DownloadListener2;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ModelManager {
    private static final String TAG = "ModelManager";
    /**
     * Set by the first failed download of a round so that later failures skip the error callback;
     * downloadMissingFiles clears it before starting requests.
     */
    private boolean failureReported = false;
    /**
     * Successful downloads in the current round, compared with the number of missing files to
     * decide when to report readiness; changed only while holding this instance's lock.
     */
    private int completedCount = 0;
    private final int stageOne = 1;
    private final int stageTwo = 2;
    private final int stageThree = 3;

    /**
     * Downloads url into the model directory under fileName on an OkHttp worker thread, then
     * reports the outcome through callback. onDownloadFailed is called on a network failure or a
     * checksum mismatch, and onDownloaded only when the written file matches checkSum. Both run on
     * the OkHttp thread, not the caller's.
     */
    private void downloadFile(Context context, String url, final String fileName, final String checkSum, final DownloadCallback callback) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        // The target File is built before the call so that both callbacks can hand back the same
        // path.
        final File file = new File(ModelFileUtils.getModelDir(context), fileName);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "downloadFileToLib onFailure, exception = " + e.getMessage());
                callback.onDownloadFailed(file);
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = response.body().byteStream();
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    response.body().contentLength();
                    is = response.body().byteStream();
                    fos = new FileOutputStream(file);
                    // Copies the body 2048 bytes at a time until read returns -1 at end of stream.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Integrity is judged from the bytes on disk, so a partial copy left by an
                // IOException above reaches the failure path through this check rather than
                // through the catch.
                if (ModelFileUtils.checkFileIntegrity(file, checkSum)) {
                    callback.onDownloaded(file);
                } else {
                    Log.i(TAG, "downloadFileToLib checkFileIntegrity onFailure");
                    callback.onDownloadFailed(file);
                }
            }
        });
    }

    /**
     * Reports to the listener as follows: error 500 when there is no network or no list,
     * onModelFilesDownloading before any request, then onModelFilesReady once every started
     * download has succeeded, or a 404 error on a failure.
     */
    private void downloadMissingFiles(final Context context, final List<ModelFile> modelFiles, final DownloadListener2 listener) {
        if (NetTypeUtils2.getNetworkType(context) == NetTypeUtils2.NONE || modelFiles == null) {
            Log.w(TAG, "Network unreachable. Download model file failure");
            if (listener != null)
                listener.onModelFilesError(500, "network not connected");
            return;
        }

        if (listener != null) {
            Log.w(TAG, "onModelFilesDownloading");
            listener.onModelFilesDownloading();
        }

        // These are instance fields shared by every callback, so they are reset before any request
        // of this round is enqueued.
        completedCount = 0;
        failureReported = false;

        // Only files that are not yet on disk will report completion
        int pendingCount = 0;
        for (ModelFile modelFile : modelFiles) {
            if (!new File(ModelFileUtils.getModelDir(context) + File.separator + modelFile.getFileName()).exists()) {
                pendingCount++;
            }
        }
        // Example: with three files listed and one already on disk, expectedCount is 2, so
        // readiness fires on the second success. If every file already exists, nothing is enqueued
        // and this method sends no ready callback.
        final int expectedCount = pendingCount;

        for (final ModelFile modelFile : modelFiles) {
            String path = ModelFileUtils.getModelDir(context) + File.separator + modelFile.getFileName();
            File file = new File(path);
            if (!file.exists()) {
                downloadFile(context, modelFile.getUrl(), modelFile.getFileName(), modelFile.getChecksum(), new DownloadCallback() {
                    @Override
                    public void onDownloaded(File file) {
                        Log.i(TAG, "download complete 111: " + file.getName());
                        // The increment and the compare share the lock, so only the callback that
                        // brings the count to expectedCount goes on to notify the listener.
                        synchronized (ModelManager.this) {
                            completedCount++;
                            if (completedCount != expectedCount) {
                                return;
                            }
                        }
                        Log.i(TAG, "download complete: " + file.getName());
                        if (listener != null) {
                            // The whole list is passed, including files that were already present
                            // before this round.
                            listener.onModelFilesReady(modelFiles);
                        }
                    }

                    @Override
                    public void onDownloadFailed(File file) {
                        Log.w(TAG, "Failed to download model file");
                        // The failed file is removed so that a later prepareModel finds it missing
                        // and downloads it again.
                        if (file.exists()) {
                            file.delete();
                        }
                        if (!failureReported) {
                            failureReported = true;
                            if (listener != null)
                                listener.onModelFilesError(404, "Failed to download model file");
                        }
                    }
                });
            }
        }

    }

    /**
     * Returns true when every entry with a non-empty file name exists and passes its checksum, and
     * also for an empty list. A file that fails the checksum is deleted here. This matters because
     * downloadMissingFiles only checks whether a file exists, so deleting it makes that method
     * fetch it again.
     */
    private boolean checkLocalFiles(Context context, List<ModelFile> modelFiles) {
        boolean isAllExist = true;
        for (ModelFile modelFile : modelFiles) {
            if (!TextUtils.isEmpty(modelFile.getFileName())) {
                String path = ModelFileUtils.getModelDir(context) + File.separator + modelFile.getFileName();
                File file = new File(path);
                if (!file.exists()) {
                    isAllExist = false;
                } else {
                    if (!ModelFileUtils.checkFileIntegrity(file, modelFile.getChecksum())) {
                        file.delete();
                        isAllExist = false;
                    }
                }
            }
        }
        Log.i(TAG, "checkLocalFileIntegrity: " + isAllExist);
        return isAllExist;
    }

    /**
     * An empty parse result, from an unmatched version or unreadable release text, counts as
     * ready, so the listener gets onModelFilesReady with an empty list.
     */
    public void prepareModel(final Context context, String releaseInfo, String version, DownloadListener2 listener) {
        List<ModelFile> modelFiles = ReleaseParser.parseReleases(releaseInfo, version);
        boolean filesReady = checkLocalFiles(context, modelFiles);
        Log.i(TAG, "Local model files ready: " + filesReady);
        if (filesReady) {
            Log.i(TAG, "onModelFilesReady");
            if (listener != null) {
                listener.onModelFilesReady(modelFiles);
            }
        } else {
            Log.i(TAG, "start downloading model");
            downloadMissingFiles(context, modelFiles, listener);
        }
    }

    /**
     * Per-file result of downloadFile; both methods receive the target File whether or not it
     * still exists on disk.
     */
    private interface DownloadCallback {
        void onDownloaded(File file);

        void onDownloadFailed(File file);
    }
}
