package com.wellaria.huolala.object;

/**
 * One city of the driver's open-city list (ListVanOpenCity); same fields as CityInfo.
 */
public class VanOpenCity extends CityInfo {
}
