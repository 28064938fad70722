/*
 * Compares van orders by straight-line distance from one fixed location to each order's first
 * location entry, so an ascending sort puts the nearest order first. The location is set once in
 * the constructor; when it is null, every pair compares as equal. An order whose first location
 * can't be read counts as infinitely far away.
 */
package com.wellaria.huolala.utils;

import android.location.Location;

import com.wellaria.huolala.object.VanOrder;

import java.util.Comparator;

public class LocationNearByComparator implements Comparator<VanOrder> {
	private Location currentLocation = null;

	public LocationNearByComparator(Location currentLocation) {
		super();
		this.currentLocation = currentLocation;
	}

	public Location getCurrentLocation() {
		return currentLocation;
	}

	@Override
	public int compare(VanOrder o1, VanOrder o2) {
		int result = 0;
		if (currentLocation == null) {
			return result;
		}
		// Location.distanceBetween writes the distance in metres into index 0 and bearings into
		// indexes 1 and 2 when the array is that long, so length 3 holds everything it writes.
		float distantLeft[] = new float[3];
		float distantRight[] = new float[3];

		// Seeded with infinity so that if the lookup throws, for example on an empty location
		// list, this order sorts after every order with a readable location.
		distantLeft[0] = Float.POSITIVE_INFINITY;
		distantRight[0] = Float.POSITIVE_INFINITY;
		try {
			Location.distanceBetween(currentLocation.getLatitude(), currentLocation.getLongitude(), o1.getLocationList().get(0).getLatitude(), o1.getLocationList().get(0).getLongitude(), distantLeft);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Location.distanceBetween(currentLocation.getLatitude(), currentLocation.getLongitude(), o2.getLocationList().get(0).getLatitude(), o2.getLocationList().get(0).getLongitude(), distantRight);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only the distance at index 0 is compared; two unreadable orders are both infinite and
		// compare as 0.
		if (distantLeft[0] > distantRight[0]) {
			result = 1;
		} else if (distantLeft[0] < distantRight[0]) {
			result = -1;
		}
		return result;
	}

}
