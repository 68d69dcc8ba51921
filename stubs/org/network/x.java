/* Replacement for this app's copy of the xUtils library (see org.network.common.Callback): its entry point. */
package org.network;

import android.app.Application;

import org.network.http.HttpManager;

public final class x {
    private static Application app;
    private static boolean debug;
    private static final HttpManager HTTP = new HttpManager();

    private x() {
    }

    public static Application app() {
        // Null until Ext.init has run here; xUtils throws a RuntimeException asking for
        // x.Ext.init, except in a layout preview.
        return app;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static HttpManager http() {
        return HTTP;
    }

    public static class Ext {
        public static void init(Application application) {
            app = application;
        }

        public static void setDebug(boolean isDebug) {
            debug = isDebug;
        }
    }
}
