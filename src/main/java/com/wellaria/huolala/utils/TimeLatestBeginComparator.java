/*
 * Compares van orders by begin time in ascending order, so the earliest begin time sorts first;
 * equal times compare as 0.
 */
package com.wellaria.huolala.utils;

import com.wellaria.huolala.object.VanOrder;

import java.util.Comparator;

public class TimeLatestBeginComparator implements Comparator<VanOrder> {

	public TimeLatestBeginComparator() {
	}

	@Override
	public int compare(VanOrder o1, VanOrder o2) {
		int result = 0;
		if (o1.getBeginTime() > o2.getBeginTime()) {
			result = 1;
		} else if (o1.getBeginTime() < o2.getBeginTime()) {
			result = -1;
		}
		return result;
	}

}
