/*
 * Pairs a total count with a list of OrderInfo records.
 */
package com.wellaria.huolala.model;

import java.util.List;

public class BaseOrderInfo {
    public int total;
    public List<OrderInfo> order_base_info;
}
