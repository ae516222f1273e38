/*
 * Mutable bean for one stored message, filled through setters after the empty constructor. imgSize
 * is kept as a string, not a number. print writes every field on one line through L under the tag
 * "bczpull".
 */
package com.raltazo.lifeme.entity;

import com.raltazo.lifeme.utils.L;

/**
 * One stored news message: date yyyyMMdd, number NN, imgSize the cached picture's size in bytes.
 */
public class PullMessageOfDB {
	private int id;
	private String date;
	private String number;
	private String title;
	private String imgSize;
	private String webUrl;

	public PullMessageOfDB() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgSize() {
		return imgSize;
	}

	public void setImgSize(String imgSize) {
		this.imgSize = imgSize;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	/**
	 * Concatenation prints unset strings as "null" and an unset id as 0, so a logged row shows
	 * which setters were never called.
	 */
	public void print() {
		L.i("bczpull", "id=" + id + " date=" + date + " number=" + number + " title=" + title + " imgSize=" + imgSize
				+ " webUrl=" + webUrl);
	}

}
