package com.raltazo.lifeme.utils;

import com.raltazo.lifeme.entity.UserInfos;

import java.util.Comparator;

/**
 * 根据用户编号排序的比较器
 */
public class UserInfosNumberComparator implements Comparator<UserInfos> {

	/**
	 * Compares the two numbers as Integers, giving ascending numeric order.
	 */
	@Override
	public int compare(UserInfos user1, UserInfos user2) {
		Integer n1 = Integer.valueOf(user1.getNumber());
		Integer n2 = Integer.valueOf(user2.getNumber());
		return n1.compareTo(n2);
	}

}
