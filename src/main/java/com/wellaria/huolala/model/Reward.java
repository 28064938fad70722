/*
 * Holds a VIP reward as two ints, vip_days and vip_level, each with a getter and a chaining
 * setter.
 */
package com.wellaria.huolala.model;

public class Reward {
    //奖励天数
    public int vip_days;
    public int vip_level;

    public int getVip_days() {
        return vip_days;
    }

    public Reward setVip_days(int vip_days) {
        this.vip_days = vip_days;
        return this;
    }

    public int getVip_level() {
        return vip_level;
    }

    public Reward setVip_level(int vip_level) {
        this.vip_level = vip_level;
        return this;
    }
}
