/* Replacement for the DroidParts library's Injector (org.droidparts): the application context. */
package org.droidparts;

import android.app.ActivityThread;
import android.content.Context;

public class Injector {
    public static Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}
