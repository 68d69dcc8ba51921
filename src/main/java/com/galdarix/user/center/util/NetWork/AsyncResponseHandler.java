/*
 * Only the result type is generic; success comes as a Boolean and the error as raw text.
 */
package com.galdarix.user.center.util.NetWork;

/** Told how an Async request ended, on the main thread: success, the result, and the error body on failure. */
public interface AsyncResponseHandler<T> {
    void execute(Boolean success, T result, String error);
}
