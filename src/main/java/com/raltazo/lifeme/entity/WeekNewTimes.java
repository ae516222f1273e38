/*
 * Immutable pair of period bounds; both strings are stored as given and are not parsed or checked
 * here.
 */
package com.raltazo.lifeme.entity;

/**
 * A period from beginDate to endDate (yyyy-MM-dd, or yyyy-MM for a month).
 */
public class WeekNewTimes {
	private String beginDate;
	private String endDate;

	public WeekNewTimes(String beginDate, String endDate) {
		this.beginDate = beginDate;
		this.endDate = endDate;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public String getEndDate() {
		return endDate;
	}
}
