/*
 * Orders UserCodes by date string, then by time string when the dates are equal; both are compared
 * as text, character by character.
 */
package com.raltazo.lifeme.utils;

import com.raltazo.lifeme.entity.UserCodes;

import java.util.Comparator;

public class ComparatorForCodes implements Comparator<UserCodes> {

	@Override
	public int compare(UserCodes lhs, UserCodes rhs) {
		int result = 0;
		String date0 = lhs.getDate();
		String date1 = rhs.getDate();
		if (date0.compareTo(date1) == 0) {
			result = lhs.getTime().compareTo(rhs.getTime());
		}else {
			result = lhs.getDate().compareTo(rhs.getDate());
		}
		return result;
	}

}
