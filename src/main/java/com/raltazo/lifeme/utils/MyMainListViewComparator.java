/*
 * Orders entities so that those with a positive float value come before those with zero or less.
 * Two entities in the same group compare as equal, and every comparison is logged.
 */
package com.raltazo.lifeme.utils;

import com.raltazo.lifeme.entity.MyMainListViewEntity;

import java.util.Comparator;

public class MyMainListViewComparator implements Comparator<MyMainListViewEntity> {

	@Override
	public int compare(MyMainListViewEntity lhs, MyMainListViewEntity rhs) {
		int m = 0;
		if (rhs.getValue_float() > 0) {
			m = lhs.getValue_float() > 0 ? 0 : 1;
		} else if (lhs.getValue_float() > 0) {
			m = -1;
		} else {
			m=0;
		}
		L.i("bijiao", "lhs.name=" + lhs.getName());
		L.i("bijiao", "rhs.name=" + rhs.getName());
		L.i("bijiao", "value=" + m);
		return m;
	}

}
