/*
 * Runs one client's session in a conference room and tracks its state as DISCONNECTED, CONNECTING
 * or CONNECTED. join moves the state to CONNECTING, and the ConferenceSignaling listener callbacks
 * onJoined, onError and onDisconnected move it on or back. Publish, subscribe, recorder,
 * external-output and control calls check the state, send a request through the signaling object
 * and act on its acknowledgement, which for WebRTC media means creating and starting a
 * PeerChannel. That channel later reports success or failure through the ChannelListener methods,
 * which finish the pending callback on a single worker thread. Shared state is the channel lists,
 * the published RTSP URLs, the cached remote users and streams, and two pending-callback maps, and
 * server events update these caches before reaching every registered ConferenceObserver.
 */
package com.intel.webrtc.signaling;

import android.util.Base64;

import com.intel.webrtc.base.ActionCallback;
import com.intel.webrtc.base.CameraController;
import com.intel.webrtc.base.ConnectionStats;
import com.intel.webrtc.base.LocalMediaStream;
import com.intel.webrtc.base.Logger;
import com.intel.webrtc.base.MediaCodec.VideoCodec;
import com.intel.webrtc.base.MediaStream;
import com.intel.webrtc.base.RemoteMediaStream;
import com.intel.webrtc.base.RtspStream;
import com.intel.webrtc.base.ScreenStream;
import com.intel.webrtc.base.Stream;
import com.intel.webrtc.base.StreamCreateException;
import com.intel.webrtc.base.WebRtcException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.PeerConnection;

/**
 * ConferenceClient controls the operations of conference.
 */
public final class ConferenceClient implements PeerChannel.ChannelListener,
        ConferenceSignaling.ConferenceListener {

    /**
     * Guards every read and write of state made through setRoomState and checkRoomState, so a
     * state change and a state check never interleave.
     */
    private final Object stateLock = new Object();
    /**
     * Set by join and used at most once: onJoined reports success to it and onError reports
     * failure, and each then sets it to null.
     */
    private ActionCallback<RoomParticipant> joinCallback;
    /**
     * Created in the constructor with this client as its listener, so the server events it raises
     * come back to the ConferenceListener methods of this same instance.
     */
    private ConferenceSignaling signaling;
    private RoomState state = RoomState.DISCONNECTED;

    /**
     * Codec preferred for a new subscription when no SubscribeOptions are pending; the subscribe
     * acknowledgement reads it at reply time.
     */
    private VideoCodec videoCodec = VideoCodec.VP8;
    /**
     * One field shared by every subscription: subscribe with options sets it, the two-argument
     * subscribe and its acknowledgement read it, and onSubscribeSucceed clears it.
     */
    private SubscribeOptions subscribeOptions = null;
    /**
     * One worker thread, so publish and subscribe result callbacks run in the order the channel
     * reports them and never on the caller's thread.
     */
    private ExecutorService callbackExecutor = Executors.newSingleThreadExecutor();

    /**
     * One PeerChannel per published local stream, added when the server accepts the publish
     * request and removed by the unpublish acknowledgement or by onDisconnected.
     */
    private List<PeerChannel> publishChannels = new ArrayList<PeerChannel>();
    /**
     * One PeerChannel per subscribed remote stream, added on a subscribe acknowledgement and
     * removed by unsubscribe or onDisconnected.
     */
    private List<PeerChannel> subscribeChannels = new ArrayList<PeerChannel>();
    /**
     * URLs of RTSP streams the server has accepted. publishRtsp uses it to reject duplicates, and
     * sendControlMessage accepts these URLs as stream ids.
     */
    private List<String> publishedUrls = new ArrayList<String>();

    /**
     * Picks which pending-callback map failPendingOperations drains.
     */
    private enum OperationType {
        PUBLISH,
        SUBSCRIBE,
    }

    /**
     * checkRoomState compares for equality, so most operations need CONNECTED, join needs
     * DISCONNECTED, and while CONNECTING both kinds are rejected.
     */
    private enum RoomState {
        DISCONNECTED,
        CONNECTING,
        CONNECTED
    }

    /**
     * Holds both pending publish and pending unpublish callbacks. While a key is present, publish
     * and unpublish of that stream are both refused.
     */
    private ConcurrentHashMap<String, ActionCallback<Void>> publishCallbacks =
            new ConcurrentHashMap<String, ActionCallback<Void>>(); //key is the local stream id
    /**
     * A present key means a subscription to that stream is in flight, and a second subscribe to it
     * is refused until the entry is removed.
     */
    private ConcurrentHashMap<String, ActionCallback<RemoteMediaStream>> subscribeCallbacks =
            new ConcurrentHashMap<>(); //key is the stream id
    private List<String> subscriptionIds = new ArrayList<String>();

    /**
     * Observers are notified in the order they were added.
     */
    private List<ConferenceObserver> observers =
            Collections.synchronizedList(new ArrayList<ConferenceObserver>());
    /**
     * Copy-on-write, so iterations in event handlers and by callers of getRemoteUsers work on a
     * snapshot while users are added or removed.
     */
    private List<RoomParticipant> remoteUsers = new CopyOnWriteArrayList<>();
    /**
     * Filled by onStreamAdded even before the room is CONNECTED, so onJoined can replay the
     * streams already announced.
     */
    private List<RemoteMediaStream> remoteStreams = new ArrayList<>();

    /**
     * Lets acknowledgement handlers compare reply values without null or length checks. For
     * example, args {"success"} with i = 1 gives "", and a null args array or a null element also
     * gives "".
     */
    private String getMessageArg(int i, Object... args) {
        return (i >= 0 && args != null && args.length >= i + 1 && args[i] != null)
                ? args[i].toString() : "";
    }

    /**
     * Maps an operation code to an action string: 101 video on, 102 video off, 103 audio on, 104
     * audio off. For example, id "s1", isPublish true and 102 give
     * {"type":"control","payload":{"streamId":"s1","action":"video-out-off"}}. Any other code
     * throws WebRtcException, which sendControlMessage turns into a callback failure.
     */
    private JSONObject buildControlMessage(String id, boolean isPublish,
                                           int operation) throws WebRtcException, JSONException {
        JSONObject jsons =  new JSONObject();
        jsons.put("streamId", id);
        switch (operation) {
            case 101:
                // "out" is used for streams this client publishes and "in" for streams it
                // subscribes to.
                jsons.put("action", "video-" + (isPublish ? "out" : "in") + "-on");
                break;
            case 102:
                jsons.put("action", "video-" + (isPublish ? "out" : "in") + "-off");
                break;
            case 103:
                jsons.put("action", "audio-" + (isPublish ? "out" : "in") + "-on");
                break;
            case 104:
                jsons.put("action", "audio-" + (isPublish ? "out" : "in") + "-off");
                break;
            default:
                throw new WebRtcException("unknown action message");
        }
        JSONObject jsonp =  new JSONObject();
        jsonp.put("type", "control");
        jsonp.put("payload", jsons);

        return jsonp;
    }

    /**
     * Reports the same exception to every pending callback of one kind, then removes each entry
     * through the iterator, so the map ends empty apart from entries added meanwhile. Entries
     * whose callback is null are removed without a call. The ConcurrentHashMap iterator tolerates
     * entries changing during the walk.
     */
    private void failPendingOperations(OperationType actionType, WebRtcException e) {
        switch (actionType) {
            case PUBLISH:
                if (publishCallbacks != null) {
                    Iterator<Map.Entry<String, ActionCallback<Void>>> i =
                            publishCallbacks.entrySet().iterator();
                    while (i.hasNext()) {
                        Map.Entry<String, ActionCallback<Void>> pair = i.next();
                        if (pair.getValue() != null) {
                            pair.getValue().onFailure(e);
                        }
                        i.remove();
                    }
                }
                break;
            case SUBSCRIBE:
                if (subscribeCallbacks != null) {
                    Iterator<Map.Entry<String, ActionCallback<RemoteMediaStream>>> i =
                            subscribeCallbacks.entrySet().iterator();
                    while (i.hasNext()) {
                        Map.Entry<String, ActionCallback<RemoteMediaStream>> pair = i.next();
                        if (pair.getValue() != null) {
                            pair.getValue().onFailure(e);
                        }
                        i.remove();
                    }
                }
                break;
        }
    }

    /**
     * The only writer of state, taking stateLock so checkRoomState never sees a change halfway
     * through.
     */
    private void setRoomState(RoomState roomState) {
        synchronized (this.stateLock) {
            this.state = roomState;
        }
    }

    /**
     * Constructor.
     */
    public ConferenceClient(RoomConfig configuration) {
        this.signaling = new ConferenceSignaling(this);
        // A null configuration falls back to a default RoomConfig, so registerIceServers always
        // has a configuration to read.
        RoomConfig config = (configuration == null) ? new RoomConfig() : configuration;
        registerIceServers(config);
    }

    /**
     * Each configured ICE server is handed to the static PeerChannel.addIceServer, not to a
     * particular channel.
     */
    private void registerIceServers(RoomConfig configuration) {
        for (PeerConnection.IceServer iceServer : configuration.getIceServers()) {
            PeerChannel.addIceServer(iceServer);
        }
    }

    private synchronized void publishRtsp(final RtspStream stream,
                                          final ActionCallback<Void> callback) {
        // The room state is checked before the stream, so a null stream in a room that is not
        // connected is reported as a wrong room state.
        if (!checkRoomState(RoomState.CONNECTED, callback)) {
            return;
        }

        if (stream == null || stream.getUrl().equals("")) {
            if (callback != null) {
                callback.onFailure(
                        new WebRtcException("Cannot publish a null stream or without a url."));
            }
        } else {
            // Duplicates are detected by URL, since an RTSP stream has no server id until its
            // publish succeeds.
            if (this.publishedUrls.contains(stream.getUrl())) {
                Logger.info("WooGeen-ConferenceClient", "Already published the stream with url: "
                        + stream.getUrl());
                if (callback != null) {
                    callback.onFailure(new WebRtcException("Cannot publish a published stream."));
                }
            } else {
                Logger.info("WooGeen-ConferenceClient", "Publish rtsp stream " + stream.getUrl());
                try {
                    JSONObject jsono = new JSONObject();
                    // "url" as the state, together with the URL sent as request data, marks this
                    // as an RTSP publish; the WebRTC path sends "erizo" and empty data.
                    jsono.put("state", "url");
                    JSONObject devObj = new JSONObject();
                    devObj.put("device", "camera");
                    // video is either a device object or false, and audio is a plain boolean.
                    jsono.put("video", stream.hasVideo() ? devObj : false);
                    jsono.put("audio", stream.hasAudio());
                    // A null attribute map is sent as JSON null, so the "attributes" key is
                    // present either way.
                    jsono.put("attributes", (stream.getAttributes() == null) ? JSONObject.NULL
                            : new JSONObject(stream.getAttributes()));
                    // transport and bufferSize are sent only when set, that is a non-empty
                    // transport and a non-zero buffer size; otherwise the keys are left out.
                    if (!stream.getTransport().equals("")) {
                        jsono.put("transport", stream.getTransport());
                    }
                    if (stream.getBufferSize() != 0) {
                        jsono.put("bufferSize", stream.getBufferSize());
                    }

                    signaling.sendRequestWithJsonAndData("publish", jsono, stream.getUrl(),
                            new io.socket.client.Ack() {
                                @Override
                                public void call(Object... args) {
                                    // Any first reply value other than "success" is a failure,
                                    // including a missing one, which getMessageArg turns into "".
                                    if (!getMessageArg(0, args).equals("success")) {
                                        if (callback != null) {
                                            callback.onFailure(new WebRtcException(
                                                    "Server replied with error message:"
                                                            + getMessageArg(1, args)));
                                        }
                                    } else {
                                    //call succeeded
                                        stream.setId(getMessageArg(1, args));
                                        // The URL is recorded only after success, so a failed
                                        // attempt can be retried with the same URL.
                                        publishedUrls.add(stream.getUrl());
                                        if (callback != null) {
                                            callback.onSuccess(null);
                                        }
                                    }
                                }
                            });
                } catch (WebRtcException | JSONException e) {
                    if (callback != null) {
                        callback.onFailure(new WebRtcException(e.getMessage()));
                    }
                }
            }
        }
    }

    /**
     * Sends an on or off command for one stream after making sure this client knows it.
     * Publish-side ids are matched against channel stream ids and against published RTSP URLs,
     * since callers pass the URL for RTSP streams. Subscribe-side ids are matched against
     * subscribe channels. Every failure, including exceptions thrown while building or sending,
     * reaches the callback and does not propagate to the caller.
     */
    private void sendControlMessage(String id, boolean isPublish, int operation,
                                    final ActionCallback<Void> callback) {
        if (!checkRoomState(RoomState.CONNECTED, callback)) {
            return;
        }
        // An empty id, for example that of a stream the server has not yet accepted, is rejected
        // here.
        if (id == null || id.equals("")) {
            if (callback != null) {
                callback.onFailure(new WebRtcException("stream id is invalid."));
            }
        } else {
            try {
                boolean found = false;
                if (isPublish) {
                    for (int i = 0; i < publishChannels.size(); i++) {
                        PeerChannel client = publishChannels.get(i);
                        if (client.getStreamId().equals(id)) {
                            found = true;
                            break;
                        }
                    }

                    // RTSP streams have no PeerChannel, so their URL stands in as the id to look
                    // for.
                    for (int j = 0; j < publishedUrls.size(); j++) {
                        String url = publishedUrls.get(j);
                        if (url.equals(id)) {
                            found = true;
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < subscribeChannels.size(); i++) {
                        PeerChannel client = subscribeChannels.get(i);
                        if (client.getStreamId().equals(id)) {
                            found = true;
                            break;
                        }
                    }
                }

                // An unknown id fails locally without contacting the server.
                if (!found) {
                    if (callback != null) {
                        callback.onFailure(new WebRtcException("invalid stream."));
                    }
                    return;
                } else {
                    JSONObject message = buildControlMessage(id, isPublish, operation);
                    if (message != null) {
                        // Control commands go out as a "customMessage" request, and only a first
                        // reply value of "success" counts as done.
                        signaling.sendRequestWithJson("customMessage", message,
                                new io.socket.client.Ack() {
                                    @Override
                                    public void call(Object... args) {
                                        if (getMessageArg(0, args).equals("success")) {
                                            if (callback != null) {
                                                callback.onSuccess(null);
                                            }
                                        } else {
                                            if (callback != null) {
                                                callback.onFailure(new WebRtcException(""
                                                        + "stream setting failed."
                                                        + getMessageArg(1, args)));
                                            }
                                        }
                                    }
                                });
                    } else {
                        if (callback != null) {
                            callback.onFailure(new WebRtcException(""
                                    + "failed to generate JSON message."));
                        }
                    }
                }
            } catch (WebRtcException e) {
                if (callback != null) {
                    callback.onFailure(new WebRtcException(e.getMessage()));
                }
            } catch (JSONException e) {
                if (callback != null) {
                    callback.onFailure(new WebRtcException(e.getMessage()));
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.onFailure(new WebRtcException(e.getMessage()));
                }
            }
        }
    }

    /**
     * Disconnects signaling and empties the cached users, streams and RTSP URLs. With forceReset
     * true it also runs onDisconnected directly, which sets DISCONNECTED, closes all channels,
     * fails pending callbacks and notifies observers. With false, none of that happens here.
     */
    private synchronized void resetRoom(boolean forceReset) {
        Logger.info("WooGeen-ConferenceClient", "DisConnect");
        signaling.disconnect();
        this.remoteUsers.clear();
        this.remoteStreams.clear();
        this.publishedUrls.clear();
        if (forceReset) {
            Logger.info("WooGeen-ConferenceClient", "DisConnect expired");
            // Used by the leave timeout, when no server acknowledgement has come.
            this.onDisconnected();
        }

    }

    /**
     * Returns true only when the current state equals expectedState. Otherwise it reports both
     * states, for example "Wrong room state: CONNECTING, expected: DISCONNECTED" for join during a
     * join, and returns false. A null callback makes it a silent check.
     */
    private <T> boolean checkRoomState(RoomState expectedState, ActionCallback<T> callback) {
        synchronized (this.stateLock) {
            if (this.state != expectedState) {
                if (callback != null) {
                    callback.onFailure(new WebRtcException("Wrong room state: " + this.state
                            + ", expected: " + expectedState));
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Needs the id that a successful publishRtsp assigned and the stream's URL in publishedUrls.
     * It sends "unpublish" with the id and returns after the first matching URL.
     */
    private void unpublishRtsp(final RtspStream stream, final ActionCallback<Void> callback) {
        if (!checkRoomState(RoomState.CONNECTED, callback)) {
            return;
        }
        // A stream whose publish has not succeeded still has an empty id and is rejected here,
        // before the URL search.
        if (stream == null || stream.getId().equals("")) {
            if (callback != null) {
                callback.onFailure(new WebRtcException("Stream is invalid."));
            }
            return;
        }
        for (int i = 0; i < publishedUrls.size(); i++) {
            final String url = publishedUrls.get(i);
            if (url.equals(stream.getUrl())) {
                Logger.info("WooGeen-ConferenceClient", "UnPublish rtsp stream "
                        + stream.getUrl());
                try {
                    signaling.sendRequestWithData("unpublish", stream.getId(),
                            new io.socket.client.Ack() {
                                @Override
                                public void call(Object... args) {
                                    if (getMessageArg(0, args).equals("success")) {
                                        if (callback != null) {
                                            callback.onSuccess(null);
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onFailure(new WebRtcException(""
                                                    + "Unpublish stream failed because server"
                                                    + " return invalid ack."));
                                        }
                                    }
                                    // The URL is dropped on success and on failure alike, so after
                                    // any reply the stream counts as unpublished here.
                                    publishedUrls.remove(url);
                                }
                            });
                    return;
                } catch (WebRtcException e) {
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                    return;
                }

            }
        }

        // Reached only when no published URL matches the stream's URL.
        if (callback != null) {
            callback.onFailure(new WebRtcException("Cannot unpublish a stream "
                    + "which is not published yet."));
        }
        return;
    }

    /**
     * Get all remote participants.
     */
    public List<RoomParticipant> getRemoteUsers() {
        // Returns the live list, not a copy, so the caller sees later joins and leaves and any
        // change made through it alters this client's cache.
        return remoteUsers;
    }

    /**
     * ConferenceObserver is used for monitoring conference events.
     */
    public interface ConferenceObserver {

        /**
         * Called when a user joined conference.
         */
        void onUserJoined(RoomParticipant joinedUser, int participantCount,
                          List<RoomParticipant> allUsers);

        /**
         * Called when a user left conference.
         */
        void onUserLeft(RoomParticipant leftUser, int participantCount,
                        List<RoomParticipant> allUsers);

        /**
         * onStatusReport passes its arguments straight through: the server state arrives as peer,
         * the message as data and the reason as reporter.
         */
        void onStatusReported(String streamId, String event, String peer, String data,
                              String reporter);

        /**
         * Called when a peer send a message to specific or all participants.
         */
        void onMessageReceived(String senderId, String message, boolean isToAll);

        /**
         * Called when conference is broken.
         */
        void onServerDisconnected();

        /**
         * Called when a stream was added to conference.
         */
        void onStreamAdded(RemoteMediaStream stream);

        /**
         * Called when a stream was removed from conference.
         */
        void onStreamRemoved(RemoteMediaStream stream);

        /**
         * Called when a stream is not available.
         */
        void onStreamError(MediaStream stream, WebRtcException exception);

        /**
         * Called when the video or audio of the stream is turned on or off.
         */
        void onStreamOnOff(RemoteMediaStream stream, String action);

        /**
         * Receives the id set from onOutputsAdded unchanged.
         */
        void onLiveShowStarted(Set<String> outputs);

        /**
         * Receives the id from onOutputRemoved.
         */
        void onLiveShowEnded(String outputId);

        /**
         * Receives the id from onRecordStarted.
         */
        void onRecordStarted(String recorderId);

        /**
         * Receives the id from onRecordStopped; the method name is spelled as declared and
         * observers must match it.
         */
        void onRecordStoped(String recorderId);
    }

    /**
     * Add ConferenceObserver to monitor some interested events.
     */
    public void addObserver(ConferenceObserver observer) {
        // No duplicate check is made, so an observer added twice receives each event twice.
        observers.add(observer);
    }

    /**
     * Start server side recorder with options.
     */
    public void startRecorder(final RecorderOptions options,
                              final ActionCallback<RecorderResult> callback) {
        // Builds a "startRecorder" request from the options. With null options an empty object is
        // sent. A success reply must carry JSON with "path" and "recorderId".
        if (!checkRoomState(RoomState.CONNECTED, callback)) {
            return;
        }
        try {
            final JSONObject config = new JSONObject();
            if (options != null) {
                // A given recorderId is sent instead of the codecs; the codec names are sent only
                // when no recorder id is set.
                if (!options.getRecorderId().equals("")) {
                    config.put("recorderId", options.getRecorderId());
                } else {
                    config.put("audioCodec", options.getAudioCodec().toString());
                    config.put("videoCodec", options.getVideoCodec().toString());
                }
                // Audio and video source stream ids are sent only when non-empty.
                if (!options.getAudioStreamId().equals("")) {
                    config.put("audioStreamId", options.getAudioStreamId());
                }
                if (!options.getVideoStreamId().equals("")) {
                    config.put("videoStreamId", options.getVideoStreamId());
                }
            }

            this.signaling.sendRequestWithJson("startRecorder", config,
                    new io.socket.client.Ack() {
                        @Override
                        public void call(Object... args) {
                            Logger.info("WooGeen-ConferenceClient", "startRecorder");
                            // With no callback the reply is not even parsed, only logged.
                            if (callback == null) {
                                return;
                            }
                            try {
                                // On success the second reply value is parsed as JSON, and a
                                // missing "path" or "recorderId" throws JSONException, which is
                                // reported as "Start recorder failed.".
                                if (getMessageArg(0, args).equals("success")) {
                                    JSONObject json = new JSONObject(
                                            getMessageArg(1, args));
                                    RecorderResult result = new RecorderResult();
                                    result.setPath(json.getString("path"));
                                    result.setRecorderId(json.getString("recorderId"));
                                    callback.onSuccess(result);
                                } else {
                                    String reason = getMessageArg(1, args);
                                    callback.onFailure(new WebRtcException(reason));
                                }
                            } catch (JSONException e) {
                                if (callback != null) {
                                    callback.onFailure(
                                            new WebRtcException("Start recorder failed."));
                                }
                            }
                        }
                    });
        } catch (WebRtcException e) {
            if (callback != null) {
                callback.onFailure(e);
            }
        } catch (JSONException e) {
            if (callback != null) {
                callback.onFailure(
                        new WebRtcException("Start recorder failed" + e.getMessage()));
            }
        }
    }

    public void startRecorder(ActionCallback<RecorderResult> callback) {
        // The cast picks the options overload, and null options make startRecorder send an empty
        // configuration.
        startRecorder((RecorderOptions) null, callback);
    }

    @Override
    public void onUserJoined(RoomParticipant participant, int participantCount,
                                    List<RoomParticipant> allUsers) {
        // The user is cached even when observers are not told, so remoteUsers stays complete while
        // the room is still connecting.
        remoteUsers.add(participant);
        // Observers hear about joins only in CONNECTED; a null callback keeps the check silent.
        if (!checkRoomState(RoomState.CONNECTED, null)) {
            Logger.warning("WooGeen-ConferenceClient",
                    "onUserJoined, not notify(RoomState invalid).");
            return;
        }
        for (ConferenceObserver observer : observers) {
            observer.onUserJoined(participant, participantCount, allUsers);
        }
    }

    @Override
    public void onJoined(RoomParticipant self, List<RoomParticipant> participants) {
        // The state becomes CONNECTED before the join callback runs, so calls made from inside
        // onSuccess pass checkRoomState.
        setRoomState(RoomState.CONNECTED);

        // Appended to the list that join emptied, so it holds the participants present at join
        // plus any reported by onUserJoined during connection.
        if (participants != null) {
            for (RoomParticipant r : participants) {
                remoteUsers.add(r);
            }
        }
        // With a null self the callback gets neither success nor failure, but it is still cleared
        // below.
        if (joinCallback != null && self != null) {
            joinCallback.onSuccess(self);
        }
        joinCallback = null;
        for (ConferenceObserver observer : observers) {
        }
        // Streams cached by onStreamAdded before CONNECTED were not announced then, so each
        // observer gets them all now, one observer at a time.
        if (!this.remoteStreams.isEmpty()) {
            for (ConferenceObserver observer : observers) {
                for (RemoteMediaStream stream : this.remoteStreams) {
                    observer.onStreamAdded(stream);
                }
            }
        }
    }

    /**
     * Publish a stream.
     */
    public synchronized void publish(final Stream stream, final PublishOptions options,
                                     final ActionCallback<Void> callback) {
        // Publishes a local stream in two phases. The "publish" request goes out here, and on a
        // reply other than error or timeout a PeerChannel is built, configured and started. Its
        // later onPublishSucceed or onPublishFailed finishes the pending callback. RtspStream goes
        // to publishRtsp instead. Synchronized on the instance, like unpublish, subscribe and
        // unsubscribe.
        if (!checkRoomState(RoomState.CONNECTED, callback)) {
            return;
        }

        if (stream instanceof RtspStream) {
            publishRtsp((RtspStream) stream, callback);
            return;
        }

        // Rejects a null stream, a stream without media, and a stream whose publish or unpublish
        // is still pending in publishCallbacks.
        if (stream == null
                || ((LocalMediaStream) stream).getMediaStream() == null
                || this.publishCallbacks.containsKey(((LocalMediaStream) stream).getLocalId())) {
            if (callback != null) {
                callback.onFailure(
                        new WebRtcException("Cannot publish a null or unpublishing stream."));
            }
            return;
        }

        // Already-published streams are found by local id, because a channel exists only after the
        // server accepted the request.
        for (PeerChannel client : this.publishChannels) {
            if (client.getLocalId().equals(((LocalMediaStream) stream).getLocalId())) {
                Logger.info("WooGeen-ConferenceClient", "Already published the stream.");
                if (callback != null) {
                    callback.onFailure(new WebRtcException("Cannot publish a published stream."));
                }
                return;
            }
        }

        Logger.info("WooGeen-ConferenceClient", "Publish stream ");
        // Codec preferences are set on PeerChannel before the request; with null options the
        // current preferences stay as they are.
        if (options != null) {
            PeerChannel.preferCodec(options.getVideoCodec());
            PeerChannel.preferAudioCodec(options.getAudioCodec());
        }
        // Without options rotation defaults to true, but only streams that are a CameraController
        // send this value; others always send false.
        final boolean customRotate = (options != null) ? options.isCustomRotate() : true;
        Logger.info("WooGeen-ConferenceClient", "Publish stream customRotate=" + customRotate);
        try {
            JSONObject jsono = new JSONObject();
            JSONObject devObj = new JSONObject();
            JSONObject resMap = new JSONObject();
            resMap.put("width", ((LocalMediaStream) stream).getWidth());
            resMap.put("height", ((LocalMediaStream) stream).getHeight());
            // ScreenStream is sent as device "screen", and every other local stream as "camera".
            devObj.put("device", stream instanceof ScreenStream ? "screen" : "camera");
            devObj.put("resolution", resMap);
            if (stream instanceof CameraController) {
                devObj.put("rotate", customRotate);
            } else {
                devObj.put("rotate", false);
            }
            Logger.info("WooGeen-ConferenceClient", "Publish stream rotate="
                    + devObj.get("rotate"));
            jsono.put("state", "erizo");
            jsono.put("video", ((LocalMediaStream) stream).hasVideo() ? devObj : false);
            jsono.put("audio", ((LocalMediaStream) stream).hasAudio());
            jsono.put("attributes", (((LocalMediaStream) stream).getAttributes() == null)
                    ? JSONObject.NULL : new JSONObject(
                    ((LocalMediaStream) stream).getAttributes()));
            // When a callback is given, it is registered before sending, so a second publish of
            // this stream is rejected right away. The entry is cleared by onPublishSucceed, by
            // onPublishFailed, or by the error branch below.
            if (callback != null) {
                publishCallbacks.put(((LocalMediaStream) stream).getLocalId(), callback);
            }
            // Empty request data, unlike publishRtsp, which sends the URL.
            signaling.sendRequestWithJsonAndData("publish", jsono, "",
                    new io.socket.client.Ack() {

                        @Override
                        public void call(Object... args) {
                            // Only "error" or "timeout" count as failure; any other first value,
                            // even a missing one, is treated as acceptance and its second value
                            // becomes the stream id.
                            if (getMessageArg(0, args).equals("error")
                                    || getMessageArg(0, args).equals("timeout")) {
                                // Clears the entry registered before sending, so the stream can be
                                // published again.
                                publishCallbacks.remove(((LocalMediaStream) stream).getLocalId());
                                if (callback != null) {
                                    callback.onFailure(new WebRtcException(
                                            "Server replied with error message:"
                                                    + getMessageArg(1, args)));
                                }
                            } else {
                                ((LocalMediaStream) stream).setId(getMessageArg(1, args));
                                // The channel gets the shared signaling object and this client as
                                // listener, so its result comes back through onPublishSucceed or
                                // onPublishFailed.
                                PeerChannel channel = new PeerChannel(signaling,
                                        ConferenceClient.this, (LocalMediaStream) stream);
                                // Added before start, so onSignalingMessage can route the server's
                                // answers to this channel as soon as it begins negotiating.
                                publishChannels.add(channel);
                                // Null options give a maximum bitrate of Integer.MAX_VALUE, a
                                // minimum of 0, a key frame interval of 300 and a maximum frame
                                // rate of Integer.MAX_VALUE.
                                channel.setEncodingParameters(
                                        (options == null) ? Integer.MAX_VALUE : options.getMaxBitrate(),
                                        (options == null) ? 0 : options.getMinBitrate(),
                                        (options == null) ? 300 : options.getKeyFrameInterval(),
                                        (options == null) ? Integer.MAX_VALUE : options.getMaxFrameRate()
                                );
                                channel.start();
                            }
                        }
                    });
        } catch (WebRtcException e) {
            if (callback != null) {
                callback.onFailure(new WebRtcException(e.getMessage()));
            }
        } catch (JSONException e) {
            if (callback != null) {
                callback.onFailure(new WebRtcException(e.getMessage()));
            }
        }
    }

    public void leave(final ActionCallback<Void> callback) {
        // Sends "leave" and reports success either on the server's acknowledgement or after 3000
        // ms without one. The acknowledgement path cancels the timer and resets without
        // onDisconnected, and the timeout path forces the full disconnect.
        if (!checkRoomState(RoomState.CONNECTED, callback)) {
            return;
        }

        try {
            Logger.info("WooGeen-ConferenceClient", "Send leave msg");
            // The Timer runs on its own thread, so resetRoom(true) and the callback may run there
            // rather than on the acknowledgement thread.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Logger.info("WooGeen-ConferenceClient", "Send leave msg expired");
                    // Forced reset runs onDisconnected, so channels close, pending callbacks fail
                    // and observers get onServerDisconnected.
                    resetRoom(true);
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }
            }, 3000);

            signaling.sendRequest("leave", new io.socket.client.Ack() {
                @Override
                public void call(Object... args) {

                    Logger.info("WooGeen-ConferenceClient", "Leave done");
                    // Cancelling stops the pending 3000 ms task.
                    timer.cancel();
                    resetRoom(false);
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }
            });
        } catch (WebRtcException e) {
            // When sending fails the room is reset without onDisconnected, so the state is not
            // changed here and the callback gets the send error.
            resetRoom(false);
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }

    /**
     * Unpublish a stream.
     */
    public synchronized void unpublish(final Stream stream, final ActionCallback<Void> callback) {
        // Unpublishes a WebRTC stream through its channel, while RtspStream goes to unpublishRtsp.
        // The request is "unpublish" with the server id; the channel is closed and dropped only
        // when the reply arrives.
        if (!checkRoomState(RoomState.CONNECTED, callback)) {
            return;
        }

        if (stream instanceof RtspStream) {
            unpublishRtsp((RtspStream) stream, callback);
            return;
        }

        // The id must be the one the server assigned on publish; an empty id means the stream was
        // never accepted.
        if (publishChannels == null || stream == null || stream.getId().equals("")
                || ((LocalMediaStream) stream).getMediaStream() == null) {
            if (callback != null) {
                callback.onFailure(new WebRtcException("Stream is invalid."));
            }
            return;
        }
        // A pending publish or unpublish of this stream blocks a new unpublish.
        if (this.publishCallbacks.containsKey(((LocalMediaStream) stream).getLocalId())) {
            if (callback != null) {
                callback.onFailure(new WebRtcException(
                        "Can't unpublish the stream during other processes working on it."));
            }
            return;
        }

        for (int i = 0; i < publishChannels.size(); i++) {
            final PeerChannel channel = publishChannels.get(i);
            if (channel.getLocalId().equals(((LocalMediaStream) stream).getLocalId())) {
                Logger.info("WooGeen-ConferenceClient", "UnPublish" + stream.getId());

                try {
                    // When a callback is given, it reuses the publish pending map, so publish of
                    // this stream is blocked until the unpublish reply comes.
                    if (callback != null) {
                        publishCallbacks.put(((LocalMediaStream) stream).getLocalId(), callback);
                    }
                    signaling.sendRequestWithData("unpublish", stream.getId(),
                            new io.socket.client.Ack() {
                                @Override
                                public void call(Object... args) {
                                    // Only "success" counts as done, but cleanup below runs for
                                    // any reply.
                                    if (getMessageArg(0, args).equals("success")) {
                                        if (callback != null) {
                                            callback.onSuccess(null);
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onFailure(new WebRtcException(
                                                    "Unpublish stream failed because server"
                                                            + " return invalid ack."));
                                        }
                                    }
                                    // Closed and removed whatever the reply, so after a failed
                                    // reply the stream has no channel and can be published again.
                                    channel.close();
                                    publishChannels.remove(channel);
                                    publishCallbacks.remove(
                                            ((LocalMediaStream) stream).getLocalId());
                                }
                            });
                } catch (WebRtcException e) {
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                }
                // Returns after the first matching channel, even when sending threw.
                return;
            }
        }

        // Reached when no channel holds this local id, for example while a publish is accepted but
        // its channel not yet created.
        if (callback != null) {
            callback.onFailure(
                    new WebRtcException("There is no established peerconection to unpublish "
                            + "stream."));

        }
    }

    @Override
    public void onStreamAdded(RemoteMediaStream stream) {
        // Cached before the state check so onJoined can replay streams announced while connecting.
        remoteStreams.add(stream);
        if (!checkRoomState(RoomState.CONNECTED, null)) {
            Logger.warning("WooGeen-ConferenceClient",
                    "onStreamAdded, not notify(RoomState invalid).");
            return;
        }
        for (ConferenceObserver observer : observers) {
            observer.onStreamAdded(stream);
        }

    }

    /**
     * Subscribe a stream with options.
     */
    public synchronized void subscribe(final RemoteMediaStream stream,
                                       SubscribeOptions options,
                                       final ActionCallback<RemoteMediaStream> callback) {

        // Checks the options, stores them in subscribeOptions and hands over to the two-argument
        // subscribe. The stored options remain after a failed subscribe, since only
        // onSubscribeSucceed clears them.
        if (stream == null || options == null) {
            if (callback != null) {
                callback.onFailure(new WebRtcException("Stream or subscribe option is null."));
            }
            return;
        }
        // A resolution is refused for non-mixed streams when either side is non-zero. The later
        // check needs both, so width 640 and height 0 on a mixed stream passes here but sends no
        // resolution.
        if ((options.getHeight() != 0 || options.getWidth() != 0)
                && !(stream instanceof RemoteMixedStream)) {
            if (callback != null) {
                callback.onFailure(new WebRtcException("Can't set resolution "
                        + "option for a non-mixed stream."));
            }
            return;
        }
        // Options that enable neither audio nor video are refused before they are stored.
        if (!options.isAudioEnabled() && !options.isVideoEnabled()) {
            if (callback != null) {
                callback.onFailure(new WebRtcException("Can't subscribe a stream without "
                        + "video and audio."));
            }
            return;
        }

        subscribeOptions = options;
        subscribe(stream, callback);
    }

    /**
     * Subscribe a stream.
     */
    public synchronized void subscribe(final RemoteMediaStream stream,
                                       final ActionCallback<RemoteMediaStream> callback) {
        // Requests a subscription to a remote stream. Media and resolution come from the stream's
        // own tracks narrowed by any pending subscribeOptions. On a reply other than error or
        // timeout a PeerChannel is started, and onSubscribeSucceed or onSubscribeFailed later
        // finishes the callback.
        if (!checkRoomState(RoomState.CONNECTED, callback)) {
            return;
        }
        if (stream == null || stream.getId().equals("")) {
            if (callback != null) {
                callback.onFailure(new WebRtcException("Stream is invalid."));
            }
            return;
        }
        // A subscription still in flight for this stream id blocks another.
        if (subscribeCallbacks.containsKey(stream.getId())) {
            if (callback != null) {
                callback.onFailure(new WebRtcException("Stream is in subscribing."));
            }
            return;
        }
        // An existing channel for this id means the stream is already subscribed.
        for (PeerChannel client : subscribeChannels) {
            if (client.getStreamId().equals(stream.getId())) {
                Logger.info("WooGeen-ConferenceClient", "Already subscribed this stream.");
                if (callback != null) {
                    callback.onFailure(new WebRtcException("Already subscribed this stream."));
                }
                return;
            }
        }
        Logger.info("WooGeen-ConferenceClient", "Subscribe " + stream.getId());
        try {
            boolean audio = stream.hasAudio();
            boolean video = stream.hasVideo();
            JSONObject mediaOptions = new JSONObject();

            // Options can only remove media the stream has. For example, an audio-only stream with
            // options that enable only video leaves both false and fails here.
            if (subscribeOptions != null) {
                audio &= subscribeOptions.isAudioEnabled();
                video &= subscribeOptions.isVideoEnabled();
                if (!audio && !video) {
                    if (callback != null) {
                        callback.onFailure(
                                new WebRtcException("Can't subscribe a stream without video and audio."));
                    }
                    return;
                }
                if (video) {
                    // A resolution is sent only when both width and height are non-zero.
                    if (subscribeOptions.getHeight() != 0 && subscribeOptions.getWidth() != 0) {
                        JSONObject resolution = new JSONObject();
                        resolution.put("width", subscribeOptions.getWidth());
                        resolution.put("height", subscribeOptions.getHeight());
                        if (stream instanceof RemoteMixedStream) {
                            boolean isValid = false;
                            // For a mixed stream the size must exactly match one of its advertised
                            // layouts, each read from the table's "width" and "height" entries.
                            for (Hashtable<String, Integer> res : ((RemoteMixedStream) stream).getLayouts()) {
                                if (res.get("width") == subscribeOptions.getWidth()
                                        && res.get("height") == subscribeOptions.getHeight()) {
                                    isValid = true;
                                    break;
                                }
                            }
                            if (!isValid) {
                                if (callback != null)
                                    callback.onFailure(new WebRtcException("Resolution is not supported."));
                                return;
                            }
                        }
                        mediaOptions.put("resolution", resolution);
                    }
                    // A quality level is sent only for mixed streams and only when one is set.
                    if (stream instanceof RemoteMixedStream && subscribeOptions.getQuality() != null) {
                        mediaOptions.put("quality_level", subscribeOptions.getQuality().toString());
                    }
                }
            }

            JSONObject json = new JSONObject();
            json.put("streamId", stream.getId());
            json.put("audio", audio);
            // video is false or the media option object, which may be empty when no resolution or
            // quality applies.
            json.put("video", video ? mediaOptions : false);

            // Registered before sending when a callback is given. It is cleared on an error reply
            // or by the subscribe result callbacks.
            if (callback != null) {
                subscribeCallbacks.put(stream.getId(), callback);
            }
            // Copied to final locals so the acknowledgement uses the media decided here.
            final boolean subscribeVideo = video, subscribeAudio = audio;
            signaling.sendRequestWithJsonAndData("subscribe", json, "",
                    new io.socket.client.Ack() {
                        @Override
                        public void call(Object... args) {
                            // As with publish, only "error" or "timeout" count as failure; the
                            // pending entry is then removed so the stream can be subscribed again.
                            if (getMessageArg(0, args).equals("error")
                                    || getMessageArg(0, args).equals("timeout")) {
                                if (callback != null) {
                                    callback.onFailure(new WebRtcException(
                                            "Server replied with error message: "
                                                    + getMessageArg(1, args)));
                                }
                                subscribeCallbacks.remove(stream.getId());
                            } else {
                                // The codec is chosen when the reply arrives, from
                                // subscribeOptions as it is at that moment, which a later
                                // subscribe with options may have replaced.
                                VideoCodec codec =
                                        (subscribeOptions == null) ? videoCodec
                                                : subscribeOptions.getVideoCodec();
                                PeerChannel.preferCodec(codec);

                                PeerChannel channel =
                                        new PeerChannel(ConferenceClient.this.signaling,
                                                ConferenceClient.this, stream, subscribeVideo,
                                                subscribeAudio);
                                // Added before start, so onSignalingMessage can route negotiation
                                // messages to it.
                                subscribeChannels.add(channel);
                                channel.start();
                            }
                        }
                    });
        } catch (WebRtcException e) {
            if (callback != null) {
                callback.onFailure(new WebRtcException(e.getMessage()));
            }
        } catch (JSONException e) {
            if (callback != null) {
                callback.onFailure(new WebRtcException(e.getMessage()));
            }
        }
    }

    @Override
    public void onPublishSucceed(final MediaStream stream) {
        // Runs on callbackExecutor, so the user's success callback never runs on the channel's
        // thread.
        callbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (stream == null) {
                    Logger.error("WooGeen-ConferenceClient", "onPublishSucceed failed, stream=null");
                    return;
                }
                try {
                    // Looked up by local id, the key publish registered; if no callback was given
                    // the entry is absent and only the removal happens.
                    ActionCallback<Void> cb = publishCallbacks.get(stream.getLocalId());
                    if (cb != null) {
                        cb.onSuccess(null);
                    }
                    publishCallbacks.remove(stream.getLocalId());
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.warning("WooGeen-ConferenceClient", "onPublishSucceed, exception: "
                            + e.getMessage());
                    return;
                }

            }
        });
    }

    public void getStats(final MediaStream stream, final ActionCallback<ConnectionStats> callback) {
        // Needs a server-assigned id. Local streams are looked up among publish channels and all
        // others among subscribe channels, both by server stream id, and the first match fetches
        // the statistics with this callback. The room state is not checked.
        if (stream == null || stream.getId().equals("")) {
            if (callback != null) {
                callback.onFailure(new WebRtcException("Invalid stream."));
            }
        } else {
            String id = stream.getId();
            if (stream instanceof LocalMediaStream) {
                for (PeerChannel channel : this.publishChannels) {
                    if (channel.getStreamId().equals(id)) {
                        channel.getStats(callback);
                        return;
                    }
                }
                if (callback != null) {
                    callback.onFailure(new WebRtcException(
                            "There is no peerconnection channel to get statistics of "
                                    + "the localStream"));
                }
            } else {
                for (PeerChannel channel : this.subscribeChannels) {
                    if (channel.getStreamId().equals(id)) {
                        channel.getStats(callback);
                        return;
                    }
                }
                if (callback != null) {
                    callback.onFailure(new WebRtcException(
                            "There is no peerconnection channel to get statistics of the stream"));
                }
            }
        }
    }

    @Override
    public void onPublishFailed(final MediaStream stream, final String errorMsg) {
        // Runs on callbackExecutor and fails the pending publish callback with the channel's
        // message, then frees the local id for another publish attempt.
        callbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (stream == null) {
                    Logger.error("WooGeen-ConferenceClient", "onPublishFailed failed, stream=null");
                    return;
                }
                try {
                    ActionCallback<Void> cb = publishCallbacks.get(stream.getLocalId());
                    if (cb != null) {
                        cb.onFailure(new WebRtcException(errorMsg));
                    }
                    publishCallbacks.remove(stream.getLocalId());
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.warning("WooGeen-ConferenceClient", "onPublishFailed, exception: "
                            + e.getMessage());
                    return;
                }

            }
        });
    }

    @Override
    public void onError(String reason) {
        // Handles a failed connection: the state returns to DISCONNECTED so join can be called
        // again.
        setRoomState(RoomState.DISCONNECTED);
        // The pending join callback gets the server's reason and is then cleared.
        if (joinCallback != null) {
            joinCallback.onFailure(new WebRtcException(reason));
        }
        for (ConferenceObserver observer : observers) {
        }
        joinCallback = null;
        // Signaling is disconnected and the caches emptied, but unlike onDisconnected channels and
        // pending operation callbacks are left as they are.
        signaling.disconnect();
        this.remoteUsers.clear();
        this.remoteStreams.clear();
        this.publishedUrls.clear();
        return;
    }

    /**
     * Join a conference with options.
     */
    public void join(final String tokenBase64, JoinOptions options,
                     final ActionCallback<RoomParticipant> callback) {
        Logger.info("WooGeen-ConferenceClient", "Join a conference.");
        // Rejects a null or empty token before the state check, with a StreamCreateException.
        if (tokenBase64 == null || tokenBase64.equals("")) {
            if (callback != null) {
                callback.onFailure(new StreamCreateException("Invalid token."));
            }
            return;
        }

        // Join is allowed only from DISCONNECTED, so a second join while CONNECTING or CONNECTED
        // fails through the callback.
        if (!checkRoomState(RoomState.DISCONNECTED, callback)) {
            return;
        }

        try {
            JSONObject tokenJSON = new JSONObject();
            // The token is Base64-decoded and turned into a string with the platform default
            // charset. Malformed input throws before the state changes, and the catch below
            // reports it.
            String token = new String(Base64.decode(tokenBase64, Base64.DEFAULT));
            // Cleared before connecting so onJoined rebuilds the participant list from scratch.
            remoteUsers.clear();
            // The callback is stored even when connect fails, so a later onJoined or onError can
            // call it a second time.
            this.joinCallback = callback;
            // The state becomes CONNECTING before connect is called. If connect throws, the
            // state goes back to DISCONNECTED.
            setRoomState(RoomState.CONNECTING);
            signaling.connect(token, options);
        } catch (Exception e) {
            // Undoes CONNECTING when anything above throws, so join can be retried.
            setRoomState(RoomState.DISCONNECTED);
            if (callback != null) {
                callback.onFailure(new WebRtcException(e.getMessage()));
            }
        }
    }

    public void addExternalOutput(final String url, ExternalOutputOptions options,
                                  final ActionCallback<ExternalOutput> callback) {
        // Reads state directly instead of through checkRoomState, with its own message.
        if (state != RoomState.CONNECTED) {
            if (callback != null) {
                callback.onFailure(new WebRtcException("Conference is not connected."));
            }
            return;
        }
        JSONObject optionsObject = new JSONObject();
        try {
            if (url == null || url.equals("")) {
                if (callback != null) {
                    callback.onFailure(new WebRtcException("Target URL is NULL."));
                }
                return;
            }
            // The target URL is required; callId is added only when options are given.
            optionsObject.put("url", url);

            if (options != null)
                optionsObject.put("callId", options.getCallId());

            // Sends "addExternalOutput". On success the second reply value must be JSON with "url"
            // and "subscriptionId", which form the ExternalOutput handed to the callback.
            signaling.sendRequestWithJson("addExternalOutput", optionsObject,
                    new io.socket.client.Ack() {
                        @Override
                        public void call(Object... args) {
                            // Reads the reply values directly, not through getMessageArg, and any
                            // first value other than "success" is a failure carrying the second
                            // value.
                            if (!args[0].toString().equals("success")) {
                                if (callback != null) {
                                    callback.onFailure(new WebRtcException("Server replied with"
                                            + " error message:" + args[1].toString()));
                                }
                            } else {
                                ExternalOutput externalUrlOutput = null;
                                try {
                                    Logger.info("WooGeen-ConferenceClient", "addExternalOutput succeeded: "
                                            + args[1].toString());
                                    // A JSON parse error or a missing key fails the callback with
                                    // the parser's message.
                                    JSONObject argument = new JSONObject(args[1].toString());
                                    externalUrlOutput = new ExternalOutput();
                                    externalUrlOutput.setUrl(argument.getString("url"));
                                    externalUrlOutput.setSubscriptionId(argument.getString("subscriptionId"));
                                    if (callback != null) {
                                        callback.onSuccess(externalUrlOutput);
                                    }
                                } catch (JSONException t) {
                                    t.printStackTrace();
                                    if (callback != null) {
                                        callback.onFailure(
                                                new WebRtcException(t.getLocalizedMessage()));
                                    }
                                }
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(new WebRtcException(e.getLocalizedMessage()));
            }
        } catch (WebRtcException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }

    public void removeExternalOutput(final String subscribeId, final ActionCallback<Void> callback) {
        if (state != RoomState.CONNECTED) {
            if (callback != null) {
                callback.onFailure(new WebRtcException("Conference is not connected."));
            }
            return;
        }
        JSONObject optionsObject = new JSONObject();

        try {
            // The id is the subscriptionId from addExternalOutput's result.
            if (subscribeId == null || subscribeId.equals("")) {
                if (callback != null) {
                    callback.onFailure(new WebRtcException("Subscribe Id is invalid."));
                }
                return;
            }

            optionsObject.put("subscriptionId", subscribeId);
            // callId is the current time in milliseconds.
            optionsObject.put("callId", System.currentTimeMillis());

            signaling.sendRequestWithJson("removeExternalOutput", optionsObject,
                    new io.socket.client.Ack() {
                @Override
                public void call(Object... args) {
                    // Any first reply value other than "success" fails with the second value as
                    // message.
                    if (!args[0].toString().equals("success")) {
                        if (callback != null) {
                            callback.onFailure(new WebRtcException("Server replied with"
                                    + " error message:" + args[1].toString()));
                        }
                    } else {
                        Logger.info("WooGeen-ConferenceClient", "removeExternalOutput "
                                + "succeeds: " + args[1].toString());
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(new WebRtcException(e.getLocalizedMessage()));
            }
        } catch (WebRtcException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }

    /**
     * Join a conference without options.
     */
    public void join(final String tokenBase64, final ActionCallback<RoomParticipant> callback) {
        // Null options are passed on to the signaling connect call.
        join(tokenBase64, (JoinOptions) null, callback);
    }

    @Override
    public void onCustomMessage(String from, String message, boolean isPrivate) {
        // The isPrivate flag is passed unchanged as the observer's third argument.
        for (ConferenceObserver observer : observers) {
            observer.onMessageReceived(from, message, isPrivate);
        }
    }

    @Override
    public void onStreamError(String streamId, String errorMsg) {
        // Looks in publish channels, then subscribe channels. A match there is unpublished or
        // unsubscribed with no callback, and if both match, the subscribed stream is the one
        // reported.
        MediaStream errorStream = null;
        for (PeerChannel channel : publishChannels) {
            if (channel.getStreamId().equals(streamId)) {
                errorStream = channel.stream;
                // unpublish removes the channel only when its reply arrives, so the list is not
                // changed during this loop.
                this.unpublish((LocalMediaStream) errorStream, null);
                break;
            }
        }
        for (PeerChannel channel : subscribeChannels) {
            if (channel.getStreamId().equals(streamId)) {
                errorStream = channel.stream;
                // unsubscribe removes the channel from subscribeChannels at once, so the loop must
                // stop right after it.
                this.unsubscribe((RemoteMediaStream) errorStream, null);
                break;
            }
        }

        // An id with no channel is logged and observers are not told.
        if (errorStream == null) {
            Logger.error("WooGeen-ConferenceClient", "No peerconnection found.");
            return;
        }
        for (ConferenceObserver observer : observers) {
            observer.onStreamError(errorStream, new WebRtcException(errorMsg));
        }
    }

    @Override
    public void onStreamUpdated(String streamId, String type, String message) {
        for (int i = 0; i < this.remoteStreams.size(); i++) {
            RemoteMediaStream stream = this.remoteStreams.get(i);
            if (stream.getId().equals(streamId)) {
                // Only mixed streams take updates, and only the first stream with this id is
                // examined.
                if (!(stream instanceof RemoteMixedStream)) {
                    Logger.info("WooGeen-ConferenceClient", "Stream update event only supports mixed stream");
                } else {
                    // Only "VideoLayoutChanged" is applied, handing the message to the stream's
                    // update; other event types are logged.
                    if (type.equals("VideoLayoutChanged"))
                        ((RemoteMixedStream) stream).update(message);
                    else {
                        Logger.info("WooGeen-ConferenceClient", "Unsupported event");
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onStatusReport(String streamId, String eventName, String state, String message,
                               String reason) {
        for (ConferenceObserver observer : observers) {
            observer.onStatusReported(streamId, eventName, state, message, reason);
        }
    }

    @Override
    public void onStreamOnOff(String streamId, String action, boolean enabled,
                                     boolean reserved) {
        // Only the first cached stream with this id is changed; "video" or "audio" set the
        // matching flag, while other actions change nothing but are still reported.
        RemoteMediaStream onoffStream = null;
        for (RemoteMediaStream remoteMediaStream : remoteStreams) {
            if (remoteMediaStream.getId().equals(streamId)) {
                onoffStream = remoteMediaStream;
                if ("video".equals(action)) {
                    remoteMediaStream.setVideoEnabled(enabled);
                } else if ("audio".equals(action)) {
                    remoteMediaStream.setAudioEnabled(enabled);
                }
                break;
            }
        }
        // An unknown stream id produces no notification.
        if (null != onoffStream) {
            for (ConferenceObserver observer : observers) {
                observer.onStreamOnOff(onoffStream, action);
            }
        }
    }

    @Override
    public void onOutputsAdded(Set<String> idSet) {
        for (ConferenceObserver observer : observers) {
            observer.onLiveShowStarted(idSet);
        }
    }

    @Override
    public void onSignalingMessage(boolean isPublish, String streamId, String message) {
        // Picks the channel list by direction and hands the message to the first channel with this
        // stream id; an unmatched message is dropped.
        List<PeerChannel> channels = isPublish ? publishChannels : subscribeChannels;
        for (PeerChannel client : channels) {
            if (!client.getStreamId().equals(streamId)) {
                continue;
            }
            client.handleSignalingMessage(message);
            break;
        }
    }

    /**
     * Get all remote streams.
     */
    public List<RemoteMediaStream> getRemoteStreams() {
        // Returns the live list, not a copy, so later stream events change what the caller holds.
        return this.remoteStreams;
    }

    /**
     * Stop server side recorder with options.
     */
    public void stopRecorder(RecorderOptions options, final ActionCallback<RecorderResult> callback) {
        // Needs a non-empty recorderId and sends "stopRecorder" with it alone; on success the
        // reply JSON supplies only "recorderId".
        if (!checkRoomState(RoomState.CONNECTED, callback)) {
            return;
        }
        try {
            JSONObject config = new JSONObject();
            if (options == null || options.getRecorderId().equals("")) {
                if (callback != null) {
                    callback.onFailure(new WebRtcException("Stop recorder failed. Need options."));
                }
                return;
            }
            config.put("recorderId", options.getRecorderId());
            this.signaling.sendRequestWithJson("stopRecorder", config,
                    new io.socket.client.Ack() {
                        @Override
                        public void call(Object... args) {
                            Logger.info("WooGeen-ConferenceClient", "stopRecorder");
                            if (callback == null) {
                                return;
                            }
                            try {
                                if (getMessageArg(0, args).equals("success")) {
                                    // A parse error or a missing "recorderId" is reported as "Stop
                                    // recorder failed.".
                                    JSONObject json = new JSONObject(getMessageArg(1, args));
                                    RecorderResult result = new RecorderResult();
                                    result.setRecorderId(json.getString("recorderId"));
                                    callback.onSuccess(result);
                                } else {
                                    String reason = getMessageArg(1, args);
                                    callback.onFailure(new WebRtcException(reason));
                                }
                            } catch (JSONException e) {
                                if (callback != null) {
                                    callback.onFailure(
                                            new WebRtcException("Stop recorder failed."));
                                }
                            }
                        }
                    });
        } catch (WebRtcException e) {
            if (callback != null) {
                callback.onFailure(e);
            }
        } catch (JSONException e) {
            if (callback != null) {
                callback.onFailure(new WebRtcException("Stop recorder failed." + e.getMessage()));
            }
        }
    }


    @Override
    public void onUserLeft(RoomParticipant participant, int participantCount,
                                  List<RoomParticipant> allUsers) {
        // Matched by id against the cache, and observers get the cached object rather than the one
        // passed in; a user not in the cache produces no notification.
        for (RoomParticipant user : remoteUsers) {
            if (!user.getId().equals(participant.getId())) {
                continue;
            }
            for (ConferenceObserver observer : observers) {
                observer.onUserLeft(user, participantCount, allUsers);
            }
            // Removing from a copy-on-write list during its iteration does not disturb the running
            // loop, and the loop stops here anyway.
            this.remoteUsers.remove(user);
            break;
        }
    }

    public void pauseVideo(final Stream stream, final ActionCallback<Void> callback) {
        // Sends 102 (video off) for a stream this client publishes; an RtspStream is identified by
        // its URL and any other stream by its server id.
        if (stream == null) {
            if (callback != null) {
                callback.onFailure(new WebRtcException("Cannot pause video on a NULL stream."));
            }
        } else {
            if  (stream instanceof RtspStream)
                sendControlMessage(((RtspStream) stream).getUrl(), true,
                        102, callback);
            else
                sendControlMessage(stream.getId(), true, 102, callback);
        }
    }

    public void playVideo(final Stream stream, final ActionCallback<Void> callback) {
        // Sends 101 (video on) for a published stream, with the same RTSP-by-URL rule as
        // pauseVideo.
        if (stream == null) {
            if (callback != null) {
                callback.onFailure(new WebRtcException("Cannot play video on a NULL stream."));
            }
        } else {
            if  (stream instanceof RtspStream)
                sendControlMessage(((RtspStream) stream).getUrl(), true,
                        101, callback);
            else
                sendControlMessage(stream.getId(), true, 101, callback);
        }
    }

    public void pauseAudio(final Stream stream, final ActionCallback<Void> callback) {
        // Sends 104 (audio off) for a published stream, identifying RtspStream by URL.
        if (stream == null) {
            if (callback != null) {
                callback.onFailure(new WebRtcException("Cannot pause audio on a NULL stream."));
            }
        } else {
            if  (stream instanceof RtspStream)
                sendControlMessage(((RtspStream) stream).getUrl(), true,
                        104, callback);
            else
                sendControlMessage(stream.getId(), true, 104, callback);
        }
    }

    public void playAudio(final Stream stream, final ActionCallback<Void> callback) {
        // Sends 103 (audio on) for a published stream, identifying RtspStream by URL.
        if (stream == null) {
            if (callback != null) {
                callback.onFailure(new WebRtcException("Cannot play audio on a NULL stream."));
            }
        } else {
            if  (stream instanceof RtspStream)
                sendControlMessage(((RtspStream) stream).getUrl(), true,
                        103, callback);
            else
                sendControlMessage(stream.getId(), true, 103, callback);
        }
    }

    public void playAudio(final RemoteMediaStream stream, final ActionCallback<Void>
            callback) {
        // Subscribe-side variant: the id must belong to a subscribe channel, and 103 becomes the
        // action "audio-in-on".
        if (stream == null) {
            if (callback != null) {
                callback.onFailure(new WebRtcException("Cannot play audio on a NULL stream."));
            }
        } else {
            sendControlMessage(stream.getId(),
                    false, 103, callback);
        }
    }

    public void pauseAudio(final RemoteMediaStream stream, final ActionCallback<Void>
            callback) {
        // Subscribe-side variant sending 104, giving the action "audio-in-off".
        if (stream == null) {
            if (callback != null) {
                callback.onFailure(new WebRtcException("Cannot pause audio on a NULL stream."));
            }
        } else {
            sendControlMessage(stream.getId(), false, 104,
                    callback);
        }
    }

    public synchronized void unsubscribe(final RemoteMediaStream stream,
                                         final ActionCallback<Void> callback) {
        try {
            // Unlike unpublish, this sends an "unsubscribe" event with no acknowledgement, closes
            // and drops the channel at once, and reports success straight away.
            if (!checkRoomState(RoomState.CONNECTED, callback)) {
                return;
            }
            // Invalid input is thrown and caught below, so it reaches the callback like other
            // failures.
            if (subscribeChannels == null || stream == null || stream.getId().equals("")) {
                throw new WebRtcException("Stream is invalid.");
            }
            for (int i = 0; i < subscribeChannels.size(); i++) {
                PeerChannel channel = subscribeChannels.get(i);
                if (channel.getStreamId().equals(stream.getId())) {
                    Logger.info("WooGeen-ConferenceClient", "UnSubscribe" + stream.getId());
                    // A failure to send the event is thrown before the channel is closed, leaving
                    // it in the list.
                    signaling.sendEvent("unsubscribe", stream.getId());
                    channel.close();
                    // Removing during an index loop is fine here because the method returns at
                    // once.
                    subscribeChannels.remove(channel);
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                    return;
                }
            }
            if (callback != null) {
                callback.onFailure(new WebRtcException("Invalid remote stream."));
            }
        } catch (WebRtcException e) {
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }

    @Override
    public void onSubscribeSucceed(final MediaStream stream) {
        callbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (stream == null) {
                    Logger.error("WooGeen-ConferenceClient", "onSubscribeSucceed failed, stream=null");
                    return;
                }
                try {
                    // Looked up by server stream id, the key subscribe registered, and removed
                    // whether or not a callback was found.
                    ActionCallback<RemoteMediaStream> cb = subscribeCallbacks.get(stream.getId());
                    if (cb != null) {
                        cb.onSuccess((RemoteMediaStream) stream);
                    }
                    subscribeCallbacks.remove(stream.getId());
                    // Clearing the shared options here means the next plain subscribe uses the
                    // stream's own media and the default codec.
                    subscribeOptions = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.warning("WooGeen-ConferenceClient", "onSubscribeSucceed, exception: "
                            + e.getMessage());
                    return;
                }

            }
        });
    }

    @Override
    public void onSubscribeFailed(final MediaStream stream, final String errorMsg) {
        callbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (stream == null) {
                    Logger.error("WooGeen-ConferenceClient", "onSubscribeFailed failed, stream=null");
                    return;
                }
                try {
                    // Fails the pending subscribe callback with the channel's message and frees
                    // the id for another attempt; subscribeOptions are kept.
                    ActionCallback<RemoteMediaStream> cb = subscribeCallbacks.get(stream.getId());
                    if (cb != null) {
                        cb.onFailure(new WebRtcException(errorMsg));
                    }
                    subscribeCallbacks.remove(stream.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.warning("WooGeen-ConferenceClient", "onSubscribeFailed, exception: "
                            + e.getMessage());
                    return;
                }

            }
        });
    }

    @Override
    public void onStreamRemoved(String streamId) {
        for (RemoteMediaStream stream : this.remoteStreams) {
            if (!stream.getId().equals(streamId)) {
                continue;
            }
            // Observers are told before the stream leaves the cache.
            for (ConferenceObserver observer : observers) {
                observer.onStreamRemoved(stream);
            }
            // Removing from an ArrayList inside its for-each is allowed only because the loop
            // stops right after.
            this.remoteStreams.remove(stream);
            break;
        }
    }

    @Override
    public void onReconnecting() {
    }

    @Override
    public void onDisconnected() {
        // Set first, so calls made from observer callbacks below are rejected as not connected.
        setRoomState(RoomState.DISCONNECTED);
        // Takes the head repeatedly instead of iterating, so closing and removing never modifies a
        // list under an active iterator.
        while (publishChannels != null && publishChannels.size() > 0) {
            PeerChannel channel = publishChannels.get(0);
            channel.close();
            publishChannels.remove(channel);
        }

        while (subscribeChannels != null && subscribeChannels.size() > 0) {
            PeerChannel channel = subscribeChannels.get(0);
            channel.close();
            subscribeChannels.remove(channel);
        }
        // The message names both publish and unpublish because publishCallbacks holds both kinds.
        if (publishCallbacks != null && publishCallbacks.size() > 0) {
            failPendingOperations(OperationType.PUBLISH, new WebRtcException(
                    "Left conference before publish or unpublish complete."));
        }

        if (subscribeCallbacks != null && subscribeCallbacks.size() > 0) {
            failPendingOperations(OperationType.SUBSCRIBE, new WebRtcException(
                    "Left conference before subscribe complete."));
        }

        this.remoteUsers.clear();
        this.remoteStreams.clear();
        this.publishedUrls.clear();
        // Observers hear onServerDisconnected only after all channels are closed and all caches
        // are empty.
        for (ConferenceObserver observer : observers) {
            observer.onServerDisconnected();
        }
    }

    @Override
    public void onChannelError(MediaStream stream, String errorMsg) {
        // Forwards the channel's error only and does not close or remove the channel.
        for (ConferenceObserver observer : observers) {
            observer.onStreamError(stream, new WebRtcException(errorMsg));
        }
    }

    @Override
    public void onRecordStarted(String recorderId) {
        // Forwards the recorder id to each observer's onRecordStarted.
        for (ConferenceObserver observer : observers) {
            observer.onRecordStarted(recorderId);
        }
    }

    @Override
    public void onOutputRemoved(String outputId) {
        // Forwards the removed output id to each observer as onLiveShowEnded.
        for (ConferenceObserver observer : observers) {
            observer.onLiveShowEnded(outputId);
        }
    }

    @Override
    public void onRecordStopped(String recorderId) {
        // Forwards the stopped recorder id to each observer's onRecordStoped.
        for (ConferenceObserver observer : observers) {
            observer.onRecordStoped(recorderId);
        }
    }
}
