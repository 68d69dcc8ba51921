/*
 * A single-method callback whose result is untyped, so each subinterface states what the result
 * holds on success.
 */
package com.galdarix.user.center.openapi.handler;

import com.galdarix.user.center.model.BaseError;

/** Told how a user-center request ended: its result on success, else the error. */
public interface BaseCallHandler {
    void complete(Boolean success, Object result, BaseError error);
}
