/*
 * An immutable holder. toString puts "20" in front of the year as written and does not pad the
 * month or the day.
 */
package com.raltazo.lifeme.entity;

/**
 * The scale's firmware date (two-digit year) and version, as its device-info frame gives them.
 */
public class BleInfo {
	private int year;
	private int month;
	private int day;
	private float version;

	public BleInfo(int year, int month, int day, float version) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.version = version;
	}

	@Override
	public String toString() {
		return "20" + year + "-" + month + "-" + day + " V" + version;
	}
}
