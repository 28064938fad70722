/*
 * Wraps a single OrderDetail in order_detail_info, which stays null until assigned.
 */
package com.wellaria.huolala.model;

public class OrderDetailData {
    //订单详情信息
    public OrderDetail order_detail_info;

}
