/* Stand-in for the video-call SDK's failover hook (com.renvaza.disaster): told when the SIP server keeps failing. */
package com.renvaza.disaster;

public interface DisasterListener {
    void onDisasterOccurred();
}
