/*
 * Groups the PullContent messages of one date. The list starts empty rather than null, so callers
 * can add to it at once.
 */
package com.raltazo.lifeme.entity;

import java.util.ArrayList;

/**
 * One date of the news list with its messages.
 */
public class PullItem {
	private String date;
	private ArrayList<PullContent> pullContents = new ArrayList<PullContent>();

	public PullItem() {
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Returns the live list, not a copy, so adding to it changes this item directly.
	 */
	public ArrayList<PullContent> getPullContents() {
		return pullContents;
	}

	/**
	 * Replaces the whole list, and may also leave it null.
	 */
	public void setPullContents(ArrayList<PullContent> pullContents) {
		this.pullContents = pullContents;
	}
}
