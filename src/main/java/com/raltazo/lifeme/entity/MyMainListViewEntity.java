/*
 * Immutable list row whose values are all set by the constructor. value_float keeps the number as
 * a float next to its display text, so code can compare or colour by the number without parsing
 * value.
 */
package com.raltazo.lifeme.entity;

/**
 * One row of the main screen's metric list: name is one of BodyFatData's names, value the text shown.
 */
public class MyMainListViewEntity {
	private String name;
	private String value;
	private String status;
	private float value_float;

	public MyMainListViewEntity(String name, String value, String status, float value_float) {
		this.name = name;
		this.value = value;
		this.status = status;
		this.value_float = value_float;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getStatus() {
		return status;
	}

	public float getValue_float() {
		return value_float;
	}
}
