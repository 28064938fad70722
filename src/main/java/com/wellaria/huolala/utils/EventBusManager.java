package com.wellaria.huolala.utils;

import android.util.Log;

import java.util.HashMap;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * App-wide event bus (greenrobot EventBus 2.x): subscribers declare
 * {@code public void onEvent(EventBusManager.BundledEvent)} and receive it on the posting thread.
 * Registering an object twice, or one without an onEvent method, is ignored instead of thrown.
 */
public class EventBusManager {
    private static final String TAG = "EventBusManager";
    private static EventBusManager instance;
    private final EventBus bus = new EventBus();

    public static synchronized EventBusManager getInstance() {
        if (instance == null) {
            instance = new EventBusManager();
        }
        return instance;
    }

    private EventBusManager() {
    }

    public void register(Object subscriber) {
        register(subscriber, false);
    }

    /** Also delivers the last sticky event at once. */
    public void registerSticky(Object subscriber) {
        register(subscriber, true);
    }

    private synchronized void register(Object subscriber, boolean sticky) {
        if (subscriber == null || bus.isRegistered(subscriber)) return;
        try {
            if (sticky) bus.registerSticky(subscriber);
            else bus.register(subscriber);
        } catch (EventBusException e) {
            Log.w(TAG, "not registered: " + e.getMessage());
        }
    }

    public synchronized void unregister(Object subscriber) {
        if (subscriber != null && bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public void post(BundledEvent event) {
        bus.post(event);
    }

    /** Posts and keeps the event for later registerSticky calls until removeSticky. */
    public void postSticky(BundledEvent event) {
        bus.postSticky(event);
    }

    public void removeSticky(BundledEvent event) {
        bus.removeStickyEvent(event);
    }

    /**
     * A named event with a bag of values: new BundledEvent("name").put("k", v).put(...).
     */
    public static class BundledEvent {
        private final String name;
        private final HashMap<String, Object> values = new HashMap<String, Object>();

        public BundledEvent(String name) {
            this.name = name;
        }

        public BundledEvent put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        /** The value put under key, or null. */
        public Object get(String key) {
            return values.get(key);
        }

        public boolean isMatching(String eventName) {
            return name != null && name.equals(eventName);
        }

        @Override
        public String toString() {
            return "BundledEvent(" + name + ", " + values + ")";
        }
    }
}
