/*
 * Orders DaysIncludeWeekInfos objects ascending by their getDate() values, using that value's own
 * compareTo ordering.
 */
package com.raltazo.lifeme.utils;

import com.raltazo.lifeme.entity.DaysIncludeWeekInfos;

import java.util.Comparator;

public class ComparatorForDaysIlWeekInfos implements Comparator<DaysIncludeWeekInfos> {

	@Override
	public int compare(DaysIncludeWeekInfos d1, DaysIncludeWeekInfos d2) {
		return d1.getDate().compareTo(d2.getDate());
	}

}
