/* Stand-in for the native WebRTC library (org.webrtc), which has no media engine on the JVM: an OpenGL context that renderers share; there is no GL here. */
package org.webrtc;

public class EglBase {

    public interface Context {
    }

    private final Context context = new Context() {
    };

    public static EglBase create() {
        return new EglBase();
    }

    public static EglBase create(Context sharedContext) {
        // sharedContext is ignored and no EGL context is made; WebRTC's create makes one that
        // shares it.
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {
    }
}
