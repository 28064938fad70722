/*
 * Compares orders by their time value in ascending order, returning 0 when times match. Comparing
 * instead of subtracting keeps very large or negative times from overflowing.
 */
package com.wellaria.huolala.object;

import java.util.Comparator;

/**
 * 订单排序,时间升序
 */
public class TimeLatestBeginComparator2 implements Comparator<OrderData> {

    public int compare(OrderData l, OrderData r) {
        if (l.getTime() > r.getTime()) {
            return 1;
        } else if (l.getTime() < r.getTime()) {
            return -1;
        } else {
            return 0;
        }
    }

}
