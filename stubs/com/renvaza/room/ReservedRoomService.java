/* Stand-in for the video-call SDK's room service client (com.renvaza.room): reserves a conference room and
 * fetches a join token over HTTP from the conference server (RTCConfig.getMcuServerUrl()). Requests:
 * POST createRoom/ {"name", "options"} -> room JSON {"_id", "name"}; POST createToken/ {"room", "user",
 * "role", "deviceId"} -> the Base64 join token as text. Both block: call them off the UI thread. */
package com.renvaza.room;

import android.content.Context;

import com.intel.webrtc.signaling.RoomInfo;
import com.renvaza.api.RTCConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class ReservedRoomService {

    /** The reserved room, or null when the server can't be reached or refuses. */
    public static RoomInfo reserveRoom(Context context, String roomName, boolean reserve, Map<String, Object> options) {
        try {
            JSONObject body = new JSONObject();
            body.put("name", roomName);
            body.put("reserve", reserve);
            if (options != null) {
                body.put("options", new JSONObject(options));
            }
            String reply = post("createRoom/", body);
            return reply == null ? null : new RoomInfo(new JSONObject(reply));
        } catch (Exception e) {
            return null;
        }
    }

    /** A Base64 join token for the room, or null. */
    public static String getToken(Context context, String roomId, String userId, String deviceId, boolean presenter) {
        try {
            JSONObject body = new JSONObject();
            body.put("room", roomId);
            body.put("user", userId);
            body.put("role", presenter ? "presenter" : "viewer");
            body.put("deviceId", deviceId);
            return post("createToken/", body);
        } catch (Exception e) {
            return null;
        }
    }

    private static String post(String path, JSONObject body) throws Exception {
        String base = RTCConfig.getInstance().getMcuServerUrl();
        HttpURLConnection conn = (HttpURLConnection) new URL(base.endsWith("/") ? base + path : base + "/" + path)
                .openConnection();
        try {
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
            }
            return buf.toString("UTF-8").trim();
        } finally {
            conn.disconnect();
        }
    }
}
