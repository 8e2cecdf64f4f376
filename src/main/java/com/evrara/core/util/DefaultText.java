package com.evrara.core.util;

import com.evrara.core.session.SessionManager2;

/**
 * The points unit shown after a points value.
 */
public final class DefaultText {

	private DefaultText() {
	}

	/** The programme's name for its points, else the SDK's default. */
	public static String get() {
		SessionManager2 session = SessionManager2.getInstance();
		if (session.getProgram() != null && session.getProgram().getPointsName() != null) {
			return session.getProgram().getPointsName();
		}
		return Localizer.getInstance().get("APMEarnCellPoints");
	}
}
