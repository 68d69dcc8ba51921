/* Stand-in for the video-call SDK's signalling contract (org.bradarex.apprtc), written from its callers
 * (SipRTCClient, TurnRTCClient, RTCPeerCallManager): what a signalling client does for one peer call and the
 * events it reports back. */
package org.bradarex.apprtc;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

import java.util.List;

public interface SignalingClient {

    /** The partner a call connects to. */
    class ConnectionParams {
        public final String roomId;
        public final String userName;

        public ConnectionParams(String roomId, String userName) {
            this.roomId = roomId;
            this.userName = userName;
        }
    }

    /** What the client learnt on connecting: the ICE servers and whether this side makes the offer. */
    class SignalingParameters {
        public final List<PeerConnection.IceServer> iceServers;
        public final boolean initiator;
        public final String clientId;

        public SignalingParameters(List<PeerConnection.IceServer> iceServers, boolean initiator, String clientId) {
            this.iceServers = iceServers;
            this.initiator = initiator;
            this.clientId = clientId;
        }
    }

    /** Events of a signalling client, reported on its executor. */
    interface SignalingEvents {
        void onConnectedToRoom(SignalingParameters params);

        void onRemoteDescription(SessionDescription sdp);

        void onRemoteIceCandidate(IceCandidate candidate);

        /** A message for the partner, to be carried by the caller's channel. */
        void onLocalMessageReady(String partnerId, String message);

        void onChannelError(String description);

        void onSipHangUp();
    }

    void connectToRoom(ConnectionParams params, boolean initiator);

    void sendOffer(SessionDescription sdp);

    void sendAnswer(SessionDescription sdp);

    void sendIceCandidate(IceCandidate candidate);

    void receiveOffer(String offer);

    void receiveAnswer(String answer);

    void receiveIceCandidate(String candidate);

    void applyRemoteDescription();

    void clearRemoteState();

    void disconnectFromRoom();
}
