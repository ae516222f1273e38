/*
 * Checked exception with an optional detail message, which callers must declare or catch.
 */
package com.raltazo.lifeme.entity;

public class MyPullException extends Exception {
	public MyPullException() {
		
	}
	
	public MyPullException(String detailMessage) {
		super(detailMessage);
	}
}
