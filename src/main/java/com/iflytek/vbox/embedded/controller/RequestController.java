/*
 * Keeps one static Volley queue. initial must run before any postRequest, since postRequest adds
 * straight to the queue and fails while the queue is still null.
 */
package com.iflytek.vbox.embedded.controller;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley queue of the program: requests are posted here, tagged, and cancelled by tag.
 */
public class RequestController {

    public static RequestQueue requestQueue;

    /** Creates and starts the queue once; later calls keep the running queue. */
    public static synchronized void initial(Context context) {
        if (requestQueue == null) {
            // The application context is used so the queue does not keep an Activity alive.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    public static void postRequest(Request<?> request) {
        requestQueue.add(request);
    }

    /** Posts the request under tag, so cancelAllRequest(tag) cancels it. */
    public static void postRequest(Request<?> request, Object tag) {
        request.setTag(tag);
        requestQueue.add(request);
    }

    public static void cancelAllRequest(Object tag) {
        // Does nothing before initial has run or when the tag is null.
        if (requestQueue != null && tag != null) {
            requestQueue.cancelAll(tag);
        }
    }
}
