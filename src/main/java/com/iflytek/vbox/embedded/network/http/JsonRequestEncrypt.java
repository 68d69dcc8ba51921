/*
 * Builds a Volley POST request that wraps its plaintext JSON in an EncryptRequestBody and
 * optionally gzips it. The plaintext comes from a RequestEntity, or else from a raw string. On a
 * reply, the body is gunzipped according to its header, read as an EncryptResponseBody and
 * decrypted, and the result is parsed with the TypeToken. If decryption gives a blank string, the
 * undecrypted text is parsed instead. Failures go through an error listener installed in the
 * constructor, which logs, forwards to the caller's listener and records a Monitor event, and
 * deliverResponse records responses that lack Base. Unlike JsonRequest, no query parameters are
 * added, and the retry policy uses a shorter timeout with more retries.
 */
package com.iflytek.vbox.embedded.network.http;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.reflect.TypeToken;
import com.iflytek.log.Logger;
import com.iflytek.utils.compression.GZIPUtil;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.Monitor;
import com.iflytek.vbox.embedded.network.http.entity.request.RequestEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 封装GSON，JSON格式请求
 * <p/>
 * 默认使用POST请求
 */
public class JsonRequestEncrypt<T> extends Request<ResponseEntity<T>> {
    private static final Logger logger = Logger.log2File("VboxHttpLogEncrypt");
    private final TypeToken<ResponseEntity<T>> mTypeToken;
    private final boolean mResponseCompress;
    private final boolean mRequestCompress;
    private final Response.Listener<ResponseEntity<T>> mListener;
    /**
     * Sources of the plaintext: mRequestEntity wins when it is non-null; otherwise mRequestStr is
     * used if it is non-empty.
     */
    private RequestEntity<?> mRequestEntity;
    private String mRequestStr;
    /**
     * Per-request log, created here only if Logger.logFlag is set at construction;
     * parseNetworkResponse creates it on demand.
     */
    private StringBuilder httpLog;
    private Priority mPriority;

    private static final String HeaderAccept = "accept";
    private static final String HeaderAcceptEncoding = "Accept-Encoding";
    private static final String HeaderContentEncoding = "Content-Encoding";
    private static final String GZIP = "gzip";
    public JsonRequestEncrypt(final String url, final RequestEntity<?> requestEntity,
                              String requestStr, final Response.Listener<ResponseEntity<T>> listener,
                              final Response.ErrorListener errorListener, final TypeToken<ResponseEntity<T>> typeToken,
                              boolean requestCompress, boolean responseCompress ) {
        // The caller's errorListener is wrapped rather than passed to super. The wrapper cannot
        // read this object's fields inside the super(...) call, so it rebuilds the plaintext from
        // the captured constructor arguments using the same entity-first rule as getBody.
        super(1, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (Logger.logFlag) {
                    StringBuilder httpLog = new StringBuilder();
                    String plainText = null;
                    if (requestEntity != null) {
                        plainText = JsonUtil.toJson(requestEntity);
                    } else {
                        if (StringUtil.isNotEmpty(requestStr)) {
                            plainText = requestStr;
                        }
                    }
                    // The logged send value comes from a newly built EncryptRequestBody, not from
                    // the body that getBody produced.
                    String send = JsonUtil.toJson(new EncryptRequestBody(plainText));
                    httpLog.append("url: ").append(url).append("\n").append("明文: ").append(plainText).append("\n").append("send:").append(send).append("\n").append("error: ").append(error);
                    logger.d(httpLog.toString());
                }
                // The caller's error listener is optional here.
                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
                // Every Volley error is recorded with code -2 and the URL, whether or not logging
                // is on.
                Monitor.getInstance().addEvent(Monitor.EVENT_API, "-2", "调用接口失败:" + url + "  volley error:" + error.getMessage());
            }
        });
        if (Logger.logFlag) {
            httpLog = new StringBuilder();
            httpLog.append("url: ").append(url).append("\n");
        }
        // 5 second timeout, two retries, backoff multiplier 1
        this.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1));
        mPriority = Priority.NORMAL;
        mListener = listener;
        mRequestEntity = requestEntity;
        mRequestStr = requestStr;

        mTypeToken = typeToken;

        mResponseCompress = responseCompress;
        mRequestCompress = requestCompress;


    }

    public JsonRequestEncrypt(String url, RequestEntity<?> entity, final Response.Listener<ResponseEntity<T>> listener,
                              final Response.ErrorListener errorListener, final TypeToken<ResponseEntity<T>> typeToken) {
        // Entity form without compression. If the entity is null, the empty raw string leads to an
        // empty plaintext.
        this(url, entity,"", listener, errorListener, typeToken, false, false);
    }

    public JsonRequestEncrypt(String url, String requestStr, final Response.Listener<ResponseEntity<T>> listener,
                              final Response.ErrorListener errorListener, final TypeToken<ResponseEntity<T>> typeToken) {
        // Raw-string form: a null entity makes getBody and the error log use requestStr.
        this(url, null, requestStr, listener, errorListener, typeToken, false, false);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Starts empty, so with no entity and an empty string, an EncryptRequestBody built from ""
        // is still sent.
        String requestStr = "";
        if (mRequestEntity != null) {
            String AppId = mRequestEntity.Base.AppId;
            requestStr = JsonUtil.toJson(mRequestEntity);
        } else {
            if (StringUtil.isNotEmpty(mRequestStr)) {
                requestStr = mRequestStr;
            }
        }

        // Logs the plaintext through LogUtil regardless of Logger.logFlag.
        LogUtil.i("getBody", "requestStr:" + requestStr);

        // The wire body is the JSON of an EncryptRequestBody built from the plaintext, not the
        // plaintext itself.
        String send = JsonUtil.toJson(new EncryptRequestBody(requestStr));
        if (Logger.logFlag) {
            httpLog.append("明文: ").append(requestStr).append("\n").append("send: ").append(send).append("\n");
        }
        byte[] data = null;
        try {
            data = send.getBytes(getParamsEncoding());
        } catch (UnsupportedEncodingException e) {
            data = send.getBytes();
        }
        if (data != null) {
            // Compression comes after wrapping, which matches the Content-Encoding header from
            // getUsualHeaders.
            if (mRequestCompress) {
                data = GZIPUtil.compressGZIP(data);
            }
        } else {
            data = new byte[0];
        }
        return data;
    }

    @Override
    public String getUrl() {
        // Returns the constructor URL as it is; no query parameters are appended.
        return super.getUrl();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return getUsualHeaders();
    }

    private Map<String, String> getUsualHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put(HeaderAccept, "application/json");
        if (mRequestCompress) {
            headers.put(HeaderContentEncoding, GZIP);
        }
        if (mResponseCompress) {
            headers.put(HeaderAcceptEncoding, GZIP);
        }
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=" + getParamsEncoding();
    }

    @Override
    protected void deliverResponse(ResponseEntity<T> response) {
        // The listener is optional here, unlike in JsonRequest.
        if (mListener != null)
            mListener.onResponse(response);

        // After the listener runs, a response without Base is recorded as a Monitor event with
        // code -1 and the request URL.
        if (response == null || response.Base == null) {
            String rc = (response.Base == null) ? "-1" : (response.Base.Returncode);
            String url = "url:" + super.getUrl();
            if (response.Base != null) {
                //返回的原始数据
                url += ("  " + response.Base.Returndesc);
            }
            Monitor.getInstance().addEvent(Monitor.EVENT_API, rc, url);
        }
    }

    @Override
    protected Response<ResponseEntity<T>> parseNetworkResponse(NetworkResponse response) {
        try {
            // The whole decode sits inside the try, so bad gzip, non-JSON text or a null
            // EncryptResponseBody all end as a ParseError rather than a thrown exception.
            byte[] data = StringUtil.contains(response.headers.get(HeaderContentEncoding), GZIP) ? GZIPUtil.decompressGZIP(response.data) : response.data;
            String toString = new String(data);
            if (Logger.logFlag) {
                // Created on demand because logging may have been off when the constructor ran.
                if (httpLog == null) {
                    httpLog = new StringBuilder();
                }
                httpLog.append("statusCode: ").append(response.statusCode).append("\n");
            }
            EncryptResponseBody responseBody = JsonUtil.fromJson(toString, EncryptResponseBody.class);
            String responseData = responseBody.getResponseData();
            // getResponseData returns an empty string when nonce or data is missing or decryption
            // fails, so such a reply is parsed from the original text. For example, a body with no
            // nonce field is read as plain ResponseEntity JSON.
            if (StringUtil.isNotBlank(responseData)) {
                toString = responseData;
            }

            ResponseEntity<T> entity = JsonUtil.fromJson(toString, mTypeToken, null, false);
            if (entity != null) {
                if (Logger.logFlag) {
                    httpLog.append("recv: ").append(toString).append("\n");
                    logger.d(httpLog.toString());
                }
                return Response.success(entity, HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (Exception e) {
            // fall through;
        }
        com.android.volley.ParseError error = new ParseError(response);
        if (Logger.logFlag) {
            httpLog.append("Parse Error: ").append(new String(response.data));
            logger.d(httpLog.toString());
        }
        return Response.error(error);
    }

    /**
     * Replaces the NORMAL default that getPriority returns.
     */
    public void setPriority(Priority priority) {
        mPriority = priority;
    }

    @Override
    public Priority getPriority() {
        return mPriority;
    }

}
