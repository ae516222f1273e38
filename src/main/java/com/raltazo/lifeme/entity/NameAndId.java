/*
 * Immutable pair set only by the constructor; the class has no getters.
 */
package com.raltazo.lifeme.entity;

/**
 * A user name with its server id.
 */
public class NameAndId {
	private String name;
	private int userid;

	public NameAndId(String name, int userid) {
		this.name = name;
		this.userid = userid;
	}
}
