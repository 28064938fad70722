/*
 * Holds a push message's title and content, plus a PushData payload with an action, an order id, a
 * uuid and a timeslot that starts at 0.
 */
package com.wellaria.huolala.object;

public class PushObject {
    public String title;
    public String content;
    public PushData data;

    public class PushData {
        public String action;
        public String order_id;
        public String uuid;
        public int timeslot = 0; //时段
    }
}
