/*
 * Declares a JCA Provider with a fixed name, version 1.0 and an info text; its constructor adds no
 * algorithm entries.
 */
package com.solvirio.android.iptvbind;

import java.security.Provider;

/**
 * The security provider AesCbcCipher registers for its AES/CBC/PKCS7Padding cipher.
 */
public class SecurityProvider extends Provider {

    public SecurityProvider() {
        super("SecurityProvider", 1.0, "AES/CBC/PKCS7Padding for the IPTV binding");
    }
}
