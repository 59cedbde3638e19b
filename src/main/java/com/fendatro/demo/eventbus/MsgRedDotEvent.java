/*
 * Carries whether the message red dot should show; the flag is read through isReadDot.
 */
package com.fendatro.demo.eventbus;

/**
 * The message red dot.
 */
public class MsgRedDotEvent {
    private final boolean isRedDot;

    public MsgRedDotEvent(boolean isRedDot) {
        this.isRedDot = isRedDot;
    }

    public boolean isReadDot() {
        return isRedDot;
    }
}
