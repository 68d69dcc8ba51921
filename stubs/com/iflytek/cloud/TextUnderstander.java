/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud): the cloud text-understanding service. The real
 * service hands a "doit" request (songsearch, songsearchbyid, ...) to the vendor's search service; this one
 * posts it to the search service named by the system property "speech.server_url" (the back-end stand-in
 * sets it): POST <url><doit> with {"text": the request text, and each "params" pair}. The answer's Result
 * comes back as the understanding result; a refused request as SpeechError(its code). Without the property,
 * or when the service can't be reached, understandText answers ERROR_NO_NETWORK. Answers arrive on the main
 * thread. setParameter("params", v) adds v to the pairs already set ("doit=songsearch", "type=associa"); null
 * clears them.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class TextUnderstander {
    public static final String SERVER_PROPERTY = "speech.server_url";

    private static TextUnderstander instance;
    private final Map<String, String> parameters = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextUnderstanderListener pending;

    public static synchronized TextUnderstander createTextUnderstander(Context context, Object initListener) {
        if (instance == null) {
            instance = new TextUnderstander();
        }
        return instance;
    }

    public static synchronized TextUnderstander getTextUnderstander() {
        return instance;
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            parameters.remove(key);
        } else if (SpeechConstant.PARAMS.equals(key) && parameters.containsKey(key)) {
            parameters.put(key, parameters.get(key) + "," + value);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public int understandText(String text, final TextUnderstanderListener listener) {
        pending = listener;
        final String server = System.getProperty(SERVER_PROPERTY);
        final JsonObject request = new JsonObject();
        request.addProperty("text", text);
        String params = parameters.get(SpeechConstant.PARAMS);
        for (String pair : (params == null ? "" : params).split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                request.addProperty(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Object answer = ask(server, request);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pending != listener) {
                            return;
                        }
                        pending = null;
                        if (answer instanceof SpeechError) {
                            listener.onError((SpeechError) answer);
                        } else {
                            listener.onResult(new UnderstanderResult((String) answer));
                        }
                    }
                });
            }
        }).start();
        return 0;
    }

    /** The service's Result as text, or the SpeechError it answered with. */
    private static Object ask(String server, JsonObject request) {
        if (server == null || !request.has("doit")) {
            return new SpeechError(SpeechError.ERROR_NO_NETWORK, "no speech service");
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server + request.get("doit").getAsString()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(request.toString().getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != 200) {
                return new SpeechError(SpeechError.ERROR_NO_NETWORK, "speech service answered " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            JsonObject answer = JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
            JsonObject base = answer.getAsJsonObject("base");
            if (base != null && base.get("status").getAsBoolean()) {
                return answer.get("result").toString();
            }
            String code = base == null ? "" : base.get("returncode").getAsString();
            return new SpeechError(code.matches("\\d+") ? Integer.parseInt(code) : SpeechError.ERROR_NO_NETWORK,
                    base == null || !base.has("returndesc") ? "" : base.get("returndesc").getAsString());
        } catch (Exception e) {
            return new SpeechError(SpeechError.ERROR_NO_NETWORK, String.valueOf(e.getMessage()));
        }
    }

    public boolean isUnderstanding() {
        return pending != null;
    }

    public void cancel() {
        pending = null;
    }

    public boolean destroy() {
        cancel();
        return true;
    }
}
