/*
 * Describes one city with its id, name, VIP and sticker flags, zones and vehicles, plus inner
 * shapes for special requests and vehicle standards.
 */
package com.wellaria.huolala.model;

import com.wellaria.huolala.Presenter.Vehicle;

import java.util.List;

public class CityListInfo {
    public int city_id;

    public String name;

    public int enable_vip;

    /**
     * Non-static inner class, so an instance needs an enclosing CityListInfo.
     */
    public class SpecReq{
        public String name;
        public int item_id;
        public int price_type;
        public int price_value;
    }

    public class VehicleStd{
        public String name;
        public int price_value;
        public int type;
    }

    public List<Zone> zone_item;
    public List<Vehicle> vehicle_item;

    public int enable_sticker;

}
