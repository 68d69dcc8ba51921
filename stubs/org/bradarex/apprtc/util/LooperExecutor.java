/* Stand-in for the video-call SDK's LooperExecutor (org.bradarex.apprtc.util), written from its callers: runs
 * tasks one at a time, in order, on a thread of its own between requestStart and requestStop. */
package org.bradarex.apprtc.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LooperExecutor implements Executor {
    private ExecutorService thread;

    public synchronized void requestStart() {
        if (thread == null) {
            thread = Executors.newSingleThreadExecutor();
        }
    }

    /** Tasks already queued still run; later ones are dropped. */
    public synchronized void requestStop() {
        if (thread != null) {
            thread.shutdown();
            thread = null;
        }
    }

    @Override
    public synchronized void execute(Runnable task) {
        if (thread == null) {
            LogUtil.w("VideoConf", "LooperExecutor", "Running looper executor without calling requestStart()");
            return;
        }
        thread.execute(task);
    }
}
