/*
 * Implements IDownLoadVanAccount by passing the callback straight to ApiManager2's vanAccount
 * request, which reports through it.
 */
package com.wellaria.huolala.model;

import com.wellaria.huolala.api.ApiManager2;
import com.wellaria.huolala.okhttp.callback.Callback;

public class DownLoadVanAccount implements IDownLoadVanAccount {
    @Override
    public void downLoadVanAccount(Callback callback) {
        ApiManager2.getInstance().vanAccount(callback);
    }
}
