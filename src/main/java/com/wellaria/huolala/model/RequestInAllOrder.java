/*
 * Forwards driver order-list and duty-state requests to the shared ApiManager2, with each outcome
 * delivered through the Callback passed in.
 */
package com.wellaria.huolala.model;

import android.location.Location;

import com.wellaria.huolala.api.ApiManager2;
import com.wellaria.huolala.okhttp.callback.Callback;

public class RequestInAllOrder implements IRequestInAllOrder {
    @Override
    public void getOrderList(Location location, Callback orderListCallBack) {
        ApiManager2.getInstance().vanRequestList(location, orderListCallBack);
    }

    @Override
    public void onDuty(Callback orderListCallBack) {
        // On duty and off duty go through the same vanAccountInfo call and differ only in the
        // first argument; the two empty strings fill the remaining parameters.
        ApiManager2.getInstance().vanAccountInfo("on_duty", "", "", orderListCallBack);
    }

    @Override
    public void offDuty(Callback orderListCallBack) {
        ApiManager2.getInstance().vanAccountInfo("off_duty", "", "", orderListCallBack);
    }
}
