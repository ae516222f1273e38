/*
 * Holds one measurement row as read-only values: the constructor sets every field once, and the
 * class has getters but no setters. The row carries its owner's username and tablename, so code
 * that later uploads or deletes it can tell which user and which table it came from without
 * looking them up again.
 */
package com.raltazo.lifeme.entity;

/**
 * A measurement row not yet uploaded, with its owner's name and data table. data is the date.
 */
public class DataInfo {
	/**
	 * Row key; the class never changes it after construction.
	 */
	private int id;
	private String data;
	private String time;
	/**
	 * weekName and weekSerial are plain ints stored as given; nothing here checks their range.
	 */
	private int weekName;
	private int weekSerial;
	private float weight;
	private float bmi;
	private String username;
	/**
	 * Name of the table the row was read from, kept next to the values so the row can be routed
	 * back to it.
	 */
	private String tablename;
	private float height;
	private float bfr;
	private float sfr;
	private float uvi;
	private float rom;
	private float bmr;
	private float bm;
	private float vwc;
	private float bodyage;
	private float pp;
	private float adc;

	/**
	 * Arguments are positional and most of them are floats, so swapping two of them, for example
	 * bfr and sfr, still compiles and silently stores each value in the other's field. Keep the
	 * order in step with every caller.
	 */
	public DataInfo(int id, String data, String time, int weekName, int weekSerial, float weight, float bmi, String username, String tablename, float height, float bfr, float sfr, float uvi, float rom, float bmr, float bm, float vwc, float bodyage, float pp, float adc) {
		this.id = id;
		this.data = data;
		this.time = time;
		this.weekName = weekName;
		this.weekSerial = weekSerial;
		this.weight = weight;
		this.bmi = bmi;
		this.username = username;
		this.tablename = tablename;
		this.height = height;
		this.bfr = bfr;
		this.sfr = sfr;
		this.uvi = uvi;
		this.rom = rom;
		this.bmr = bmr;
		this.bm = bm;
		this.vwc = vwc;
		this.bodyage = bodyage;
		this.pp = pp;
		this.adc = adc;
	}

	public int getId() {
		return id;
	}

	public String getData() {
		return data;
	}

	public String getTime() {
		return time;
	}

	public int getWeekName() {
		return weekName;
	}

	public int getWeekSerial() {
		return weekSerial;
	}

	public float getWeight() {
		return weight;
	}

	public float getBmi() {
		return bmi;
	}

	public String getUsername() {
		return username;
	}

	public String getTablename() {
		return tablename;
	}

	public float getHeight() {
		return height;
	}

	public float getBfr() {
		return bfr;
	}

	public float getSfr() {
		return sfr;
	}

	public float getUvi() {
		return uvi;
	}

	public float getRom() {
		return rom;
	}

	public float getBmr() {
		return bmr;
	}

	public float getBm() {
		return bm;
	}

	public float getVwc() {
		return vwc;
	}

	public float getBodyage() {
		return bodyage;
	}

	public float getPp() {
		return pp;
	}

	public float getAdc() {
		return adc;
	}
}
