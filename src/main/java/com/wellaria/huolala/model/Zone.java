/*
 * Holds a zone's city id, zone id and name as public fields with no accessors.
 */
package com.wellaria.huolala.model;

public class Zone {

    public int city_id;
    public int zone_id;
    public String name;
}
