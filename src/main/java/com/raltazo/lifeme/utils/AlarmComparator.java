/*
 * Orders Alarm objects ascending by the integer value of each one's alarmid, compared with
 * Integer.compare.
 */
package com.raltazo.lifeme.utils;

import com.raltazo.lifeme.alarm.Alarm;

import java.util.Comparator;

public class AlarmComparator implements Comparator<Alarm> {

	@Override
	public int compare(Alarm lhs, Alarm rhs) {
		int first, second;
		first = Integer.valueOf(lhs.alarmid);
		second = Integer.valueOf(rhs.alarmid);
		return Integer.compare(first, second);
	}

}
