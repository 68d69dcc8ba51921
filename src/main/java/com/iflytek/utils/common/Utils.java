/*
 * Sleeps the calling thread and discards any InterruptedException, which clears the interrupt
 * flag.
 */
package com.iflytek.utils.common;

public class Utils {
    public static final void ThreadSleepNoException(int millSeconds) {
        try {
            Thread.sleep(millSeconds);
        } catch (InterruptedException e) {
        }
    }
}
