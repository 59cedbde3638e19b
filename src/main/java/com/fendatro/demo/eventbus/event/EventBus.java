/*
 * Forwards to greenrobot's process-wide default bus, so every caller posts to and registers on one
 * shared instance.
 */
package com.fendatro.demo.eventbus.event;

/**
 * The SDK's event bus: greenrobot's default bus, whose subscribers name their methods onEvent and
 * onEventMainThread.
 */
public class EventBus {

    public static de.greenrobot.event.EventBus getDefault() {
        return de.greenrobot.event.EventBus.getDefault();
    }
}
