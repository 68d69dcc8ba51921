/* Stand-in for the video-call SDK's video view (com.renvaza.api), a renderer: the media engine delivers no
 * frames here, so the view shows its clear colour or, while frame drawing is off, its background picture. */
package com.renvaza.api;

import android.content.Context;
import android.net.Uri;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class WoogeenSurfaceRenderer extends SurfaceViewRenderer {

    public enum RenderType { LOCAL, FORWARD, MIX, SCREEN }

    public interface FrameEvent {
        void onFirstFrameAvailable(RenderType type);

        void onFirstFrameRendered(RenderType type);
    }

    /** Frame counts of what the view has shown. */
    public static class RenderStatistics {
        public int framesReceived;
        public int framesRendered;
    }

    private RenderType renderType = RenderType.LOCAL;
    private RenderStatistics statistics = new RenderStatistics();
    private Uri backgroundImageUri;
    private boolean frameRenderDisabled;
    private boolean telveLiaOn;

    public WoogeenSurfaceRenderer(Context context) {
        super(context);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents events, FrameEvent frameEvent) {
        init(sharedContext, events);
    }

    public void setRenderType(RenderType type) {
        renderType = type;
    }

    public void setClearColor(int color) {
        setBackgroundColor(color);
    }

    public RenderStatistics getStatistics() {
        return statistics;
    }

    public void setStatistics(RenderStatistics stats) {
        statistics = stats == null ? new RenderStatistics() : stats;
    }

    public void resetStatistics() {
        statistics = new RenderStatistics();
    }

    /** The zoom-following filter on the forward video. */
    public void setTelveLiaOn(boolean on) {
        telveLiaOn = on;
    }

    public void setmBackgroundImageUri(Uri uri) {
        backgroundImageUri = uri;
    }

    /** Stops drawing frames and shows the background picture instead. */
    public void makeBackgroundImage() {
        frameRenderDisabled = true;
        invalidate();
    }

    public boolean isDrawBackground() {
        return frameRenderDisabled && backgroundImageUri != null;
    }

    public void setDisableFrameRender(boolean disabled) {
        frameRenderDisabled = disabled;
    }

    public void enableFrameRender() {
        frameRenderDisabled = false;
    }
}
