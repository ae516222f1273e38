/*
 * Groups the per-date pull-message entries of one month, and print joins each entry's date and
 * number into text.
 */
package com.raltazo.lifeme.entity;

import java.util.ArrayList;

public class PullMessageInfoOfMonth {
	public String month;
	public ArrayList<PullMessageInfoOfDate> pullMessageInfoOfDates;
	
	public PullMessageInfoOfMonth () {
		// The list starts empty rather than null, so callers can add to it until
		// setPullMessageInfoOfDates replaces it.
		pullMessageInfoOfDates = new ArrayList<PullMessageInfoOfDate>();
	}
	
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public ArrayList<PullMessageInfoOfDate> getPullMessageInfoOfDates() {
		return pullMessageInfoOfDates;
	}
	public void setPullMessageInfoOfDates(
			ArrayList<PullMessageInfoOfDate> pullMessageInfoOfDates) {
		this.pullMessageInfoOfDates = pullMessageInfoOfDates;
	}
	
	//打印
    public String print() {
    	// Appends one "\n" + date + "-" + number line per entry; with no entries the method
    	// returns null.
    	String record = null;
		for(int i = 0; i < pullMessageInfoOfDates.size(); i++) {
			record = record + "\n" + pullMessageInfoOfDates.get(i).getDate() + "-" + pullMessageInfoOfDates.get(i).getNumbers() ;
		}
		return record ;
    }

}
