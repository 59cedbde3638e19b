/*
 * Carries the read string unchanged; its meaning is decided by whoever posts the event and whoever
 * handles it.
 */
package com.fendatro.demo.eventbus;

/**
 * Unread notices: read "0" asks the server how many there are.
 */
public class RedPointShowEvent {
    private final String read;

    public RedPointShowEvent(String read) {
        this.read = read;
    }

    public String getRead() {
        return read;
    }
}
