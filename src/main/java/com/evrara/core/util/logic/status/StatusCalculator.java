package com.evrara.core.util.logic.status;

import com.evrara.core.model.status.StatusList;
import com.evrara.core.model.status.UserStatus;

/**
 * Finds statuses in the programme's list.
 */
public final class StatusCalculator {

	private StatusCalculator() {
	}

	/** The status of that id, or null. */
	public static UserStatus findStatusById(int id, StatusList statuses) {
		for (UserStatus status : statuses) {
			if (status.id == id) {
				return status;
			}
		}
		return null;
	}

	/** The status reached next after this one (the lowest minimum above its own), or null for the last. */
	public static UserStatus findNextStatus(UserStatus current, StatusList statuses) {
		UserStatus next = null;
		for (UserStatus status : statuses) {
			if (current != null && status.minPoints > current.minPoints && (next == null || status.minPoints < next.minPoints)) {
				next = status;
			}
		}
		return next;
	}
}
