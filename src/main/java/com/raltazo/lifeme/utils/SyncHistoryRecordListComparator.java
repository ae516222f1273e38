/*
 * Orders BodyFatData by name, then by sequence on ties, e.g. ("a",2) before ("b",1), and ("a",1)
 * before ("a",2).
 */
package com.raltazo.lifeme.utils;

import com.raltazo.lifeme.entity.BodyFatData;

import java.util.Comparator;

public class SyncHistoryRecordListComparator implements Comparator<BodyFatData> {
	@Override
	public int compare(BodyFatData lhs, BodyFatData rhs) {
		// 先按name排序，name相同时按sequence排序
		if (lhs.getName().compareTo(rhs.getName()) == 0) {
			return lhs.getSequence().compareTo(rhs.getSequence());
		} else {
			return lhs.getName().compareTo(rhs.getName());
		}
	}
}
