/*
 * Declares login, which reports through an ApiManager.Listener, and a driver-account load, which
 * reports through an okhttp Callback, so implementations must deliver each result through its own
 * interface.
 */
package com.wellaria.huolala.model;

import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.okhttp.callback.Callback;

public interface IUserBiz {
    void login(String mobile,
               String passwd,
               String long_token,
               String deviceType,
               String version,
               boolean fromPasswd,
               String countryCode,
               ApiManager.Listener listener);

    void LoadDriverAccout(Callback callback);
}
