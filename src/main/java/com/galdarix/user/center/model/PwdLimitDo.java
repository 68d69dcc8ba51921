/*
 * A read-only rule set with no setters, so its values come only from parsing a reply.
 */
package com.galdarix.user.center.model;

/**
 * The rules a new password must meet: its length and the kinds of character it must hold.
 */
public class PwdLimitDo {
    /**
     * When a key is absent, the int bounds stay at 0 and the flags stay false.
     */
    private int lengthMin;
    private int lengthMax;
    private boolean hasUpperCase;
    private boolean hasLowerCase;
    private boolean hasNumber;
    private boolean hasSpecialChar;

    public int getLengthMin() {
        return lengthMin;
    }

    public int getLengthMax() {
        return lengthMax;
    }

    /**
     * The getters are named isHas... because the field names already start with "has", giving
     * isHasUpperCase and the like.
     */
    public boolean isHasUpperCase() {
        return hasUpperCase;
    }

    public boolean isHasLowerCase() {
        return hasLowerCase;
    }

    public boolean isHasNumber() {
        return hasNumber;
    }

    public boolean isHasSpecialChar() {
        return hasSpecialChar;
    }
}
