/*
 * Builds a Volley POST request whose body is a RequestEntity serialized to JSON, optionally
 * DES-encrypted and then gzip-compressed, and whose reply is parsed into ResponseEntity<T> through
 * the given TypeToken. The constructor fixes a six-digit time value; when encryption is on, that
 * value is added to the URL as query parameter t (with m=1) and is also used as the key in
 * getBody, so both come from one instance. getUrl builds and caches the URL with its query
 * parameters, getHeaders advertises the chosen compression, and parseNetworkResponse gunzips
 * according to the response header, parses, and passes successes to the listener. When
 * Logger.logFlag is set, each step appends to a per-request log that is written out after parsing.
 */
package com.iflytek.vbox.embedded.network.http;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.reflect.TypeToken;
import com.iflytek.log.Logger;
import com.iflytek.utils.compression.GZIPUtil;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.embedded.network.http.entity.request.RequestEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 封装GSON，JSON格式请求
 * <p/>
 * 默认使用POST请求
 */
public class JsonRequest<T> extends Request<ResponseEntity<T>> {
    private static final Logger logger = Logger.log2File("VboxHttpLog");
    private final TypeToken<ResponseEntity<T>> mTypeToken;
    private final boolean mResponseCompress;
    private final boolean mRequestCompress;
    private final boolean mRequestEncrypt;
    private final Response.Listener<ResponseEntity<T>> mListener;
    private final RequestEntity<?> mRequestEntity;
    /**
     * Cached URL with the query parameters appended; getUrl builds it lazily and
     * setQueryParameters clears it so the next call rebuilds it.
     */
    private String mUrlInternal;
    private Priority mPriority;
    private Map<String, String> mQueryParameters;
    /**
     * Last six digits of the creation time in milliseconds, shared by the t query parameter and
     * the encryption key.
     */
    private String mTime;

    /**
     * Per-request log text; it is created only when Logger.logFlag is true at construction, and
     * every append checks the same flag.
     */
    private StringBuilder httpLog;

    public static final String HeaderAccept = "accept";
    public static final String HeaderAcceptEncoding = "Accept-Encoding";
    public static final String HeaderContentEncoding = "Content-Encoding";
    public static final String GZIP = "gzip";

    /**
     * Full constructor. Method 1 is Volley's POST. queryParameters must be non-null, because
     * isEmpty is called on it here when encrypting and again in getUrl.
     */
    public JsonRequest(final String url, final RequestEntity<?> entity, final Response.Listener<ResponseEntity<T>> listener,
                       final Response.ErrorListener errorListener, final TypeToken<ResponseEntity<T>> typeToken, Map<String, String> queryParameters,
                       boolean requestCompress, boolean responseCompress ,boolean requestEncrypt) {
        super(1, url, errorListener);
        if (Logger.logFlag) {
            httpLog = new StringBuilder();
            String str = JsonUtil.toJson(entity);
            httpLog.append("url: ").append(url).append("\n");
        }
        // 10 second timeout, one retry, backoff multiplier 1
        int timeoutMs = 10000;
        this.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 1, 1));
        mPriority = Priority.NORMAL;
        mListener = listener;
        mRequestEntity = entity;
        mTypeToken = typeToken;
        mQueryParameters = queryParameters;

        mResponseCompress = responseCompress;
        mRequestCompress = requestCompress;
        mRequestEncrypt = requestEncrypt;
        //处理一下数字密钥信息
        String key = String.valueOf(System.currentTimeMillis());
        // Keeps the last six characters of the millisecond clock, e.g. "1234567890123" gives
        // "890123". The value stays fixed for the life of the request, including retries that call
        // getBody again.
        mTime = key.substring(key.length() - 6);
        if (mRequestEncrypt) {
        	// An empty map is replaced by a new HashMap because the convenience constructors pass
        	// Collections.EMPTY_MAP, which rejects put. A non-empty map that is passed in gets t
        	// and m written into it directly.
        	if(mQueryParameters.isEmpty()) {
        		mQueryParameters = new HashMap<String,String>();
        	}
            mQueryParameters.put("t", mTime);
            mQueryParameters.put("m", "1");
        }
    }

    /**
     * Defaults to no request or response compression.
     */
    public JsonRequest(String url, RequestEntity<?> entity, final Response.Listener<ResponseEntity<T>> listener,
                       final Response.ErrorListener errorListener, final TypeToken<ResponseEntity<T>> typeToken,
                       Map<String, String> queryParameters, boolean requestEncrypt) {
        this(url, entity, listener, errorListener, typeToken, queryParameters, false, false,requestEncrypt);
    }

    public JsonRequest(String url, RequestEntity<?> entity, final Response.Listener<ResponseEntity<T>> listener,
                       final Response.ErrorListener errorListener, final TypeToken<ResponseEntity<T>> typeToken) {
        // Defaults to no query parameters, no compression, and encryption on.
        this(url, entity, listener, errorListener, typeToken, Collections.EMPTY_MAP ,true);
    }

    public JsonRequest(String url, RequestEntity<?> entity, final Response.Listener<ResponseEntity<T>> listener,
                       final Response.ErrorListener errorListener, final TypeToken<ResponseEntity<T>> typeToken,
                       boolean requestCompress, boolean responseCompress , boolean requestEncrypt) {
        // No query parameters; the caller chooses compression and encryption.
        this(url, entity, listener, errorListener, typeToken, Collections.EMPTY_MAP, requestCompress, responseCompress ,requestEncrypt);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The order is serialize, encode, encrypt, then compress, so the gzip Content-Encoding
        // header set in getHeaders describes the outermost layer of the sent bytes.
        String requestStr = JsonUtil.toJson(mRequestEntity);
        if (Logger.logFlag) {
            httpLog.append("send: ").append(requestStr).append("\n");
        }
        byte[] data = null;
        try {
            data = requestStr.getBytes(getParamsEncoding());
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset if the declared params encoding is
            // unsupported.
            data = requestStr.getBytes();
        }
        // 加密
        if (mRequestEncrypt) {
            // Uses mTime as the key, the same value sent as t in the URL.
            data = EncrypterHelper.encryptData(mTime, data);
        }
        // 是否进行压缩
        if (mRequestCompress) {
            return GZIPUtil.compressGZIP(data);
        }
        return data;
    }

    @Override
    public String getUrl() {
        // Returns the cached URL if there is one. With no query parameters the base URL is
        // returned unchanged and nothing is cached.
        if (StringUtil.isNotEmpty(mUrlInternal)) {
            return mUrlInternal;
        }
        if (mQueryParameters.isEmpty()) {
            return super.getUrl();
        }
        Uri.Builder builder = Uri.parse(super.getUrl()).buildUpon();
        // Parameters are appended in the map's iteration order, which a HashMap does not fix. For
        // example, t=890123 and m=1 give "?t=890123&m=1" or the same pair swapped after the base
        // URL.
        for (String key : mQueryParameters.keySet()) {
            builder.appendQueryParameter(key, mQueryParameters.get(key));
        }
        mUrlInternal = builder.toString();
        if (Logger.logFlag) {
            httpLog.append("mUrlInternal: ").append(mUrlInternal).append("\n");
        }
        return mUrlInternal;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put(HeaderAccept, "application/json");
        // Content-Encoding tells the server the body is gzipped, matching getBody. Accept-Encoding
        // only asks for a gzipped reply; parseNetworkResponse decides by the actual response
        // header, not by this flag.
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

    /**
     * Clearing mUrlInternal forces getUrl to rebuild with the new map. A replacement map drops the
     * t and m entries the constructor added unless the caller includes them.
     */
    public void setQueryParameters(Map<String, String> queryParameters) {
        mQueryParameters = queryParameters;
        mUrlInternal = null;
    }

    @Override
    protected void deliverResponse(ResponseEntity<T> response) {
        // mListener is called without a null check, so a listener must be supplied.
        mListener.onResponse(response);
    }

    @Override
    protected Response<ResponseEntity<T>> parseNetworkResponse(NetworkResponse response) {
        // Decompresses only when the response's Content-Encoding header contains gzip; the bytes
        // are then decoded with the platform default charset.
        byte[] data = StringUtil.contains(response.headers.get(HeaderContentEncoding), GZIP) ? GZIPUtil.decompressGZIP(response.data) : response.data;
        String toString = new String(data);
        if (Logger.logFlag) {
            httpLog.append("statusCode: ").append(response.statusCode).append("\n");
        }
        try {
            // A null entity or any exception while parsing falls through to the ParseError below
            // and never reaches the listener.
            ResponseEntity<T> entity = JsonUtil.fromJson(toString, mTypeToken);
            if (entity != null) {
                if (Logger.logFlag) {
                    httpLog.append("recv: ").append(toString).append("\n");
                    logger.d(httpLog.toString());
                    LogUtil.d("zpp","httpLog1="+httpLog.toString());
                }
                return Response.success(entity, HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (Exception e) {
            // fall through;
        }
        com.android.volley.ParseError error = new ParseError(response);
        if (Logger.logFlag) {
            // Logs the raw response bytes, which may still be compressed, rather than the decoded
            // text.
            httpLog.append("Parse Error: ").append(new String(response.data));
            logger.d(httpLog.toString());
            LogUtil.d("zpp","httpLog2="+httpLog.toString());
        }
        return Response.error(error);
    }

    /**
     * Overrides the NORMAL priority set in the constructor; Volley reads it through getPriority
     * when ordering queued requests.
     */
    public void setPriority(Priority priority) {
        mPriority = priority;
    }

    @Override
    public Priority getPriority() {
        return mPriority;
    }


}
