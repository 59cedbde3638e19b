/*
 * Holds one unread flag, set only by the constructor or by Gson when a stored list is read back.
 */
package com.fendatro.basecommonlibrary.model;

/**
 * Whether an account has unread messages.
 */
public class MaxIdWraper {
    private boolean unRead;

    public MaxIdWraper(boolean unRead) {
        this.unRead = unRead;
    }

    public boolean isUnRead() {
        return unRead;
    }
}
