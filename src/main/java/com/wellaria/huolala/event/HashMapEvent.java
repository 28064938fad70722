/*
 * Pairs an event name with a map of values. A non-null caller map is copied, so later edits to the
 * caller's map don't show through.
 */
package com.wellaria.huolala.event;

import java.util.HashMap;

public class HashMapEvent {
    public String event;
    public HashMap<String, Object> hashMap = new HashMap<>();

    public HashMapEvent(String event, HashMap<String, Object> hashMap) {
        this.event = event;
        if (hashMap != null) {
            this.hashMap = new HashMap<>(hashMap);
        }
    }
}
