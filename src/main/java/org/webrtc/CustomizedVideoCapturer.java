/*
 * Feeds frames from an ICustomizedVideoFrameGenerator into WebRTC as a VideoCapturer, pulling each
 * frame on a java.util.Timer thread. The constructor copies the size, fps and color format from
 * the generator. initialize stores the observer and creates the timer. startCapture then schedules
 * doCapture at a fixed period. Each tick passes the generator's next byte buffer to the observer
 * with a timestamp. stopCapture and dispose cancel the timer, and initialize must come before
 * startCapture.
 */
package org.webrtc;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class CustomizedVideoCapturer implements VideoCapturer {
    private static final String TAG = "CustomizedVideoCapturer";
    private ICustomizedVideoFrameGenerator generator = null;
    
    private Timer capturingTimer;
    private VideoCapturer.CapturerObserver observer;
    
    private boolean initialized;
    private int width;
    private int height;
    private int fps;
    private int bitrate;
    private ColorFormat colorFormat;
    
    public CustomizedVideoCapturer(ICustomizedVideoFrameGenerator gen) {
        if (gen == null) {
            throw new RuntimeException("Null generator");
        }

        // Rejects non-positive values here because fps later divides 1000 and width and height go
        // out with every frame.
        if (gen.getWidth() <= 0 || gen.getHeight() <= 0 || gen.getFps() <= 0) {
            throw new RuntimeException("Invalid parameters from generator. "
                             + " width: " + gen.getWidth()
                             + " height: " + gen.getHeight()
                             + " fps: " + gen.getFps());
        }
        
        generator = gen;
        width = generator.getWidth();
        height = generator.getHeight();
        fps = generator.getFps();
        colorFormat = generator.getColorFormat();
        initialized = false;
    }

    private void doCapture() {
        // Converts the boot-time clock from milliseconds to nanoseconds, so 5000 ms becomes
        // 5,000,000,000 ns, still at millisecond resolution.
        long timestamp = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
        
        if (generator == null) {
            throw new RuntimeException("Generator not initialized");
        }
        
        // Runs on the timer thread, with rotation always 0 and the size fixed in the constructor.
        observer.onByteBufferFrameCaptured(generator.generateNextFrame(), width, height, 0, timestamp, colorFormat);
    }
    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
    }

    @Override
    public void dispose() {
        if (capturingTimer != null) {
            capturingTimer.cancel();
        }
        if (generator != null) {
            generator = null;
        }
        // After dispose, startCapture is ignored until initialize runs again.
        initialized = false;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper,
            Context applicationContext, CapturerObserver capturerObserver) {
        observer = capturerObserver;
        Log.d("nzy", "initialize, observer null? " + (observer == null));
        capturingTimer = new Timer();
        initialized = true;
    }

    @Override
    public boolean isScreencast() {
        return false;
    }
    
    @Override
    public void startCapture(int width, int height, int framerate) {
        // Before initialize this call does nothing, and the arguments are unused because the size
        // and rate come from the generator.
        if (initialized) {
            if (capturingTimer == null) {
                capturingTimer = new Timer();
            }
            // Runs the first frame at once, then every 1000 / fps ms in integer division, so 30
            // fps gives 33 ms, about 30.3 frames per second.
            capturingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    doCapture();
                }
            }, 0, 1000 / fps);
        }
    }

    @Override
    public void stopCapture() {
        if (capturingTimer != null) {
            capturingTimer.cancel();
            // A cancelled Timer takes no new tasks, so clearing it lets the next startCapture
            // build a fresh one.
            capturingTimer = null;
        }
    }

}
