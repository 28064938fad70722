/*
 * Requests the VIP list, or a VIP coupon by id, through the shared ApiManager2, and each request
 * reports to the Callback passed in.
 */
package com.wellaria.huolala.model;

import com.wellaria.huolala.api.ApiManager2;
import com.wellaria.huolala.okhttp.callback.Callback;

public class VanVipList implements IVanVipList {
    @Override
    public void getVanVipList(Callback vipListCallback) {
        ApiManager2.getInstance().vanVipList(vipListCallback);
    }

    @Override
    public void getVanCoupon(String id, Callback vipCouponCallback) {
        ApiManager2.getInstance().vanVipCoupon(id, vipCouponCallback);
    }
}
