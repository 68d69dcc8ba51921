/* Stand-in for the native WebRTC library (org.webrtc), which has no media engine on the JVM: a video view; no frames come, so it stays blank. */
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView {
    private boolean mirror;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing here, whereas the library's renderer sets up its EGL context and render thread.
     */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents events) {
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    /** This app's copy of the library also takes the scaling as a number: 0-2 the ScalingType values, and the
     * video-call SDK's own 100 (fill) and 101 (fit). */
    public void setRenderScaleType(int scaleType) {
        if (scaleType >= 0 && scaleType < RendererCommon.ScalingType.values().length) {
            this.scalingType = RendererCommon.ScalingType.values()[scaleType];
        } else {
            this.scalingType = scaleType == 101 ? RendererCommon.ScalingType.SCALE_ASPECT_FIT
                    : RendererCommon.ScalingType.SCALE_ASPECT_FILL;
        }
    }

    /**
     * Empty here, whereas the library frees its EGL resources.
     */
    public void release() {
    }
}
