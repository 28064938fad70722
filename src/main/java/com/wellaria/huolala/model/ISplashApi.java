/*
 * Declares two requests answered through a Callback: a city list selected by version, office,
 * zone, vehicle and accuracy ints, and new metadata keyed by three version strings.
 */
package com.wellaria.huolala.model;

import com.wellaria.huolala.okhttp.callback.Callback;

public interface ISplashApi {
    void RequestCityList(int version,int officeId,int zoneId,
                        int vehicleId,int accurate,Callback callback);

    void RequestNewMeta(String metaVersion,String tabVersion
            ,String navTabVersion,Callback callback);
}
