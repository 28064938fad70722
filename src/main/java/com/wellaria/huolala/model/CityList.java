/*
 * Wraps the list of CityListInfo entries held under city_info_item.
 */
package com.wellaria.huolala.model;

import java.util.List;

public class CityList {
    public List<CityListInfo> city_info_item;
}
