/*
 * Plain data holder for a vehicle kind: its name, numeric type and lists of CityListInfo
 * special-requirement and standard items.
 */
package com.wellaria.huolala.Presenter;

import com.wellaria.huolala.model.CityListInfo;

import java.util.List;

public class Vehicle {
    public String name;
    public int vehicle_type;
    public List<CityListInfo.SpecReq> spec_req_item;
    public List<CityListInfo.VehicleStd> vehicle_std_item;
}
