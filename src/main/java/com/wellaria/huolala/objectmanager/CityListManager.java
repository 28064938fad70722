/*
 * Turns a city list JSON reply into a CityInfoData holding the success flag and one CityInfo per
 * entry of the "data" array. Each field is copied only when its key is present, so absent keys
 * leave the CityInfo defaults in place. Any JSONException ends parsing with success forced to
 * false.
 */
package com.wellaria.huolala.objectmanager;

import com.wellaria.huolala.object.CityInfo;
import com.wellaria.huolala.object.CityInfoData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityListManager
{
    public static CityInfoData parseCityJson(String jsonString)
    {
        CityInfoData cityInfoData = new CityInfoData();
        try
        {
            JSONObject city_position_data = new JSONObject(jsonString);
            JSONArray city_position_array = null;
            // Without a "success" key the flag keeps whatever value CityInfoData starts with.
            if (city_position_data.has("success"))
            {
                cityInfoData.setSuccess(city_position_data.getBoolean("success"));
            }
            if (city_position_data.has("data"))
            {
                city_position_array = city_position_data.getJSONArray("data");
            }
            ArrayList<CityInfo> data = new ArrayList<CityInfo>();
            // The null check lets a reply with no "data" key yield an empty list rather than
            // failing.
            for (int i = 0; city_position_array != null && i < city_position_array.length(); i++)
            {
                JSONObject position_info = city_position_array.getJSONObject(i);
                CityInfo cityCoordinate   = new CityInfo();
                if (position_info.has("idvanLocality"))
                {
                    cityCoordinate.setIdvanLocality(position_info.getString("idvanLocality"));
                }
                if (position_info.has("name"))
                {
                    cityCoordinate.setName(position_info.getString("name"));
                }
                if (position_info.has("latitude"))
                {
                    // Coordinates are read as strings and then parsed, so a value such as "22.54"
                    // becomes the double 22.54.
                    cityCoordinate.setLatitude(Double.valueOf(position_info.getString("latitude")));
                }
                if (position_info.has("longitude"))
                {
                    cityCoordinate.setLongitude(Double.valueOf(position_info.getString("longitude")));
                }
                if (position_info.has("enable")) {
                    cityCoordinate.setEnable(position_info.getBoolean("enable"));
                }
                data.add(cityCoordinate);
            }
            cityInfoData.setData(data);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // setData is skipped on this path, so a malformed element leaves no list set at all,
            // not a partial one.
            cityInfoData.setSuccess(false);
        }
        return cityInfoData;
    }
}
