/*
 * Sorts messages newest date first, comparing dates as Integers, and breaks ties by number in
 * ascending order.
 */
package com.raltazo.lifeme.utils;

import com.raltazo.lifeme.entity.PullMessageOfDB;

import java.util.Comparator;

public class PullMessageComparator implements Comparator<PullMessageOfDB>{

	@Override
	public int compare(PullMessageOfDB lhs, PullMessageOfDB rhs) {
		int m = Integer.valueOf(rhs.getDate()).compareTo(
				Integer.valueOf(lhs.getDate()));
		if (m == 0) {
			m = Integer.valueOf(lhs.getNumber()).compareTo(
					Integer.valueOf(rhs.getNumber()));
		}
		return m;
	}

}
