/* Stand-in for the native WebRTC library (org.webrtc), which has no media engine on the JVM: one statistics report of a connection. */
package org.webrtc;

/**
 * Unlike the library's report, this one has no values array of name-value pairs.
 */
public class StatsReport {
    public final String id;
    public final String type;
    public final double timestamp;

    public StatsReport(String id, String type, double timestamp) {
        this.id = id;
        this.type = type;
        this.timestamp = timestamp;
    }
}
