/*
 * Uploads a picture on a new thread with HttpURLConnection, one thread per upload, and sends it to
 * UrlConfig's base address plus the path. The callback always gets exactly two calls on the main
 * thread: onSuccess then onFinished, or onError then onFinished. A status other than 200 counts as
 * an error.
 */
package com.iflytek.vbox.android.util;

import android.os.Handler;
import android.os.Looper;

import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.common.UrlConfig;

import org.network.common.Callback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Uploads a picture as multipart/form-data (field "file", with "userid" and, for a contact,
 * "contactid") to the back end: the user's head picture to UPLOAD_HEAD, a contact's to
 * UPLOAD_CONTACT. The answer is JSON {"pics":[address...]}; the callback gets it as text.
 */
public class UploadHeadImgMgr {
	private static final String UPLOAD_HEAD = "v1/vboxuser/uploadheadimg.do";
	private static final String UPLOAD_CONTACT = "v1/vboxuser/uploadcontactimg.do";
	private static final Charset UTF8 = Charset.forName("UTF-8");
	/**
	 * Holds no per-upload state, so uploads running at the same time don't share anything but the
	 * main-thread Handler.
	 */
	private static final UploadHeadImgMgr INSTANCE = new UploadHeadImgMgr();
	private final Handler main = new Handler(Looper.getMainLooper());

	public static UploadHeadImgMgr getInstance() {
		return INSTANCE;
	}

	public void startPostRequest(File picture, Callback.CommonCallback<Object> callback) {
		// Passes a null contact id, so no "contactid" field is sent.
		upload(UPLOAD_HEAD, null, picture, callback);
	}

	public void uploadContactImg(String contactId, File picture, Callback.CommonCallback<Object> callback) {
		upload(UPLOAD_CONTACT, contactId, picture, callback);
	}

	private void upload(final String path, final String contactId, final File picture,
			final Callback.CommonCallback<Object> callback) {
		// The user id and the address are read on the calling thread before the upload thread
		// starts.
		final String userId = ApplicationPrefsManager.getInstance().getUserId();
		final String url = UrlConfig.getBaseUrl() + path;
		new Thread("UploadHeadImg") {
			@Override
			public void run() {
				try {
					final String answer = post(url, userId, contactId, picture);
					main.post(new Runnable() {
						@Override
						public void run() {
							// The raw body goes back as the answer, still JSON, not parsed.
							callback.onSuccess(answer, "");
							callback.onFinished();
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							// Every failure comes here, including file, network and status errors.
							// The false flag goes to onError's second argument.
							callback.onError(e, false);
							callback.onFinished();
						}
					});
				}
			}
		}.start();
	}

	private static String post(String url, String userId, String contactId, File picture) throws Exception {
		// A random UUID is used as the boundary.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		// The connect timeout is 10 seconds and the read timeout 20 seconds, so a slow server
		// answer fails after 20 seconds without data.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		// The text fields go first, then the file part, then the closing boundary. The closing
		// "--" is what ends the multipart body.
		field(out, boundary, "userid", userId);
		if (contactId != null) {
			field(out, boundary, "contactid", contactId);
		}
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + picture.getName()
				+ "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(UTF8));
		InputStream in = new FileInputStream(picture);
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		out.write(("\r\n--" + boundary + "--\r\n").getBytes(UTF8));
		out.close();
		// Any status other than 200 throws, so the callback gets onError and the body is never
		// read.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IllegalStateException("upload answered " + conn.getResponseCode());
		}
		InputStream answer = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		while ((n = answer.read(buf)) > 0) {
			body.write(buf, 0, n);
		}
		answer.close();
		conn.disconnect();
		return body.toString("UTF-8");
	}

	private static void field(OutputStream out, String boundary, String name, String value) throws Exception {
		// A null value is sent as an empty field, not left out.
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
				+ (value == null ? "" : value) + "\r\n").getBytes(UTF8));
	}
}
