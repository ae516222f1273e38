/*
 * Immutable login record set only by the constructor. The class has no getters, so the id,
 * address, password and isremember flag cannot be read back through it.
 */
package com.raltazo.lifeme.entity;

/**
 * A saved login.
 */
public class User {
	private int id;
	private String emailaddress;
	private String password;
	private boolean isremember;

	public User(int id, String emailaddress, String password, boolean isremember) {
		this.id = id;
		this.emailaddress = emailaddress;
		this.password = password;
		this.isremember = isremember;
	}
}
