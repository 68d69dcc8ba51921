/*
 * Starts a new thread for each check, sends a plain GET with 5-second connect and read timeouts,
 * and reads the whole body as UTF-8. It always reports once to the listener on that worker thread,
 * so UI work has to be posted back to the main thread.
 */
package com.iflytek.vbox.android.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Checks in the background whether an address answers a GET, and reports what it sent. */
public class TestHttpGetUtil {

	public interface ITestHttpGetListener {
		void onTestResult(boolean avaliable, boolean httpsMode, String url, String content);
	}

	/** GETs url (with query appended when not empty) and tells listener on a worker thread. */
	public void testAvailable(final String url, final String query, final ITestHttpGetListener listener) {
		new Thread("TestHttpGet") {
			@Override
			public void run() {
				// A null or empty query leaves the address as url. Otherwise "a/b" with "x=1"
				// becomes "a/b?x=1".
				String address = query == null || query.length() == 0 ? url : url + "?" + query;
				boolean ok = false;
				String content = "";
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					// The result comes from the status code alone, and is set before the body is
					// read.
					ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
					in.close();
					content = out.toString("UTF-8");
					conn.disconnect();
				} catch (Exception e) {
					// Any failure, including one from getInputStream on an error status or from
					// reading the body, reports unavailable. content stays "" unless the read
					// finished.
					ok = false;
				}
				// httpsMode is taken from the address that was actually used. The url handed back
				// is the one given, without the query, so the caller can match it to its own
				// request.
				listener.onTestResult(ok, address.startsWith("https"), url, content);
			}
		}.start();
	}
}
