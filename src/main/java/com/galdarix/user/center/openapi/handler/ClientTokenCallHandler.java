package com.galdarix.user.center.openapi.handler;

/** Told how a token request ended; the result is the token. */
public interface ClientTokenCallHandler extends BaseCallHandler {
}
