package com.evrara.core.model;

/**
 * A gift of the programme.
 */
public class Gift {

	public String label;
	/** Points the gift takes. */
	public int points;
}
