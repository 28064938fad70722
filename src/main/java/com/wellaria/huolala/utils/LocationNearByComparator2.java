/*
 * Compares OrderData items by straight-line distance from one fixed location to the lat/lng of
 * each item's first address entry, so an ascending sort puts the nearest first. A null location
 * makes every pair compare as equal. An item whose first address can't be read counts as
 * infinitely far away.
 */
package com.wellaria.huolala.utils;

import android.location.Location;

import com.wellaria.huolala.object.OrderData;

import java.util.Comparator;

public class LocationNearByComparator2 implements Comparator<OrderData> {
	private Location currentLocation = null;

	public LocationNearByComparator2(Location currentLocation) {
		super();
		this.currentLocation = currentLocation;
	}

	public Location getCurrentLocation() {
		return currentLocation;
	}

	@Override
	public int compare(OrderData o1, OrderData o2) {
		int result = 0;
		if (currentLocation == null) {
			return result;
		}
		// Index 0 receives the distance in metres; indexes 1 and 2 receive the bearings that
		// distanceBetween also writes.
		float distantLeft[] = new float[3];
		float distantRight[] = new float[3];

		// Infinity remains when the call throws, for example on an empty address list, which
		// pushes that item to the end.
		distantLeft[0] = Float.POSITIVE_INFINITY;
		distantRight[0] = Float.POSITIVE_INFINITY;
		try {
			Location.distanceBetween(currentLocation.getLatitude(), currentLocation.getLongitude(), o1.getAddressStr().get(0).getLat(), o1.getAddressStr().get(0).getLng(), distantLeft);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Location.distanceBetween(currentLocation.getLatitude(), currentLocation.getLongitude(), o2.getAddressStr().get(0).getLat(), o2.getAddressStr().get(0).getLng(), distantRight);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (distantLeft[0] > distantRight[0]) {
			result = 1;
		} else if (distantLeft[0] < distantRight[0]) {
			result = -1;
		}
		return result;
	}

}
