/*
 * Pairs a price-item type code with an int amount, and names seven type codes, 1 to 7, for start
 * price, extra charge, coupon, special requirement, tip, vehicle standard and perk.
 */
package com.wellaria.huolala.model;

public class Price {

    public static final int START_PRICE = 1;//起步价
    public static final int EXCEED_PRICE = 2;//加价
    public static final int COUPON = 3;//优惠券

    public static final int SPEC_REQ = 4;//特殊要求
    public static final int TIPS = 5;//小费
    public static final int STD = 6;//车辆类型
    public static final int PERQUISITE = 7;//福利

    //类型
    public int type;
    //金额
    public int value;

    public int getType() {
        return type;
    }

    public Price setType(int type) {
        this.type = type;
        return this;
    }

    public int getValue() {
        return value;
    }

    public Price setValue(int value) {
        this.value = value;
        return this;
    }
}
