/*
 * Wraps a city list response: a success flag plus the list of CityInfo entries, with chainable
 * setters.
 */
package com.wellaria.huolala.object;

import java.util.List;

/** 获取司机开通城市列表
 *
 *
 */
public class CityInfoData
{



    /**
     * success : true
     */

    public boolean success;

    /**
     * enable : true
     * idvanLocality : hkg
     * latitude : 22.3666
     * longitude : 114.1212
     * name : 香港
     */

    public List<CityInfo> data;

    /**
     * Returns null when data was never set, since the field has no default.
     */
    public List<CityInfo> getData() {
        return data;
    }

    public CityInfoData setData(List<CityInfo> data)
    {
        this.data = data;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public CityInfoData setSuccess(boolean success)
    {
        this.success = success;
        return this;
    }


}
