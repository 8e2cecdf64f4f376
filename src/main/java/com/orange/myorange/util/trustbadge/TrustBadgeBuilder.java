package com.orange.myorange.util.trustbadge;

import android.content.Context;

import com.orange.essentials.otb.manager.OtbManager;
import com.orange.essentials.otb.model.TrustBadgeElement;
import com.orange.essentials.otb.model.TrustBadgeTextElement;
import com.orange.myorange.R;

import java.util.List;

/**
 * Gathers the trust badge elements and texts of the application before they are handed to the
 * {@link OtbManager}. Building one names the application in the trust badge.
 */
public class TrustBadgeBuilder {

	/** The context the elements are built with. */
	public final Context context;

	/** The elements, null until built. */
	public List<TrustBadgeElement> elements;

	/** The texts, null until built. */
	public List<TrustBadgeTextElement> terms;

	public TrustBadgeBuilder(Context context) {
		this.context = context;
		OtbManager.INSTANCE.applicationName = context.getString(R.string.General_Messages_InAppName);
	}
}
