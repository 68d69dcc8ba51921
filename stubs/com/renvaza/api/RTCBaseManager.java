/* Stand-in for the video-call SDK's call-manager base (com.renvaza.api): holds the context and the signal
 * channel, hands the channel's event, message and network events to the subclass's listeners, and runs
 * work on the UI thread. */
package com.renvaza.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class RTCBaseManager {

    protected final Context context;
    protected final RTCSignalChannel channel;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private RTCEmitter.Listener eventListener;
    private RTCEmitter.Listener messageListener;
    private RTCEmitter.Listener networkListener;

    protected RTCBaseManager(Context context, RTCSignalChannel channel) {
        this.context = context;
        this.channel = channel;
        if (channel != null) {
            eventListener = getEventListener();
            messageListener = getMessageListener();
            networkListener = getNetworkStatusListener();
            channel.on(RTCSignalChannel.RTC_EVENT, eventListener);
            channel.on(RTCSignalChannel.RTC_MESSAGE, messageListener);
            channel.on(RTCSignalChannel.RTC_NETWORK_CHANGE, networkListener);
            onListenersRegistered();
        }
    }

    protected abstract RTCEmitter.Listener getEventListener();

    protected abstract RTCEmitter.Listener getMessageListener();

    protected abstract RTCEmitter.Listener getNetworkStatusListener();

    protected abstract void onListenersRegistered();

    /** The app went to the background; a manager may pause its camera. */
    public void enterBackground() {
    }

    public void enterForeground() {
    }

    protected void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            uiHandler.post(runnable);
        }
    }

    /** Takes this manager's listeners off the channel. */
    public void destroy() {
        if (channel != null) {
            channel.off(RTCSignalChannel.RTC_EVENT, eventListener);
            channel.off(RTCSignalChannel.RTC_MESSAGE, messageListener);
            channel.off(RTCSignalChannel.RTC_NETWORK_CHANGE, networkListener);
        }
    }
}
