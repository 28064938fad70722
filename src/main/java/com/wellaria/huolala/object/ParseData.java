/*
 * Turns a JSON reply into a list of CityBean, one per entry of data.city, each holding that city's
 * name and the names of its districts.
 */
package com.wellaria.huolala.object;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析数据
 *
 */
public class ParseData {
	private List<CityBean> citylist;
	private List<String> list;
	
	/**
	 * json转对象
	 * @param jsonObj
	 * @return list
	 */
	public List<CityBean> parse(JSONObject jsonObj) {
		// A new list on every call, so lists returned by earlier calls are left as they were.
		citylist = new ArrayList<CityBean>();
		// With no data key, the empty list is returned.
		if(jsonObj.has("data")) {
			JSONObject dataObject;
			try {
				dataObject = jsonObj.getJSONObject("data");
				JSONArray cityArray = dataObject.getJSONArray("city");
				for (int i = 0; i < cityArray.length(); i++) {
					CityBean cityBean = new CityBean();
					String cityName = cityArray.getJSONObject(i).getString("name");
					JSONArray areasArray = cityArray.getJSONObject(i).getJSONArray("district");
					// A fresh list per city, so cities never share one area list.
					list = new ArrayList<String>();
					for (int j = 0; j < areasArray.length(); j++) {
						String areaName = areasArray.getJSONObject(j).getString("name");
						list.add(areaName);
					}
					cityBean.setName(cityName);
					cityBean.setAreas(list);
					citylist.add(cityBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		return citylist;
	}
}
