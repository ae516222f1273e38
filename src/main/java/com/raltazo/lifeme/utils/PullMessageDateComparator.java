/*
 * Sorts entries in descending order of getDate by comparing rhs against lhs, which reverses the
 * natural order.
 */
package com.raltazo.lifeme.utils;

import com.raltazo.lifeme.entity.PullMessageInfoOfDate;

import java.util.Comparator;

public class PullMessageDateComparator implements Comparator<PullMessageInfoOfDate>{

	@Override
	public int compare(PullMessageInfoOfDate lhs, PullMessageInfoOfDate rhs) {
		int m = rhs.getDate().compareTo(lhs.getDate());
		return m;
	}

}
