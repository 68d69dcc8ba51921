/*
 * Replacement for this app's copy of the xUtils library (see org.network.common.Callback): GET requests on a
 * background thread, with the callbacks on the main thread. The body is saved to the save file (the result is
 * the File) or read as text (the result is the String); the callback also gets the MD5 of the body.
 */
package org.network.http;

import android.os.Handler;
import android.os.Looper;

import org.network.common.Callback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Only GET is offered here; xUtils's HttpManager is an interface that also has post, request and
 * requestSync.
 */
public class HttpManager {
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"?([^\";]+)\"?");
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());

    private static final class Task implements Callback.Cancelable {
        volatile boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }

    public <T> Callback.Cancelable get(final RequestParams params, final Callback.CommonCallback<T> callback) {
        final Task task = new Task();
        final Callback.ProgressCallback<T> progress = callback instanceof Callback.ProgressCallback
                ? (Callback.ProgressCallback<T>) callback : null;
        if (progress != null) {
            progress.onWaiting();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                Throwable error = null;
                for (int attempt = 0; attempt <= params.getMaxRetryCount() && !task.cancelled; attempt++) {
                    try {
                        result = fetch(params, task, progress);
                        error = null;
                        break;
                    } catch (IOException e) {
                        error = e;
                    } catch (RuntimeException e) {
                        error = e;
                        break;
                    }
                }
                deliver(task, callback, result, error);
            }
        });
        return task;
    }

    private Object fetch(RequestParams params, Task task, final Callback.ProgressCallback<?> progress)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(params.getUri()).openConnection();
        File file = params.getSaveFilePath() == null ? null : new File(params.getSaveFilePath());
        long done = file != null && params.isAutoResume() && file.exists() ? file.length() : 0;
        if (done > 0) {
            connection.setRequestProperty("Range", "bytes=" + done + "-");
        }
        try {
            int code = connection.getResponseCode();
            if (code >= 300) {
                throw new IOException("HTTP " + code + " for " + params.getUri());
            }
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                done = 0;
            }
            if (progress != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        progress.onStarted();
                    }
                });
            }
            final long total = connection.getContentLength() < 0 ? -1 : done + connection.getContentLength();
            ByteArrayOutputStream text = file == null ? new ByteArrayOutputStream() : null;
            if (file != null && file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = file == null ? text : new FileOutputStream(file, done > 0)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (task.cancelled) {
                        return null;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    if (progress != null) {
                        final long current = done;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                progress.onLoading(total, current, true);
                            }
                        });
                    }
                }
            }
            if (file == null) {
                return new String(text.toByteArray(), StandardCharsets.UTF_8);
            }
            Matcher name = FILE_NAME.matcher(String.valueOf(connection.getHeaderField("Content-Disposition")));
            if (params.isAutoRename() && name.find()) {
                File renamed = new File(file.getParentFile(), new File(name.group(1)).getName());
                if (file.renameTo(renamed)) {
                    file = renamed;
                }
            }
            return file;
        } finally {
            connection.disconnect();
        }
    }

    private static String md5(Object result) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            if (result instanceof File) {
                try (InputStream in = new FileInputStream((File) result)) {
                    byte[] buffer = new byte[16 * 1024];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        digest.update(buffer, 0, n);
                    }
                }
            } else {
                digest.update(String.valueOf(result).getBytes(StandardCharsets.UTF_8));
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> void deliver(final Task task, final Callback.CommonCallback<T> callback, final Object result,
            final Throwable error) {
        String hash = null;
        Throwable failure = error;
        if (failure == null && !task.cancelled) {
            try {
                hash = md5(result);
            } catch (IOException e) {
                failure = e;
            }
        }
        final String md5 = hash;
        final Throwable ex = failure;
        post(new Runnable() {
            @Override
            public void run() {
                if (task.cancelled) {
                    callback.onCancelled(new Callback.CancelledException("cancelled"));
                } else if (ex != null) {
                    // isOnCallback is always false here, and an exception thrown from onSuccess is
                    // not caught; xUtils reports such an exception to onError with true.
                    callback.onError(ex, false);
                } else {
                    callback.onSuccess((T) result, md5);
                }
                callback.onFinished();
            }
        });
    }

    private void post(Runnable runnable) {
        main.post(runnable);
    }
}
