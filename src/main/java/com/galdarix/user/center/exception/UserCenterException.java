/*
 * An unchecked exception that holds only a message, so callers need not declare it or catch it.
 */
package com.galdarix.user.center.exception;

/** A user-center call that can't be made (for example no signed-in user). */
public class UserCenterException extends RuntimeException {
    public UserCenterException(String message) {
        super(message);
    }
}
