/*
 * Holds one measurement or averaged period. It has an empty constructor, which leaves numbers at
 * zero and strings null for later filling through setters, and a full positional one. date, time,
 * weight, bmi and the body values from bfr to adc have setters, so an averaged period can be
 * written into an existing object. weekName, weekSerial, code_type, syncflag, height and sex can
 * only be set by the full constructor. age has neither getter nor setter.
 */
package com.raltazo.lifeme.entity;

/**
 * One measurement row, or one averaged period (code_type: 0 day, 1 week, 2 month, 3 year) in the
 * history screens.
 */
public class UserCodes {
	private int id;
	private String date;
	private String time;
	private int weekName;
	private int weekSerial;
	private float weight;
	private float bmi;
	/**
	 * Selects the period kind described in the class comment; the class itself never checks that
	 * it is between 0 and 3.
	 */
	private int code_type;
	/**
	 * Kept as a string and passed through as given; nothing here reads or interprets it.
	 */
	private String syncflag;
	private float height;
	private float age;
	private int sex;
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
	 * Leaves code_type at 0, which by the class comment means a day row, until it is built with
	 * the full constructor.
	 */
	public UserCodes() {
	}

	/**
	 * Twenty-two positional arguments, seventeen of them float. Swapping neighbours such as bmr
	 * and bm still compiles, so keep the order in step with every caller.
	 */
	public UserCodes(int id, String date, String time, int weekName, int weekSerial, float weight, float bmi, int code_type, String syncflag, float height, float age, int sex, float bfr, float sfr, float uvi, float rom, float bmr, float bm, float vwc, float bodyage, float pp, float adc) {
		this.id = id;
		this.date = date;
		this.time = time;
		this.weekName = weekName;
		this.weekSerial = weekSerial;
		this.weight = weight;
		this.bmi = bmi;
		this.code_type = code_type;
		this.syncflag = syncflag;
		this.height = height;
		this.age = age;
		this.sex = sex;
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

	public String getDate() {
		return date;
	}

	/**
	 * date and time can be overwritten, so one object can be reused with a new period label after
	 * its values are averaged.
	 */
	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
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

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public float getBmi() {
		return bmi;
	}

	public void setBmi(float bmi) {
		this.bmi = bmi;
	}

	public int getCode_type() {
		return code_type;
	}

	public String getSyncflag() {
		return syncflag;
	}

	public float getHeight() {
		return height;
	}

	public int getSex() {
		return sex;
	}

	public float getBfr() {
		return bfr;
	}

	public void setBfr(float bfr) {
		this.bfr = bfr;
	}

	public float getSfr() {
		return sfr;
	}

	public void setSfr(float sfr) {
		this.sfr = sfr;
	}

	public float getUvi() {
		return uvi;
	}

	public void setUvi(float uvi) {
		this.uvi = uvi;
	}

	public float getRom() {
		return rom;
	}

	public void setRom(float rom) {
		this.rom = rom;
	}

	public float getBmr() {
		return bmr;
	}

	public void setBmr(float bmr) {
		this.bmr = bmr;
	}

	public float getBm() {
		return bm;
	}

	public void setBm(float bm) {
		this.bm = bm;
	}

	public float getVwc() {
		return vwc;
	}

	public void setVwc(float vwc) {
		this.vwc = vwc;
	}

	public float getBodyage() {
		return bodyage;
	}

	public void setBodyage(float bodyage) {
		this.bodyage = bodyage;
	}

	public float getPp() {
		return pp;
	}

	public void setPp(float pp) {
		this.pp = pp;
	}

	public float getAdc() {
		return adc;
	}

	public void setAdc(float adc) {
		this.adc = adc;
	}
}
