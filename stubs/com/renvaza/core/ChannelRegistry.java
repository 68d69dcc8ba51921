/* Stand-in for the video-call SDK's channel registry (com.renvaza.core): the open signal channels, which are
 * told when the SIP server has to be changed. */
package com.renvaza.core;

import com.renvaza.disaster.DisasterListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChannelRegistry {

    private static final ChannelRegistry INSTANCE = new ChannelRegistry();
    private final Map<String, DisasterListener> channels = new ConcurrentHashMap<>();

    public static ChannelRegistry getInstance() {
        return INSTANCE;
    }

    public void register(String name, DisasterListener channel) {
        channels.put(name, channel);
    }

    public void unregister(String name) {
        channels.remove(name);
    }

    void notifyDisaster() {
        for (DisasterListener channel : channels.values()) {
            channel.onDisasterOccurred();
        }
    }
}
