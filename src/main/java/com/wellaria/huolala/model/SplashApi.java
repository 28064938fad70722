/*
 * Issues two start-up requests: a GET for new metadata built directly with OkHttpUtils, and a
 * city-list request forwarded to ApiManager2 with its five int arguments unchanged.
 */
package com.wellaria.huolala.model;

import com.wellaria.huolala.api.ApiManager2;
import com.wellaria.huolala.okhttp.OkHttpUtils;
import com.wellaria.huolala.okhttp.callback.Callback;
import com.wellaria.huolala.utils.FileUtils;

public class SplashApi implements ISplashApi {
    @Override
    public void RequestNewMeta(String url, String revision, String time, Callback versionUpdateCallback) {
        // The link is written to the log before the request is built, so it is recorded whatever
        // the request's outcome.
        FileUtils.saveLog("request link:  " + url, true, "request_link");
        // revision and _t are added as parameters from the caller's strings as given, and the
        // response goes to versionUpdateCallback.
        OkHttpUtils
                .get()
                .url(url)
                .addParams("revision", revision)
                .addParams("_t", time)
                .build()
                .execute(versionUpdateCallback);
    }

    @Override
    public void RequestCityList(int cityId, int vehicle_price, int spec_req, int vehicle_std, int zone, Callback cityListCallBack) {
        ApiManager2.getInstance().vanCityInfo(cityId, vehicle_price, spec_req, vehicle_std, zone, cityListCallBack);

    }
}
