/*
 * Mutable message bean filled through setters after the empty constructor. id, date and number
 * have setters but no getters. title, both picture URIs and webUrl can be read back, and each one
 * stays null until it is set.
 */
package com.raltazo.lifeme.entity;

/**
 * One news message in the list; imgLocationUri is null until its picture is cached.
 */
public class PullContent {
	private int id;
	private String date;
	private String number;
	private String title;
	private String imgLocationUri;
	private String imgRemoteUri;
	private String webUrl;

	public PullContent() {
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setDate(String date) {
		this.date = date;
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

	public String getImgLocationUri() {
		return imgLocationUri;
	}

	/**
	 * Setting this marks the picture as cached; until then only imgRemoteUri says where the
	 * picture is.
	 */
	public void setImgLocationUri(String imgLocationUri) {
		this.imgLocationUri = imgLocationUri;
	}

	public String getImgRemoteUri() {
		return imgRemoteUri;
	}

	public void setImgRemoteUri(String imgRemoteUri) {
		this.imgRemoteUri = imgRemoteUri;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
}
