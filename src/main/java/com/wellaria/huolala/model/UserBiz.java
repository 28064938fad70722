/*
 * Forwards login to ApiManager with a Listener and the driver-account load to ApiManager2 with a
 * Callback, so the two calls report back through different callback types.
 */
package com.wellaria.huolala.model;

import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.api.ApiManager2;
import com.wellaria.huolala.okhttp.callback.Callback;

public class UserBiz implements IUserBiz {
    @Override
    public void login(String type, String phone, String code, String deviceId, String push, boolean first, String phoneType, ApiManager.Listener loginListener) {
        ApiManager.getInstance().vanLogin(type, phone, code, deviceId, push, first, phoneType, loginListener);
    }

    @Override
    public void LoadDriverAccout(Callback driverAccoutCallBack) {
        ApiManager2.getInstance().vanAccount(driverAccoutCallBack);
    }
}
