/*
 * Stand-in for the push SDK's client (com.iflytek.pushclient; its push server can't be had here): the thread that runs its tasks.
 */
package com.iflytek.pushclient.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class TaskExecutor {
    public static final Executor executor = Executors.newSingleThreadExecutor();

    private TaskExecutor() {
    }
}
