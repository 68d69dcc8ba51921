/*
 * Builds one HTTP request, sends it through a shared OkHttp client and hands the outcome back on
 * the main thread. A caller picks the method with a static factory, chains the setters and then
 * calls execute. execute builds the request and enqueues it, and every path, including a failure
 * while building, ends in one deliver call. A single shared Gson turns the parameter object's
 * fields into the request and parses the reply into the result class.
 */
package com.galdarix.user.center.util.NetWork;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One user-center request: method, address, parameters (an object whose fields are sent as query
 * parameters for GET, else as JSON when the content type says so, else as form fields), Authorization header.
 * The reply's JSON is read as returnClassIs's class (else handed on as text).
 */
public class Async {
    /**
     * One client serves every request, so connections and threads are pooled across calls.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();
    /**
     * Bound to the main looper, so handlers always run on the UI thread, whatever thread OkHttp
     * calls back on.
     */
    private static final Handler main = new Handler(Looper.getMainLooper());

    private final String method;
    private String url;
    /**
     * Any object. Gson turns its fields into the body or the query, and fields that are null are
     * left out.
     */
    private Object parameter;
    private String authorization;
    private String contentType;
    /**
     * When this is null, the raw body text is delivered instead of a parsed object.
     */
    private Class<?> resultClass;

    private Async(String method) {
        this.method = method;
    }

    public static Async get() {
        return new Async("GET");
    }

    public static Async post() {
        return new Async("POST");
    }

    public static Async put() {
        return new Async("PUT");
    }

    public static Async delete() {
        return new Async("DELETE");
    }

    public Async setUrl(String url) {
        this.url = url;
        return this;
    }

    public Async setParameterDo(Object parameter) {
        this.parameter = parameter;
        return this;
    }

    public Async setAuthorization(String authorization) {
        this.authorization = authorization;
        return this;
    }

    public Async setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public Async returnClassIs(Class<?> resultClass) {
        this.resultClass = resultClass;
        return this;
    }

    /**
     * The handler type is raw, so the result is passed as an Object and the caller's own cast
     * decides its type.
     */
    public void execute(final AsyncResponseHandler handler) {
        Request request;
        try {
            // build can throw, for example in HttpUrl.get on a null or malformed url. That failure
            // is turned into an ordinary failed delivery instead of an exception reaching the
            // caller.
            request = build();
        } catch (RuntimeException e) {
            deliver(handler, false, null, null);
            return;
        }
        // enqueue returns at once and the callbacks run on an OkHttp worker thread, which is why
        // every outcome goes through deliver.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure, a cancellation or a timeout there is no body, so the error
                // is null.
                deliver(handler, false, null, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    // Reading the whole body can fail partway through. A missing body is treated
                    // as empty text.
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    response.close();
                    deliver(handler, false, null, null);
                    return;
                }
                // The response is closed once its text has been read. isSuccessful only looks at
                // the status code, so it can still be checked after closing.
                response.close();
                // Codes outside 200 to 299 count as failures and pass the body text as the error.
                // For example, a 401 hands the server's error text to the handler.
                if (!response.isSuccessful()) {
                    deliver(handler, false, null, body);
                    return;
                }
                try {
                    // With a result class set, malformed JSON makes Gson throw. An empty body
                    // makes fromJson return null, so a success can arrive with a null result.
                    deliver(handler, true, resultClass == null ? body : gson.fromJson(body, resultClass), null);
                } catch (RuntimeException e) {
                    // A body that doesn't fit the result class is reported as a failure that
                    // carries the raw body.
                    deliver(handler, false, null, body);
                }
            }
        });
    }

    private Request build() {
        // Query parameters are added to this builder, so any that are already in the url are kept.
        HttpUrl.Builder address = HttpUrl.get(url).newBuilder();
        Request.Builder builder = new Request.Builder();
        // The value is sent exactly as given, for example the token type followed by the token;
        // nothing here adds a prefix.
        if (authorization != null) {
            builder.header("Authorization", authorization);
        }
        RequestBody body = null;
        // A JSON body is used only when the content type mentions json and the method is not GET.
        // For example, POST with "application/json" sends the parameter object as JSON.
        if (contentType != null && contentType.contains("json") && !"GET".equals(method)) {
            // The charset is appended to whatever contentType holds, and a null parameter sends
            // {}.
            body = RequestBody.create(MediaType.get(contentType + "; charset=utf-8"),
                    parameter == null ? "{}" : gson.toJson(parameter));
        } else {
            FormBody.Builder form = new FormBody.Builder();
            if (parameter != null) {
                // The parameter is flattened through Gson, so its field names become the keys. A
                // parameter that isn't a JSON object, such as a plain String, adds nothing.
                JsonElement tree = gson.toJsonTree(parameter);
                if (tree.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> field : ((JsonObject) tree).entrySet()) {
                        // Only primitive values are sent; nested objects and arrays are skipped.
                        // Numbers and booleans go out as text, so true becomes "true".
                        if (field.getValue().isJsonPrimitive()) {
                            if ("GET".equals(method)) {
                                address.addQueryParameter(field.getKey(), field.getValue().getAsString());
                            } else {
                                form.add(field.getKey(), field.getValue().getAsString());
                            }
                        }
                    }
                }
            }
            // A non-GET request without JSON always gets a form body, empty if there were no
            // fields, because OkHttp needs a body for POST and PUT.
            if (!"GET".equals(method)) {
                body = form.build();
            }
        }
        // For GET the body stays null, which OkHttp requires for that method.
        return builder.url(address.build()).method(method, body).build();
    }

    private static void deliver(final AsyncResponseHandler handler, final boolean success, final Object result,
            final String error) {
        // Posting the call instead of making it directly puts every outcome on the main thread.
        // That includes a build failure reported from the caller's own thread.
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.execute(success, result, error);
            }
        });
    }
}
