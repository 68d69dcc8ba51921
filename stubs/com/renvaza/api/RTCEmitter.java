/* Stand-in for the video-call SDK's event emitter (com.renvaza.api): named events delivered to listeners. */
package com.renvaza.api;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RTCEmitter {

    public interface Listener {
        void call(Object... args);
    }

    private final Map<String, List<Listener>> listeners = new ConcurrentHashMap<>();

    public RTCEmitter on(String event, Listener listener) {
        List<Listener> list = listeners.get(event);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(event, list);
        }
        list.add(listener);
        return this;
    }

    public RTCEmitter off(String event, Listener listener) {
        List<Listener> list = listeners.get(event);
        if (list != null) {
            list.remove(listener);
        }
        return this;
    }

    public RTCEmitter off() {
        listeners.clear();
        return this;
    }

    public boolean hasListeners(String event) {
        List<Listener> list = listeners.get(event);
        return list != null && !list.isEmpty();
    }

    public RTCEmitter emit(String event, Object... args) {
        List<Listener> list = listeners.get(event);
        if (list != null) {
            for (Listener l : list) {
                l.call(args);
            }
        }
        return this;
    }
}
