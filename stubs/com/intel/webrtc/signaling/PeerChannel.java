/* Stand-in for the Intel WebRTC client SDK (com.intel.webrtc.signaling): the peer connection of one
 * published or subscribed stream. The media engine is native and absent here, so no media flows; the
 * channel still negotiates over the conference signalling: it sends an offer describing the stream's
 * tracks and codec ("signaling_message"), and the server's answer and "ready" (or "failed") decide
 * whether the publish or subscribe succeeds. */
package com.intel.webrtc.signaling;

import com.intel.webrtc.base.ActionCallback;
import com.intel.webrtc.base.ConnectionStats;
import com.intel.webrtc.base.LocalMediaStream;
import com.intel.webrtc.base.MediaCodec.AudioCodec;
import com.intel.webrtc.base.MediaCodec.VideoCodec;
import com.intel.webrtc.base.MediaStream;
import com.intel.webrtc.base.RemoteMediaStream;
import com.intel.webrtc.base.WebRtcException;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.PeerConnection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class PeerChannel {

    interface ChannelListener {
        void onPublishSucceed(MediaStream stream);

        void onPublishFailed(MediaStream stream, String errorMsg);

        void onSubscribeSucceed(MediaStream stream);

        void onSubscribeFailed(MediaStream stream, String errorMsg);

        void onChannelError(MediaStream stream, String errorMsg);
    }

    private static final List<PeerConnection.IceServer> iceServers = new CopyOnWriteArrayList<>();
    private static VideoCodec videoCodec = VideoCodec.VP8;
    private static AudioCodec audioCodec = AudioCodec.OPUS;

    final MediaStream stream;
    private final ConferenceSignaling signaling;
    private final ChannelListener listener;
    private final boolean publish;
    private final boolean video;
    private final boolean audio;
    private boolean answered;
    private boolean closed;
    private int maxBitrate = Integer.MAX_VALUE;

    static void addIceServer(PeerConnection.IceServer server) {
        iceServers.add(server);
    }

    static void preferCodec(VideoCodec codec) {
        if (codec != null) {
            videoCodec = codec;
        }
    }

    static void preferAudioCodec(AudioCodec codec) {
        if (codec != null) {
            audioCodec = codec;
        }
    }

    /** A publishing channel: the offer goes out on start(). */
    PeerChannel(ConferenceSignaling signaling, ChannelListener listener, LocalMediaStream stream) {
        this.signaling = signaling;
        this.listener = listener;
        this.stream = stream;
        this.publish = true;
        this.video = stream.hasVideo();
        this.audio = stream.hasAudio();
    }

    /** A subscribing channel: the offer goes out on start(). */
    PeerChannel(ConferenceSignaling signaling, ChannelListener listener, RemoteMediaStream stream,
                boolean video, boolean audio) {
        this.signaling = signaling;
        this.listener = listener;
        this.stream = stream;
        this.publish = false;
        this.video = video;
        this.audio = audio;
    }

    void start() {
        sendOffer();
    }

    String getStreamId() {
        return stream.getId();
    }

    String getLocalId() {
        return stream.getLocalId();
    }

    void setEncodingParameters(int maxBitrateKbps, int minBitrateKbps, int keyFrameInterval, int maxFrameRate) {
        maxBitrate = maxBitrateKbps;
    }

    private String offerSdp() {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + Math.abs(stream.getLocalId().hashCode())
                + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        String direction = publish ? "a=sendonly\r\n" : "a=recvonly\r\n";
        if (audio) {
            sdp.append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=rtpmap:111 ").append(audioCodec).append("/48000/2\r\n")
                    .append(direction);
        }
        if (video) {
            sdp.append("m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=rtpmap:96 ").append(videoCodec).append("/90000\r\n")
                    .append(direction);
            if (publish && maxBitrate != Integer.MAX_VALUE) {
                sdp.append("b=AS:").append(maxBitrate).append("\r\n");
            }
        }
        return sdp.toString();
    }

    private void sendOffer() {
        try {
            JSONObject offer = new JSONObject();
            offer.put("type", "offer");
            offer.put("sdp", offerSdp());
            JSONObject msg = new JSONObject();
            // A published stream is named by "streamId", a subscribed one by "peerId"; the server answers alike.
            msg.put(publish ? "streamId" : "peerId", stream.getId());
            msg.put("msg", offer);
            signaling.sendRequestWithJson("signaling_message", msg, null);
        } catch (WebRtcException | JSONException e) {
            fail(e.getMessage());
        }
    }

    /** A message of the server for this channel: "answer", then "ready" once connected, or "failed". */
    void handleSignalingMessage(String message) {
        if (closed) {
            return;
        }
        try {
            JSONObject msg = new JSONObject(message);
            String type = msg.optString("type");
            if ("answer".equals(type)) {
                answered = true;
            } else if ("ready".equals(type) && answered) {
                if (publish) {
                    listener.onPublishSucceed(stream);
                } else {
                    listener.onSubscribeSucceed(stream);
                }
            } else if ("failed".equals(type)) {
                fail(msg.optString("reason", "Peer connection failed."));
            }
        } catch (JSONException e) {
            listener.onChannelError(stream, "Bad signalling message: " + message);
        }
    }

    private void fail(String reason) {
        if (publish) {
            listener.onPublishFailed(stream, reason);
        } else {
            listener.onSubscribeFailed(stream, reason);
        }
    }

    /** Figures of the connection; with no media engine every counter is zero. */
    void getStats(ActionCallback<ConnectionStats> callback) {
        if (closed) {
            callback.onFailure(new WebRtcException("Channel is closed."));
            return;
        }
        ConnectionStats stats = new ConnectionStats();
        stats.timeStamp = System.currentTimeMillis();
        callback.onSuccess(stats);
    }

    void close() {
        closed = true;
    }
}
