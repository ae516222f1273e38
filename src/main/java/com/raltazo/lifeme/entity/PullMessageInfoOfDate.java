/*
 * Mutable date entry filled through setters. numbers is stored exactly as received and is not
 * split or checked here, so an empty or null value reaches whoever splits it on "-".
 */
package com.raltazo.lifeme.entity;

/**
 * One date of the server's news index: numbers are the message numbers joined by "-".
 */
public class PullMessageInfoOfDate {
	private String date;
	private String numbers;

	public PullMessageInfoOfDate() {
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getNumbers() {
		return numbers;
	}

	public void setNumbers(String numbers) {
		this.numbers = numbers;
	}
}
