/*
 * Wraps greenrobot EventBus's default instance behind a lazily created singleton, so screens
 * register, unregister and post through one object.
 */
package com.lg.common.libary.event;

import de.greenrobot.event.EventBus;

/**
 * The library's event bus. Subscribers receive events in onEventMainThread; registering an object
 * that is already registered does nothing.
 */
public class ManagedEventBus {

    private static ManagedEventBus mInstance;
    private final EventBus mEventBus = EventBus.getDefault();

    public static synchronized ManagedEventBus getInstance() {
        if (mInstance == null) {
            mInstance = new ManagedEventBus();
        }
        return mInstance;
    }

    public void register(Object subscriber) {
        // The check keeps a second register call from reaching EventBus, which rejects a
        // subscriber that is already registered.
        if (!mEventBus.isRegistered(subscriber)) {
            mEventBus.register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        mEventBus.unregister(subscriber);
    }

    public void post(Object event) {
        mEventBus.post(event);
    }
}
