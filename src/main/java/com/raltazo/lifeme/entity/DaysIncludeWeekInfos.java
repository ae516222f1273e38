/*
 * Holds one date string with two ints, its weekday and the serial number of its week; the fields
 * are public, so callers can bypass the setters.
 */
package com.raltazo.lifeme.entity;

public class DaysIncludeWeekInfos {
	public String date;//日期
	public int weekName;//周几
	public int weekSerial;//第几个周

	public DaysIncludeWeekInfos(String date, int weekName, int weekSerial) {
		this.date = date;
		this.weekName = weekName;
		this.weekSerial = weekSerial;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public int getWeekName() {
		return weekName;
	}
	public void setWeekName(int weekName) {
		this.weekName = weekName;
	}
	public int getWeekSerial() {
		return weekSerial;
	}
	public void setWeekSerial(int weekSerial) {
		this.weekSerial = weekSerial;
	}
	
	
}
