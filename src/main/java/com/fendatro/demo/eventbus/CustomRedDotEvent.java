/*
 * Carries whether the customer-service red dot should show; the flag cannot change once the event
 * is posted.
 */
package com.fendatro.demo.eventbus;

/**
 * The customer service red dot.
 */
public class CustomRedDotEvent {
    private final boolean isRedDot;

    public CustomRedDotEvent(boolean isRedDot) {
        this.isRedDot = isRedDot;
    }

    public boolean isRedDot() {
        return isRedDot;
    }
}
