/*
 * Holds one member's profile together with the latest readings. The full constructor sets every
 * field except disWeight, which stays 0 until setDisWeight. Fields with setters (weight, bmi, both
 * statuses, dataChartName, weidanwei, the body values, date, time, disWeight) are the ones callers
 * update after a new reading. The rest can only be set by the constructor.
 */
package com.raltazo.lifeme.entity;

import android.graphics.Bitmap;

/**
 * One family member's profile with the latest measurement. age, bmi and the two statuses are computed
 * by the callers; disWeight is only for sorting by the distance to a new reading.
 */
public class UserInfos {
	private int id;
	private String name;
	private int sex;
	private float age;
	/**
	 * Stored as given; age is a separate value supplied by the caller, and nothing here derives it
	 * from this string.
	 */
	private String birthday;
	/**
	 * Held by reference: getHeadion returns this same Bitmap object, and the bitmap stays in
	 * memory while this object does.
	 */
	private Bitmap headion;
	private float height;
	private float weight;
	private float bmi;
	private int wei_status;
	private int bmi_status;
	private String dataChartName;
	private String email;
	private String syncflag;
	/**
	 * Stored as a float and only ever read back; it has no setter.
	 */
	private float mubiao;
	/**
	 * weidanwei can be changed with setWeidanwei, while tdanwei is fixed once the constructor sets
	 * it.
	 */
	private int weidanwei;
	private int tdanwei;
	private float bfr;
	private float sfr;
	private float uvi;
	private float rom;
	private float bmr;
	private float bm;
	private float vwc;
	private float bodyage;
	private float pp;
	/**
	 * Set only through the constructor and read back with getNumber.
	 */
	private int number;
	private float adc;
	private String date;
	private String time;
	/**
	 * Left out of the constructor, so a new object holds 0f here. Callers must set it for every
	 * member before sorting, or stale and zero values mix into the order.
	 */
	private float disWeight;

	/**
	 * Leaves every field at zero or null.
	 */
	public UserInfos() {
	}

	/**
	 * Thirty positional arguments, many of the same type, so a swap such as bfr with sfr, or
	 * weidanwei with tdanwei, compiles unnoticed. disWeight is not among them.
	 */
	public UserInfos(int id, String name, int sex, float age, String birthday, Bitmap headion, float height, float weight, float bmi, int wei_status, int bmi_status, String dataChartName, String email, String syncflag, float mubiao, int weidanwei, int tdanwei, float bfr, float sfr, float uvi, float rom, float bmr, float bm, float vwc, float bodyage, float pp, int number, float adc, String date, String time) {
		this.id = id;
		this.name = name;
		this.sex = sex;
		this.age = age;
		this.birthday = birthday;
		this.headion = headion;
		this.height = height;
		this.weight = weight;
		this.bmi = bmi;
		this.wei_status = wei_status;
		this.bmi_status = bmi_status;
		this.dataChartName = dataChartName;
		this.email = email;
		this.syncflag = syncflag;
		this.mubiao = mubiao;
		this.weidanwei = weidanwei;
		this.tdanwei = tdanwei;
		this.bfr = bfr;
		this.sfr = sfr;
		this.uvi = uvi;
		this.rom = rom;
		this.bmr = bmr;
		this.bm = bm;
		this.vwc = vwc;
		this.bodyage = bodyage;
		this.pp = pp;
		this.number = number;
		this.adc = adc;
		this.date = date;
		this.time = time;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getSex() {
		return sex;
	}

	public float getAge() {
		return age;
	}

	public String getBirthday() {
		return birthday;
	}

	public Bitmap getHeadion() {
		return headion;
	}

	public float getHeight() {
		return height;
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

	public int getWei_status() {
		return wei_status;
	}

	public void setWei_status(int wei_status) {
		this.wei_status = wei_status;
	}

	public int getBmi_status() {
		return bmi_status;
	}

	public void setBmi_status(int bmi_status) {
		this.bmi_status = bmi_status;
	}

	public String getDataChartName() {
		return dataChartName;
	}

	public void setDataChartName(String dataChartName) {
		this.dataChartName = dataChartName;
	}

	public String getEmail() {
		return email;
	}

	public String getSyncflag() {
		return syncflag;
	}

	public float getMubiao() {
		return mubiao;
	}

	public int getWeidanwei() {
		return weidanwei;
	}

	public void setWeidanwei(int weidanwei) {
		this.weidanwei = weidanwei;
	}

	public int getTdanwei() {
		return tdanwei;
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

	public int getNumber() {
		return number;
	}

	public float getAdc() {
		return adc;
	}

	public void setAdc(float adc) {
		this.adc = adc;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public float getDisWeight() {
		return disWeight;
	}

	/**
	 * For example, with a new reading of 70 and stored weights of 68 and 75, the distances are 2
	 * and 5, so sorting by this value puts the first member first.
	 */
	public void setDisWeight(float disWeight) {
		this.disWeight = disWeight;
	}

	/**
	 * Leaves out headion, wei_status, bmi_status, tdanwei, bfr through pp, and disWeight, so a log
	 * line shows only the profile basics and adc.
	 */
	@Override
	public String toString() {
		return "UserInfos [id=" + id + ", name=" + name + ", sex=" + sex + ", age=" + age + ", birthday=" + birthday
				+ ", height=" + height + ", weight=" + weight + ", bmi=" + bmi + ", dataChartName=" + dataChartName
				+ ", email=" + email + ", syncflag=" + syncflag + ", mubiao=" + mubiao + ", weidanwei=" + weidanwei
				+ ", number=" + number + ", adc=" + adc + ", date=" + date + ", time=" + time + "]";
	}

}
