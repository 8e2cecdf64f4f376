package com.orange.myorange.myaccount.balances.view;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.orange.myorange.R;
import com.orange.myorange.myaccount.balances.model.BalanceItem;

/**
 * Shows one balance: its title, what remains and what was used, a bar of the part remaining, and,
 * in the detailed form, its description; the short form (a row of the balances) shows an arrow
 * when the balance has details.
 */
public class BalanceDetailView {

	private final TextView title;
	private final TextView remaining;
	private final TextView consumed;
	private final ProgressBar bar;
	private final TextView description;
	private final View arrow;

	/** The balance views of the activity's layout. */
	public BalanceDetailView(Activity activity) {
		this(activity.findViewById(android.R.id.content));
	}

	/** The balance views under root. */
	public BalanceDetailView(View root) {
		title = root.findViewById(R.id.balance_title);
		remaining = root.findViewById(R.id.balance_remaining);
		consumed = root.findViewById(R.id.balance_consumed);
		bar = root.findViewById(R.id.balance_bar);
		description = root.findViewById(R.id.balance_description);
		arrow = root.findViewById(R.id.balance_arrow);
	}

	/**
	 * Shows the balance.
	 * @param detailed the description is shown (detail screen) rather than the details arrow (row)
	 */
	public void bind(BalanceItem item, boolean detailed) {
		title.setText(item.title);
		remaining.setText(item.remainingText);
		consumed.setText(item.consumedText);
		consumed.setVisibility(item.unlimited || item.consumedText == null ? View.GONE : View.VISIBLE);
		double total = item.remaining + item.consumed;
		bar.setProgress(item.unlimited ? 100 : total > 0 ? (int) Math.round(Math.max(item.remaining, 0) * 100 / total) : 0);
		if (description != null) {
			description.setText(item.description);
			description.setVisibility(detailed && item.hasDetails() ? View.VISIBLE : View.GONE);
		}
		if (arrow != null) {
			arrow.setVisibility(!detailed && item.hasDetails() ? View.VISIBLE : View.GONE);
		}
	}
}
