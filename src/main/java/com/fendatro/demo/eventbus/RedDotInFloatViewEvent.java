/*
 * Carries the floating icon's red-dot flag and, optionally, the customer-service and message
 * events it was derived from.
 */
package com.fendatro.demo.eventbus;

/**
 * The red dot on the floating icon, with the dots it stands for where they are known.
 */
public class RedDotInFloatViewEvent {
    private final boolean isRedDot;
    private CustomRedDotEvent customRedDotEvent;
    private MsgRedDotEvent msgRedDotEvent;

    /**
     * Leaves both detail events null, so anyone reading getCustomRedDotEvent or getMsgRedDotEvent
     * must check for null.
     */
    public RedDotInFloatViewEvent(boolean isRedDot) {
        this.isRedDot = isRedDot;
    }

    /**
     * Stores the detail events as given; either one may still be null.
     */
    public RedDotInFloatViewEvent(boolean isRedDot, CustomRedDotEvent customRedDotEvent, MsgRedDotEvent msgRedDotEvent) {
        this.isRedDot = isRedDot;
        this.customRedDotEvent = customRedDotEvent;
        this.msgRedDotEvent = msgRedDotEvent;
    }

    public boolean isRedDot() {
        return isRedDot;
    }

    public CustomRedDotEvent getCustomRedDotEvent() {
        return customRedDotEvent;
    }

    public MsgRedDotEvent getMsgRedDotEvent() {
        return msgRedDotEvent;
    }
}
