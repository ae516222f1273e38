/*
 * A plain serializable bean. The full constructor fills every reading and profile field except
 * temp and name. setAllInit clears only the measured values, so number, sex, age, height and name
 * stay for the next reading. showString and toString build debug text from the fields.
 */
package com.raltazo.lifeme.entity;

import java.io.Serializable;

/**
 * One reading of a scale, live or from its stored history. sequence is the record's time, yyMMddHHmmss;
 * number is the user's slot on the scale. The names below identify the metrics in the main list and in
 * the stored list order, so they must stay as they are.
 */
public class BodyFatData implements Serializable {
	/**
	 * Fixed, so that stored serialized readings keep loading after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	public static final String WEIGHT = "weight";
	public static final String BMI = "bmi";
	public static final String BFR = "bfr";
	public static final String SFR = "sfr";
	public static final String UVI = "uvi";
	public static final String ROM = "rom";
	public static final String BMR = "bmr";
	public static final String BM = "bm";
	public static final String VWC = "vwc";
	public static final String BODYAGE = "bodyage";
	public static final String PP = "pp";

	/**
	 * Stored as text. With the yyMMddHHmmss layout, string order matches time order within one
	 * century.
	 */
	private String sequence;
	private float weight;
	private float bmi;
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
	 * number, sex, age and height have getters only, so only the full constructor can set them.
	 */
	private int number;
	private int sex;
	private float age;
	private float height;
	private float adc;
	/**
	 * Not set by the full constructor and left out of showString. Only setTemp sets it, and
	 * setAllInit clears it.
	 */
	private double temp;
	/**
	 * Not set by the full constructor. It is printed by toString and kept across setAllInit.
	 */
	private String name;

	/**
	 * Leaves every number at 0 and every string null, the same state setAllInit gives the measured
	 * values.
	 */
	public BodyFatData() {
	}

	public BodyFatData(String sequence, float weight, float bmi, float bfr, float sfr, float uvi, float rom,
			float bmr, float bm, float vwc, float bodyage, float pp, int number, int sex, float age, float height,
			float adc) {
		this.sequence = sequence;
		this.weight = weight;
		this.bmi = bmi;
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
		this.sex = sex;
		this.age = age;
		this.height = height;
		this.adc = adc;
	}

	/** Clears the measured values, so that a new reading does not mix with the last one. */
	public void setAllInit() {
		sequence = null;
		// The chained assignment sets every listed float to 0.
		weight = bmi = bfr = sfr = uvi = rom = bmr = bm = vwc = bodyage = pp = adc = 0;
		temp = 0;
	}

	public String showString() {
		// Leaves out sequence, temp and the profile fields. toString adds these, except temp.
		return "weight=" + weight + " bmi=" + bmi + " bfr=" + bfr + " sfr=" + sfr + " uvi=" + uvi + " rom=" + rom
				+ " bmr=" + bmr + " bm=" + bm + " vwc=" + vwc + " bodyage=" + bodyage + " pp=" + pp + " adc=" + adc;
	}

	@Override
	public String toString() {
		return "BodyFatData [sequence=" + sequence + ", name=" + name + ", number=" + number + ", sex=" + sex
				+ ", age=" + age + ", height=" + height + ", " + showString() + "]";
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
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

	public int getSex() {
		return sex;
	}

	public float getAge() {
		return age;
	}

	public float getHeight() {
		return height;
	}

	public float getAdc() {
		return adc;
	}

	public void setAdc(float adc) {
		this.adc = adc;
	}

	public double getTemp() {
		return temp;
	}

	public void setTemp(double temp) {
		this.temp = temp;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
