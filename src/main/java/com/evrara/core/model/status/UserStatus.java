package com.evrara.core.model.status;

/**
 * A status level of the programme.
 */
public class UserStatus {

	public int id;
	/** Status points from which the status is reached. */
	public int minPoints;
	public String name;
	public String description;
	/** Hexadecimal code point of the status picto. */
	public String iconCode;
}
