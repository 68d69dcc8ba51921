/*
 * Keeps a Socket.IO connection to a conference server and turns its events into ConferenceListener
 * callbacks. connect parses a JSON config and builds the URL, then on a new looper thread creates
 * the socket, binds every handler and connects. Each connect event emits "token" when not yet
 * joined, or "relogin" with the stored reconnection ticket once joined. A successful token ack
 * reports participants, liveShow outputs and existing streams, then schedules ticket refreshes on
 * refreshTimer. The joined flag, reconnectAttempts and refreshTimer are shared by socket callbacks
 * and the timer thread, with timerLock guarding refreshTimer. Send methods throw while socket is
 * null, which is before connect's thread creates it and after disconnect.
 */
package com.intel.webrtc.signaling;

import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Base64;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter.Listener;

import com.intel.webrtc.base.LogUtil;
import com.intel.webrtc.base.RemoteMediaStream;
import com.intel.webrtc.base.RemoteScreenStream;
import com.intel.webrtc.base.WebRtcException;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package-private; the constructor takes a ConferenceClient and uses it as the listener for every
 * callback below.
 */
class ConferenceSignaling {

  /**
   * Handlers call these from Socket.IO callbacks and acks without a null check on the listener.
   */
  interface ConferenceListener {
    void onJoined(RoomParticipant self, List<RoomParticipant> users);

    /**
     * user_count comes from the server's userCount field and is 0 when absent; users is empty when
     * the event has no users array.
     */
    void onUserJoined(RoomParticipant user, int user_count, List<RoomParticipant> users);

    void onUserLeft(RoomParticipant user, int user_count, List<RoomParticipant> users);

    void onCustomMessage(String from, String message, boolean is_to_all);

    void onStreamUpdated(String stream_id, String event, String data);

    /**
     * from_event is true when raised by a stream_on_off event, and false when login reports a
     * track already muted at join time.
     */
    void onStreamOnOff(String stream_id, String track_type, boolean status, boolean from_event);

    void onStreamAdded(RemoteMediaStream stream);

    void onStreamRemoved(String stream_id);

    void onRecordStarted(String user);

    void onRecordStopped(String user);

    /**
     * has_stream_id tells whether the second argument is a stream id or, when false, a peer id.
     */
    void onSignalingMessage(boolean has_stream_id, String peerId_streamId, String message);

    void onStreamError(String stream_id, String error_message);

    /**
     * to_all holds subscription or stream ids whose scenario is "liveShow".
     */
    void onOutputsAdded(Set<String> to_all);

    void onOutputRemoved(String streamId);

    void onStatusReport(String code, String scenario, String message, String event, String callId);

    void onError(String error_message);

    void onDisconnected();

    void onReconnecting();
  }

  /**
   * Used both as Socket.IO's reconnectionAttempts and as the count at which connectErrorHandler
   * treats an error as final; dropHandler jumps straight to it.
   */
  private final int maxRetries = 5;
  /**
   * Counts reconnecting events since the last connect; connect and handleDisconnect reset it to 0.
   */
  private int reconnectAttempts;
  /**
   * Guards refreshTimer, which socket callbacks replace or cancel while the timer thread may be
   * scheduling a refresh.
   */
  private final Object timerLock;
  /**
   * Set when the token ack succeeds and cleared by handleDisconnect; chooses login or relogin on
   * connect and decides whether a final connect error also ends the session.
   */
  private boolean joined;
  /**
   * Created fresh on each connect; null means refreshing has stopped, which
   * refreshReconnectionTicket checks before emitting.
   */
  private Timer refreshTimer;
  /**
   * Latest ticket from the server, a base64 JSON text carrying notAfter; sent back with relogin.
   */
  private String reconnectionTicket;
  private Socket socket;
  /**
   * The parsed config passed to connect, sent as the token payload at login.
   */
  private JSONObject connectionInfo;
  private ConferenceListener listener = null;

  private Listener reconnectingHandler = new Listener() {
    @Override
    public void call(Object... args) {
      LogUtil.debug(TAG, "Socket event reconnecting");
      // Socket.IO raises this once per retry, so checking for the first attempt makes
      // onReconnecting fire once per outage and only while in a room.
      reconnectAttempts++;
      // Notify listener for the first disconnected case.
      if (joined && reconnectAttempts == 1) {
        listener.onReconnecting();
      }
    }
  };
  private Listener disconnectHandler = new Listener() {
    @Override
    public void call(Object... objects) {
      LogUtil.debug(TAG, "Socket event disconnect");
      // Any socket disconnect resets the join state, stops refreshes and tells the listener.
      handleDisconnect();
    }
  };
  private Listener connectErrorHandler = new Listener() {
    @Override
    public void call(Object... args) {
      String reason = argToString(0, args);
      LogUtil.debug(TAG, "Socket event connection error: " + reason);
      // Below maxRetries the error is ignored so Socket.IO can keep retrying; at the limit,
      // whether by exhausted retries or a prior drop, it is reported, and a joined session is also
      // torn down.
      if (reconnectAttempts >= maxRetries) {
        listener.onError("Socket.IO connected failed: " + reason);
        if (joined) {
          handleDisconnect();
        }
      }
    }
  };
  private Listener connectHandler = new Listener() {
    @Override
    public void call(Object... args) {
      LogUtil.debug(TAG, "Socket event connect");
      reconnectAttempts = 0;
      // A cancelled java.util.Timer cannot schedule again, so each connection gets a new one;
      // cancelling the old one also drops refresh tasks meant for the previous ticket.
      synchronized (timerLock) {
        if (refreshTimer != null) {
          refreshTimer.cancel();
          refreshTimer = null;
        }
        refreshTimer = new Timer();
      }
      // The first connection logs in with the config; a reconnection after joining resumes the
      // session with reconnectionTicket.
      if (!joined) {
        login();
      } else {
        relogin();
      }
    }
  };
  private Listener connectionFailedHandler = new Listener() {
    @Override
    public void call(Object... objects) {
      LogUtil.debug(TAG, "Socket event connection failed");
      if (objects == null || objects[0] == null) {
        LogUtil.error(TAG, "connection_failed callback replied with unexpected message.");
      } else {
        try {
          // Only streamId is read, so the error is tied to that stream; a payload without it is
          // logged and dropped.
          JSONObject reason_object = new JSONObject(argToString(0, objects));
          String stream_id = reason_object.getString("streamId");
          listener.onStreamError(stream_id, "Server reported error.");
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
  };
  /**
   * Does not close anything itself; it only changes how connectErrorHandler treats the next error.
   */
  private Listener dropHandler = new Listener() {
    @Override
    public void call(Object... objects) {
      // Treat further connection errors as final.
      reconnectAttempts = maxRetries;
    }

  };

  private Listener signalingMessageHandler = new Listener() {

    @Override
    public void call(Object... objects) {
      try {
        if (objects == null || objects[0] == null) {
          LogUtil.error(TAG, "signaling_message_erizo callback replied with unexpected message.");
        } else {
          JSONObject msg = new JSONObject(argToString(0, objects));
          // A message with streamId concerns a stream; otherwise peerId is required, and without
          // it the JSONException is logged and the message dropped.
          boolean hasStreamId = msg.has("streamId");
          String peerId = hasStreamId ? msg.getString("streamId") : msg.getString("peerId");
          String signal = msg.getString("mess");
          listener.onSignalingMessage(hasStreamId, peerId, signal);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  };

  private Listener userLeaveHandler = new Listener() {
    @Override
    public void call(Object... objects) {
      if (objects == null || objects[0] == null) {
        LogUtil.error(TAG, "client leave callback replied with unexpected message.");
      } else {
        try {
          JSONObject obj = new JSONObject(argToString(0, objects));
          LogUtil.debug(TAG, "ClientLeave Receive event: " + obj.toString());
          JSONObject leaveUser = obj.getJSONObject("user");
          RoomParticipant leaveParticipant = null;
          // A user entry that fails to parse, either the leaving user or any entry in users, drops
          // the whole event.
          try {
            leaveParticipant = new RoomParticipant(leaveUser);
            List<RoomParticipant> participants = new ArrayList<RoomParticipant>();
            // users and userCount are optional: missing gives an empty list and 0.
            JSONArray allUsers = obj.optJSONArray("users");
            int userCount = obj.optInt("userCount");
            if (allUsers != null) {
              for (int i = 0; i < allUsers.length(); i++) {
                participants.add(new RoomParticipant(allUsers.getJSONObject(i)));
              }
            }
            listener.onUserLeft(leaveParticipant, userCount, participants);
          } catch (WebRtcException e2) {
            e2.printStackTrace();
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }

  };

  private Listener userJoinHandler = new Listener() {
    @Override
    public void call(Object... objects) {
      if (objects == null || objects[0] == null) {
        LogUtil.error(TAG, "client join callback replied with unexpected message.");
      } else {
        try {
          JSONObject jsonClient = new JSONObject(argToString(0, objects));
          LogUtil.debug(TAG, "ClientJoin Receive event: " + jsonClient.toString());
          // Same shape as user_leave: user is required, while userCount and users are optional.
          JSONObject joiningClientJson = jsonClient.getJSONObject("user");
          RoomParticipant joiningClient = new RoomParticipant(joiningClientJson);
          int userCount = jsonClient.optInt("userCount");
          List<RoomParticipant> participants = new ArrayList<RoomParticipant>();
          JSONArray allUsers = jsonClient.optJSONArray("users");
          if (allUsers != null) {
            for (int i = 0; i < allUsers.length(); i++) {
              JSONObject client = allUsers.getJSONObject(i);
              RoomParticipant participant = new RoomParticipant(client);
              participants.add(participant);
            }
          }
          listener.onUserJoined(joiningClient, userCount, participants);
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (WebRtcException e2) {
          e2.printStackTrace();
        }
      }
    }
  };

  private Listener customMessageHandler = new Listener() {
    @Override
    public void call(Object... objects) {
      if (objects == null || objects[0] == null) {
        LogUtil.error(TAG, "message callback replied with unexpected message.");
      } else {
        try {
          JSONObject obj = new JSONObject(argToString(0, objects));
          LogUtil.debug(TAG, "Received custom message." + obj.toString());
          String from = obj.getString("from");
          String msg = obj.getString("data");
          String to = obj.getString("to");
          // Only the literal recipient "all" marks a broadcast; any other to value is reported as
          // not to all.
          boolean is_to_all = false;
          if (to.equals("all")) {
            is_to_all = true;
          }
          listener.onCustomMessage(from, msg, is_to_all);

        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
  };

  private Listener addStreamHandler = new Listener() {

    @Override
    public void call(Object... objects) {
      if (objects == null || objects[0] == null) {
        LogUtil.error(TAG, "add stream callback replied with unexpected message.");
      } else {
        try {
          JSONObject info = new JSONObject(argToString(0, objects));
          LogUtil.debug(TAG, "Receive addStream : " + info.toString());
          String stream_id = info.getString("id");
          // createStream returns null when its parse fails before a stream exists; that becomes an
          // exception so nothing reaches the listener.
          RemoteMediaStream stream = createStream(info);
          if (stream == null) {
            throw new WebRtcException("received unknown stream");
          }
          listener.onStreamAdded(stream);
        } catch (JSONException | WebRtcException e) {
          e.printStackTrace();
        }
      }
    }
  };

  private Listener removeStreamHandler = new Listener() {

    @Override
    public void call(Object... objects) {
      if (objects == null || objects[0] == null) {
        LogUtil.error(TAG, "remove stream callback replied with unexpected message.");
      } else {
        try {
          JSONObject info = new JSONObject(argToString(0, objects));
          LogUtil.debug(TAG, "Receive removeStream : " + info.toString());
          String stream_id = info.getString("id");
          listener.onStreamRemoved(stream_id);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
  };

  private Listener updateStreamHandler = new Listener() {
    @Override
    public void call(Object... objects) {
      if (objects == null || objects[0] == null) {
        LogUtil.error(TAG, "update stream callback replied with unexpected message.");
      } else {
        LogUtil.debug(TAG, "Receive updateStream");
        try {
          JSONObject info = new JSONObject(argToString(0, objects));
          // id, event and data are all required and passed on as strings; a missing one drops the
          // update.
          String stream_id = info.getString("id");
          String event = info.getString("event");
          String data = info.getString("data");
          listener.onStreamUpdated(stream_id, event, data);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
  };

  private Listener startRecordHandler = new Listener() {

    @Override
    public void call(Object... objects) {
      if (objects == null || objects[0] == null) {
        LogUtil.error(TAG, "start record callback replied with unexpected message.");
      } else {
        // Unlike the handlers above, the payload is cast rather than parsed from text, so it must
        // already arrive as a JSONObject.
        JSONObject data = (JSONObject) objects[0];
        try {
          LogUtil.debug(TAG, "Start record by " + data.getString("user"));
          listener.onRecordStarted(data.getString("user"));
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
  };

  private Listener stopRecordHandler = new Listener() {

    @Override
    public void call(Object... objects) {
      if (objects == null || objects[0] == null) {
        LogUtil.error(TAG, "stop record callback replied with unexpected message.");
      } else {
        JSONObject data = (JSONObject) objects[0];
        try {
          LogUtil.debug(TAG, "Stop record by " + data.getString("user"));
          listener.onRecordStopped(data.getString("user"));
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }

  };

  private Listener streamOnOffHandler = new Listener() {

    @Override
    public void call(Object... objects) {
      if (objects == null || objects[0] == null) {
        LogUtil.error(TAG, "stream on off callback replied with unexpected message.");
      } else {
        JSONObject data = (JSONObject) objects[0];
        LogUtil.debug(TAG, "Receive streamOnOff : " + data.toString());
        try {
          String streamId = data.getString("id");
          String type = data.optString("track");
          // Any onOff value other than "off", including a missing one, means on; for example onOff
          // "on" or absent gives status true.
          boolean status = !"off".equals(data.optString("onOff"));
          LogUtil.debug(TAG, "Receive streamOnOff streamId=" + streamId + ", type=" + type + ", status="
              + status);
          // Only video and audio tracks are reported; a missing or other track value is logged and
          // dropped.
          if (!"video".equals(type) && !"audio".equals(type)) {
            throw new WebRtcException("received unknown stream type");
          }
          listener.onStreamOnOff(streamId, type, status, true);
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (WebRtcException e) {
          e.printStackTrace();
        }
      }
    }
  };

  private Listener addOutputHandler = new Listener() {

    @Override
    public void call(Object... objects) {
      if (objects == null || objects[0] == null) {
        LogUtil.error(TAG, "stream on off callback replied with unexpected message.");
      } else {
        // The payload must arrive as a JSONObject; both id and scenario are required.
        JSONObject data = (JSONObject) objects[0];
        LogUtil.debug(TAG, "Receive add_output : " + data.toString());
        try {
          String streamId = data.getString("id");
          String scenario = data.getString("scenario");
          LogUtil.debug(TAG, "Receive addOutput subscriptionId=" + streamId + " scenario=" + scenario);
          // The id is wrapped in a one-element set so the same onOutputsAdded callback serves this
          // event and login's batch.
          Set<String> toAll = new HashSet<String>();
          toAll.add(streamId);
          // Only a non-empty id in the "liveShow" scenario reaches the listener.
          if (!TextUtils.isEmpty(streamId) && "liveShow".equals(scenario)) {
            listener.onOutputsAdded(toAll);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
  };

  private Listener removeOutputHandler = new Listener() {

    @Override
    public void call(Object... objects) {
      if (objects == null || objects[0] == null) {
        LogUtil.error(TAG, "stream on off callback replied with unexpected message.");
      } else {
        JSONObject data = (JSONObject) objects[0];
        LogUtil.debug(TAG, "Receive add_output : " + data.toString());
        try {
          String streamId = data.getString("id");
          String scenario = data.getString("scenario");
          LogUtil.debug(TAG, "Receive addOutput subscriptionId=" + streamId + " scenario=" + scenario);
          // Mirrors add_output: only a non-empty id in the "liveShow" scenario is removed.
          if (!TextUtils.isEmpty(streamId) && "liveShow".equals(scenario)) {
            listener.onOutputRemoved(streamId);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
  };

  private Listener statusReportHandler = new Listener() {

    @Override
    public void call(Object... objects) {
      if (objects == null || objects[0] == null) {
        LogUtil.error(TAG, "status report callback replied with unexpected message.");
      } else {
        JSONObject data = (JSONObject) objects[0];
        LogUtil.debug(TAG, "Receive status_report : " + data.toString());
        try {
          // All five fields are required; a missing one drops the report.
          String scenario = data.getString("scenario");
          String code = data.getString("code");
          String message = data.getString("message");
          String event = data.getString("event");
          String callId = data.getString("callId");
          LogUtil.debug(TAG, "Receive statusReport code=" + code + " scenario=" + scenario + " message="
              + message + " event=" + event + " callId=" + callId);
          // A report with an empty event is logged but not forwarded.
          if (!TextUtils.isEmpty(event)) {
            listener.onStatusReport(code, scenario, message, event, callId);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
  };

  private String argToString(int argIndex, Object... args) {
    // Returns "" for a negative index, a null array, a too-short array or a null entry, so callers
    // can use equals without null checks; argToString(1, "success") gives "".
    if (argIndex < 0 || args == null || args.length < (argIndex + 1) || args[argIndex] == null) {
      return "";
    }
    return args[argIndex].toString();
  }

  /**
   * Stores the ticket before decoding it, so a ticket that fails to parse is still used by relogin
   * but schedules no refresh.
   */
  private void handleReconnectionTicket(String delegate_ticket) {
    try {
      reconnectionTicket = delegate_ticket;
      byte[] tmpBuff = Base64.decode(reconnectionTicket, Base64.DEFAULT);

      String str = new String(tmpBuff);
      JSONObject strTicketJSON = new JSONObject(str);

      // Time.toMillis gives epoch milliseconds, so notAfter is compared as epoch milliseconds.
      Time sTime = new Time();
      sTime.setToNow();

      Long notAfter = strTicketJSON.getLong("notAfter");
      // Default delay of 300000 ms applies when notAfter has already passed; with notAfter 90 s
      // ahead, delay becomes 90000 ms and the log shows 90s.
      Long delay = 5 * 60 * 1000L;
      if (sTime.toMillis(false) < notAfter) {
        delay = notAfter - sTime.toMillis(false);
      }

      LogUtil.debug(TAG, "reconnection ticket will be refreshed in " + delay / 1000 + "s");
      // Nothing is scheduled while refreshTimer is null, that is after handleDisconnect; each
      // successful refresh calls back here, chaining the next schedule.
      synchronized (timerLock) {
        if (refreshTimer != null) {
          refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
              refreshReconnectionTicket();
            }
          }, delay);
        }
      }
    } catch (Exception e) {
      LogUtil.error(TAG, "onReconnectionTicket Exception " + e.getMessage());
      e.printStackTrace();
    }
  }

  /**
   * Picks the stream class from video: "true" or "false" gives a camera stream with that video
   * flag; an object without device gives a camera stream; device "mcu" gives a mixed stream with
   * its layouts; "screen" gives a screen stream; any other device gives a camera stream.
   * Exceptions are logged, and the result is null if one occurs before the stream is built.
   */
  private RemoteMediaStream createStream(JSONObject stream) {

    RemoteMediaStream remoteStream = null;
    try {
      String stream_id = stream.getString("id");
      String from = stream.getString("from");
      boolean audioFlag = false;
      if (stream.has("audio")) {
        // Any audio value other than the string "false" counts as audio on; no audio field means
        // off.
        audioFlag = stream.getString("audio").equals("false") ? false : true;
      }

      JSONObject attributes = null;
      // attributes is skipped when absent, JSON null or an empty string, leaving a null map.
      if (stream.has("attributes") && stream.get("attributes") != JSONObject.NULL
          && !stream.getString("attributes").equals("")) {
        attributes = stream.getJSONObject("attributes");
      }

      if (stream.getString("video").equals("true") || stream.getString("video").equals("false")) {
        remoteStream =
            new com.intel.webrtc.base.RemoteCameraStream(stream_id, from, stream.getBoolean("video"), audioFlag);
      } else {
        JSONObject videoObj = stream.getJSONObject("video");
        if (!videoObj.has("device")) {
          remoteStream = new com.intel.webrtc.base.RemoteCameraStream(stream_id, from, true, audioFlag);
        } else if (videoObj.getString("device").equals("mcu") == true) {
          String view = "";
          if (stream.has("view")) {
            view = stream.getString("view");
          }
          // Mixed streams take view instead of from, with "" when the stream has no view.
          remoteStream = new RemoteMixedStream(stream_id, view, true, audioFlag);
          JSONArray jsonArray = videoObj.getJSONArray("resolutions");
          // The loop stops at the first null entry; each entry adds its height and width as a
          // layout.
          for (int i = 0; i < jsonArray.length() && jsonArray.get(i) != null; i++) {
            JSONObject arrayElement = (JSONObject) jsonArray.get(i);
            int height = arrayElement.getInt("height");
            int width = arrayElement.getInt("width");
            ((RemoteMixedStream) remoteStream).addLayout(height, width);
          }
          // layout is required; a missing one throws after the stream exists, so the partly set
          // stream is still returned.
          String layout = videoObj.getString("layout");
          ((RemoteMixedStream) remoteStream).parseStreams(layout);
        } else if (videoObj.getString("device").equals("screen")) {
          remoteStream = new RemoteScreenStream(stream_id, from, true, audioFlag);
        } else {
          remoteStream = new com.intel.webrtc.base.RemoteCameraStream(stream_id, from, true, audioFlag);
        }
      }
      // toStringMap(null) yields null, so a stream without attributes gets a null map.
      remoteStream.setAttributes(toStringMap(attributes));

      // The enable flags override the stream's defaults only when present.
      if (stream.has("audioEnable")) {
        remoteStream.setAudioEnabled(stream.optBoolean("audioEnable"));
      }
      if (stream.has("videoEnable")) {
        remoteStream.setVideoEnabled(stream.optBoolean("videoEnable"));
      }
    } catch (Exception ex) {
      LogUtil.error(TAG, "Unexpected JSON format from MCU: " + ex.getMessage());
      ex.printStackTrace();
    }
    return remoteStream;
  }

  /**
   * Copies each key with its value read as a string; null in gives null out, and a key whose value
   * cannot be read is skipped with a trace.
   */
  private HashMap<String, String> toStringMap(JSONObject object) {
    HashMap<String, String> map = null;

    if (object != null) {
      map = new HashMap<String, String>();
      for (Iterator iterator = object.keys(); iterator.hasNext();) {
        try {
          String key = (String) iterator.next();
          map.put(key, object.getString(key));
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
    return map;
  }

  /**
   * Runs before socket.connect on connect's thread, so the first connect event already reaches
   * connectHandler.
   */
  private void registerEventHandlers() {
    socket.on("add_stream", addStreamHandler).on("remove_stream", removeStreamHandler)
        .on("update_stream", updateStreamHandler).on("user_join", userJoinHandler)
        .on("user_leave", userLeaveHandler).on("custom_message", customMessageHandler)
        .on("start_record", startRecordHandler).on("stop_record", stopRecordHandler)
        .on("stream_on_off", streamOnOffHandler).on("add_output", addOutputHandler)
        .on("remove_output", removeOutputHandler).on("status_report", statusReportHandler)
        .on("signaling_message_erizo", signalingMessageHandler).on("drop", dropHandler)
        .on("connection_failed", connectionFailedHandler).on("disconnect", disconnectHandler)
        .on("connect_error", connectErrorHandler).on("connect", connectHandler)
        .on("reconnecting", reconnectingHandler);
  }

  /**
   * Sends the config as "token"; the ack's first argument is the status and the second the JSON
   * body with clientId, users, streams and optional ticket and recording flag.
   */
  private void login() {

    if (!isSocketConnected()) {
      LogUtil.error(TAG, "Socket is disconnected.");
      return;
    }
    socket.emit("token", connectionInfo, new Ack() {
      @Override
      public void call(Object... responseData) {
        try {
          if (responseData == null || responseData[0] == null) {
            listener.onError("connect callback replied with unexpected message.");
            return;
          }
          LogUtil.debug(TAG, "args0:" + argToString(0, responseData));
          LogUtil.debug(TAG, "args1:" + argToString(1, responseData));
          if (argToString(0, responseData).equals("success")) {
            // joined is set before the body is parsed, so a later reconnect uses relogin even if
            // parsing below fails.
            joined = true;
            JSONObject msg = new JSONObject(argToString(1, responseData));
            String clientId = msg.getString("clientId");
            JSONArray remoteParticipants = msg.getJSONArray("users");
            RoomParticipant self = null;
            List<RoomParticipant> participants = new ArrayList<RoomParticipant>();
            Set<String> toAll = new HashSet<String>();
            for (int i = 0; i < remoteParticipants.length(); i++) {
              JSONObject remoteParticipant = remoteParticipants.getJSONObject(i);
              RoomParticipant participant = new RoomParticipant(remoteParticipant);
              participants.add(participant);
              // The own entry is the user whose id equals clientId; without one, the join is
              // reported as an error.
              if (participant.getId().equals(clientId)) {
                self = participant;
              }
              // Subscriptions map ids to scenarios; every id mapped to "liveShow" is collected and
              // reported once after onJoined.
              RoomParticipant.Subscriptions ru = participant.getSubscriptions();
              if (ru != null) {
                Map<String, String> ruMap = ru.getScenarioMap();
                Set<Map.Entry<String, String>> set = ruMap.entrySet();
                for (Iterator<Map.Entry<String, String>> iterator = set.iterator(); iterator
                    .hasNext();) {
                  Map.Entry<String, String> mapping = iterator.next();
                  if (mapping.getValue().equals("liveShow")) {
                    toAll.add(mapping.getKey());
                  }
                }
              }
            }
            if (self == null) {
              listener.onError(
                  "Received message invalid. " + "Failed to find myself information.");
              return;
            }
            // onJoined comes first so the listener knows the room before ticket, output and stream
            // callbacks.
            listener.onJoined(self, participants);
            if (msg.has("reconnectionTicket")) {
              handleReconnectionTicket(msg.getString("reconnectionTicket"));
            }
            if (toAll.size() != 0) {
              listener.onOutputsAdded(toAll);
            }
            JSONArray streamList = msg.getJSONArray("streams");
            for (int i = 0; i < streamList.length(); i++) {
              RemoteMediaStream stream = createStream(streamList.getJSONObject(i));
              // A stream that fails to parse is skipped so the rest still arrive.
              if (stream == null) {
                continue;
              }
              listener.onStreamAdded(stream);
              // Own streams and streams without a sender are skipped. Only one muted track is
              // reported and video is checked first, so a stream with both off reports just video.
              if (!TextUtils.isEmpty(stream.getFrom()) && !stream.getFrom().equals(clientId)) {
                // Report tracks that are already muted when joining the room.
                if (!stream.isVideoEnabled()) {
                  LogUtil.debug(TAG, "Join call streamOnOff streamId=" + stream.getId() + ", type=video"
                      + ", status=false");
                  listener.onStreamOnOff(stream.getId(), "video", false, false);
                } else if (!stream.isAudioEnabled()) {
                  LogUtil.debug(TAG, "Join call streamOnOff streamId=" + stream.getId() + ", type=audio"
                      + ", status=false");
                  listener.onStreamOnOff(stream.getId(), "audio", false, false);
                }
              }
            }
            // A room already recording is reported with an empty user, since no starter is known
            // at join.
            if (msg.optBoolean("recording")) {
              listener.onRecordStarted("");
            }
          } else {
            // Any status other than "success" is an error, with the server's second argument
            // appended.
            String error_message = argToString(1, responseData);
            listener.onError("Received unexpected data from server." + error_message);
          }
        } catch (JSONException | WebRtcException e) {
          listener.onError("Received unexpected message from server while joining a conference.");
          e.printStackTrace();
        }
      }

    });
  }

  /**
   * Resumes the session with the stored ticket; failure ends the session like a disconnect, while
   * success stores the new ticket and schedules its refresh on the timer made by connectHandler.
   */
  private void relogin() {
    if (!isSocketConnected()) {
      LogUtil.error(TAG, "Socket is disconnected.");
      return;
    }
    socket.emit("relogin", reconnectionTicket, new Ack() {
      @Override
      public void call(Object... responseData) {
        if (!argToString(0, responseData).equals("success")) {
          LogUtil.error(TAG, "Failed to relogin: " + argToString(1, responseData));
          handleDisconnect();
        } else {
          handleReconnectionTicket(argToString(1, responseData));
        }
      }
    });
  }

  /**
   * Returns early when handleDisconnect has cleared the timer, because a scheduled run may already
   * have begun.
   */
  private void refreshReconnectionTicket() {
    synchronized (timerLock) {
      if (refreshTimer == null) {
        return;
      }
    }
    if (!isSocketConnected()) {
      LogUtil.error(TAG, "Socket is disconnected.");
      return;
    }
    socket.emit("refreshReconnectionTicket", new Ack() {
      @Override
      public void call(Object... responseData) {
        // Needs status "success" and a second argument with the new ticket; a failure only logs,
        // leaving no further refresh scheduled.
        if (responseData == null || !argToString(0, responseData).equals("success")
            || responseData.length < 2) {
          LogUtil.error(TAG, "refresh reconnection ticket failed.");
        } else {
          LogUtil.debug(TAG, "succeed to refresh reconnection ticket");
          handleReconnectionTicket(argToString(1, responseData));
        }
      }
    });
  }

  /**
   * Reached from the disconnect event, a final connect error or a failed relogin; resets join
   * state and the retry count, stops refreshes and notifies the listener.
   */
  private void handleDisconnect() {
    joined = false;
    reconnectAttempts = 0;
    synchronized (timerLock) {
      if (refreshTimer != null) {
        refreshTimer.cancel();
        refreshTimer = null;
      }
    }
    listener.onDisconnected();
  }

  private boolean isSocketConnected() {
    return socket != null && socket.connected();
  }

  /**
   * socket is set to null after closing, so every send method throws afterwards and
   * isSocketConnected returns false.
   */
  void disconnect() {
    if (socket != null) {
      LogUtil.debug(TAG, "SocketIOClient Disconnected.");
      socket.on("disconnect", disconnectHandler);
      socket.disconnect();
      socket = null;
    }
  }

  /**
   * Emits the event with a null payload; the reply arrives on the given ack.
   */
  void sendRequest(String event, Ack ack) throws WebRtcException {
    if (socket == null) {
      throw new WebRtcException("Conference is disconnected.");
    }
    socket.emit(event, null, ack);
  }

  /**
   * host and secure are required, so a bad config throws JSONException here before any thread
   * starts; secure true gives an https URL to host.
   */
  void connect(String config, ConnectionConfig io_option)
      throws JSONException {
    JSONObject connectOpt = new JSONObject(config);
    connectionInfo = connectOpt;
    String host = connectOpt.getString("host");
    final boolean secure = connectOpt.getBoolean("secure");
    String uriEndPoint = (secure ? "https" : "http") + "://" + host;
    final String url = uriEndPoint;
    new Thread() {
      @Override
      public void run() {
        // prepare gives this thread a message loop, and loop blocks to keep the thread alive for
        // the socket's life.
        Looper.prepare();
        LogUtil.debug(TAG, "Socket thread is started.");
        IO.Options opts = new IO.Options();
        // A new manager per call means no shared connection with any other socket to the same
        // host.
        opts.forceNew = true;
        opts.multiplex = false;
        // Matches the retry limit that connectErrorHandler checks before treating an error as
        // final.
        opts.reconnectionAttempts = maxRetries;
        opts.secure = secure;
        if (io_option != null && io_option.getSslContext() != null) {
          opts.sslContext = io_option.getSslContext();
        }
        if (io_option != null && io_option.getHostnameVerifier() != null) {
          opts.hostnameVerifier = io_option.getHostnameVerifier();
        }
        try {
          // A malformed URL is reported through onError and the thread ends without running the
          // loop.
          socket = IO.socket(url, opts);
        } catch (URISyntaxException e) {
          listener.onError(e.getMessage());
          return;
        }
        registerEventHandlers();
        socket.connect();
        Looper.loop();
      }
    }.start();

  }

  /**
   * Fire-and-forget: no ack is attached, so the server's reply, if any, is not seen here.
   */
  void sendEvent(String event, String data) throws WebRtcException {
    if (socket == null) {
      throw new WebRtcException("Conference is disconnected.");
    }
    socket.emit(event, data);
  }

  void sendRequestWithData(String event, String data, Ack ack)
      throws WebRtcException {
    if (socket == null) {
      throw new WebRtcException("Conference is disconnected.");
    }
    socket.emit(event, data, ack);
  }

  void sendRequestWithJson(String event, JSONObject json, Ack ack)
      throws WebRtcException {
    if (socket == null) {
      throw new WebRtcException("Conference is disconnected.");
    }
    socket.emit(event, json, ack);
  }

  /**
   * binary_data is sent as a second argument after the JSON object, before the ack.
   */
  void sendRequestWithJsonAndData(String event, JSONObject data, String binary_data,
      Ack ack) throws WebRtcException {
    if (socket == null) {
      throw new WebRtcException("Conference is disconnected.");
    }
    socket.emit(event, data, binary_data, ack);
  }

  /**
   * The retry count and joined start cleared; refreshTimer and socket stay null until connect.
   */
  ConferenceSignaling(ConferenceClient conferenceClient) {
    timerLock = new Object();
    reconnectAttempts = 0;
    joined = false;
    listener = conferenceClient;
  }

  private static final String TAG = "WooGeen-SocketClient";
}
