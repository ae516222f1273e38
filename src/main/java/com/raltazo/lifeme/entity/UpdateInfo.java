/*
 * Wraps one text line; toString returns info unchanged, so it is null until setInfo is called.
 */
package com.raltazo.lifeme.entity;

/**
 * One line of an update's change list.
 */
public class UpdateInfo {
	private String info;

	public UpdateInfo() {
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	@Override
	public String toString() {
		return info;
	}

}
