package com.evrara.apm.managers;

import com.evrara.apm.views.apm.model.BadgeListener;

import java.util.ArrayList;

/**
 * Badges waiting to be shown, first in first out; saved with the badges' shown flags.
 */
public class BadgeQueue extends ArrayList<BadgeListener> {

	private static final long serialVersionUID = 1L;

	/** The badge to show next (it stays in the queue), or null. */
	public BadgeListener getNext() {
		return isEmpty() ? null : get(0);
	}
}
