package com.evrara.core.model;

/**
 * The user's standing in the loyalty programme, as the loyalty server gives it.
 */
public class UserProgress {

	/** The user is logged in to the programme. */
	public boolean connected;
	/** The user administers the programme. */
	public boolean admin;
	/** Points that count for the status. */
	public int statusPoints;
	/** Points that count toward the next gift. */
	public int giftPoints;
	/** Id of the user's status, 0 or below for none. */
	public int statusId;
	public int balance;
	/** Points that expire soon, null when none. */
	public Integer expiringBalance;

	public boolean isConnected() {
		return connected;
	}
}
