/*
 * A callback pair with no state of its own: one carries the login outcome with a message, the
 * other asks for a new scan.
 */
package com.galdarix.user.center.code;

/** Told how a scan login ended: a result, or that the code is to be scanned again. */
public interface UserCenterLoginResult {
    void onResult(Boolean success, String msg);

    void retryScanCode();
}
