package com.evrara.core.model;

/**
 * The user's profile in the programme.
 */
public class Profile {

	private final String name;

	public Profile(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
