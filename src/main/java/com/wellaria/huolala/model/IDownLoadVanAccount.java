/*
 * Declares one van-account request whose result arrives through a Callback.
 */
package com.wellaria.huolala.model;

import com.wellaria.huolala.okhttp.callback.Callback;

public interface IDownLoadVanAccount {
    void downLoadVanAccount(Callback callback);
}
