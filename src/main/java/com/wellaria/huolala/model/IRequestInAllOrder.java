/*
 * Declares fetching orders for a device Location and switching duty on or off, each reporting
 * through a Callback.
 */
package com.wellaria.huolala.model;

import android.location.Location;

import com.wellaria.huolala.okhttp.callback.Callback;

public interface IRequestInAllOrder {
    void getOrderList(Location location, Callback callback);
    void onDuty(Callback callback);
    void offDuty(Callback callback);
}
