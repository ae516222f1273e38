/*
 * Pairs a month string with the serial number of a week; the fields are public as well as
 * reachable through the setters.
 */
package com.raltazo.lifeme.entity;

public class WeekTimes {
	public String month;// 月份
	public int weekSerial;// 第几个周

	public WeekTimes(String month, int weekSerial) {
		this.month = month;
		this.weekSerial = weekSerial;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public int getWeekSerial() {
		return weekSerial;
	}
	public void setWeekSerial(int weekSerial) {
		this.weekSerial = weekSerial;
	}

}
