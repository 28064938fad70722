/*
 * Declares a VIP-list request and a coupon request by spu_id, both answered through a Callback.
 */
package com.wellaria.huolala.model;

import com.wellaria.huolala.okhttp.callback.Callback;

public interface IVanVipList {
    void getVanVipList(Callback callback);
    void getVanCoupon(String spu_id,Callback callback);
}
