package com.evrara.core.model;

/**
 * The loyalty programme.
 */
public class Program {

	private final String pointsName;

	public Program(String pointsName) {
		this.pointsName = pointsName;
	}

	/** What the programme calls its points. */
	public String getPointsName() {
		return pointsName;
	}
}
