/*
 * Fixes Response to carry an ArrayList of OrderData, giving one concrete class for a reply holding
 * a list of orders.
 */
package com.wellaria.huolala.object;

import java.util.ArrayList;

public class VanOrder2 extends Response<ArrayList<OrderData>> {

}
