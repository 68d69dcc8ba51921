/* Stand-in for the video-call SDK's call-quality grader (com.renvaza.quality): grades each stats tick by its
 * packet loss (0 good, 1 fair, 2 poor) and tells the listener when the grade changes. */
package com.renvaza.quality;

import com.intel.webrtc.base.ConnectionStats;

public class QualityDegreeManager {

    public interface ConferenceEventListener {
        void onQualityDegreeReady(int degree);
    }

    private ConferenceEventListener listener;
    private int degree = -1;

    public void setEventListener(ConferenceEventListener listener) {
        this.listener = listener;
    }

    /** A null tick (no streams yet) changes nothing. */
    public void updateStats(ConnectionStats stats, boolean audioOnly) {
        if (stats == null) {
            return;
        }
        long total = stats.packetsReceived + stats.packetsLost;
        double loss = total == 0 ? 0 : (double) stats.packetsLost / total;
        // Audio stands more loss than video before it sounds bad.
        double scale = audioOnly ? 2 : 1;
        int next = loss < 0.02 * scale ? 0 : loss < 0.10 * scale ? 1 : 2;
        if (next != degree) {
            degree = next;
            if (listener != null) {
                listener.onQualityDegreeReady(next);
            }
        }
    }

    public void release() {
        listener = null;
        degree = -1;
    }
}
