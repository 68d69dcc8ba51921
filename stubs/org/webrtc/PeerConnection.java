/* Stand-in for the native WebRTC library (org.webrtc), which has no media engine on the JVM: a peer connection; here only its ICE server entries. */
package org.webrtc;

public class PeerConnection {

    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        public IceServer(String uri) {
            this(uri, "", "");
        }

        public IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }
    }
}
