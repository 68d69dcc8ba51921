/* Stand-in for the Intel WebRTC client SDK (com.intel.webrtc.signaling): TLS settings of the signalling connection. */
package com.intel.webrtc.signaling;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

public class ConnectionConfig {
    private SSLContext sslContext;
    private HostnameVerifier hostnameVerifier;

    public SSLContext getSslContext() {
        return sslContext;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }
}
