package com.evrara.core.model;

import java.util.Date;

/**
 * One entry of the points history.
 */
public class EarnData {

	public String label;
	public Date date;
	/** Points earned (or spent, below 0). */
	public Integer points;
}
