package com.orange.myorange.util.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.orange.myorange.R;

/**
 * The date of the data shown on a screen: the text view with the id date, filled with a format
 * string resource taking the date and the time, hidden while there is no date.
 */
public class RefreshDateView {

	private final TextView view;
	private final int formatResId;

	/** The date view under root. */
	public RefreshDateView(View root, int formatResId) {
		this.view = root.findViewById(R.id.date);
		this.formatResId = formatResId;
	}

	/** The date view of the activity. */
	public RefreshDateView(Activity activity, int formatResId) {
		this(activity.getWindow().getDecorView(), formatResId);
	}

	/** Shows the date and time of the data. */
	public void setDate(String date, String time) {
		if (view != null) {
			view.setText(view.getContext().getString(formatResId, date, time));
			view.setVisibility(View.VISIBLE);
		}
	}

	/** Hides the date. */
	public void clear() {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}
}
