/*
 * Plain holder for one reading: a time string, three doubles for wei, temp and adc, and an int id,
 * with getters, setters and a toString that lists all five.
 */
package com.raltazo.lifeme.entity;

public class ZalvotiaWei {
	private String time;
	private double wei;
	private double temp;
	private double adc;
	private int id;
	/**
	 * Leaves time null and the numbers at 0 until setters fill them.
	 */
	public ZalvotiaWei(){
		
	}
	public ZalvotiaWei(String time, double wei, double temp,double adc, int id) {
		// This explicit super() only calls Object's constructor, the same as leaving it out.
		super();
		this.time = time;
		this.wei = wei;
		this.temp = temp;
		this.adc = adc;
		this.id = id;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public double getWei() {
		return wei;
	}
	public void setWei(double wei) {
		this.wei = wei;
	}
	public double getTemp() {
		return temp;
	}
	public void setTemp(double temp) {
		this.temp = temp;
	}
	public double getAdc() {
		return adc;
	}
	public void setAdc(double adc) {
		this.adc = adc;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	@Override
	public String toString() {
		return "ZalvotiaWei [time=" + time + ", wei=" + wei + ", temp=" + temp
				+ ", adc=" + adc + ", id=" + id + "]";
	}
	
}
