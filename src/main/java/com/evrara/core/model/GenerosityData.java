package com.evrara.core.model;

/**
 * Points the programme offers the user for the current action.
 */
public class GenerosityData {

	public String label;
	public Integer points;
	/** Status points the action adds. */
	public int bonusPoints;
}
