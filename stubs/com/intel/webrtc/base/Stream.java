/* Stand-in for the Intel WebRTC client SDK (com.intel.webrtc.base): a media stream as the conference knows it: its server id, its tracks, its attributes and the
 * renderers it is shown in. The media engine here carries no media, so renderers get no frames. */
package com.intel.webrtc.base;

import org.webrtc.SurfaceViewRenderer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Stream {

    /** Something told of the stream's changes. */
    public interface Observer {
    }

    protected final List<Observer> observers = new CopyOnWriteArrayList<>();
    private final List<SurfaceViewRenderer> renderers = new CopyOnWriteArrayList<>();
    private String id = "";
    private Map<String, String> attributes;
    protected boolean video;
    protected boolean audio;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id == null ? "" : id;
    }

    public boolean hasVideo() {
        return video;
    }

    public boolean hasAudio() {
        return audio;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public void attach(SurfaceViewRenderer renderer) throws WebRtcIllegalArgumentException {
        if (renderer == null) {
            throw new WebRtcIllegalArgumentException("Renderer is null.");
        }
        if (!renderers.contains(renderer)) {
            renderers.add(renderer);
        }
    }

    public void detach(SurfaceViewRenderer renderer) throws WebRtcIllegalArgumentException {
        if (renderer == null || !renderers.remove(renderer)) {
            throw new WebRtcIllegalArgumentException("Renderer is not attached.");
        }
    }

    /** Takes the stream off every renderer. */
    public void detach() {
        renderers.clear();
    }
}
