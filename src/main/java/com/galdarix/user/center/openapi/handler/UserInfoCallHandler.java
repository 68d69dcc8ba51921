package com.galdarix.user.center.openapi.handler;

/** Told how a user-info request ended; the result is the JSON text of the user. */
public interface UserInfoCallHandler extends BaseCallHandler {
}
