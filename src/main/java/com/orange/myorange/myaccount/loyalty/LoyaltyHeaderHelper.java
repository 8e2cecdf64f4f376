package com.orange.myorange.myaccount.loyalty;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.orange.myorange.R;
import com.orange.myorange.myaccount.loyalty.model.LoyaltyStatus;
import com.orange.myorange.util.ActivityUtils;

/**
 * The header the loyalty screens share (title, subtitle, points and unit, subscribe button), and
 * the way back to the loyalty home.
 */
public final class LoyaltyHeaderHelper {

	private LoyaltyHeaderHelper() {
	}

	/**
	 * Fills the header from the status: a member sees the level and the points; any other customer
	 * the invitation and the subscribe button, which opens the subscription form (the back end
	 * answers there whether the line may join).
	 */
	public static void setupHeader(final Activity activity, View header, LoyaltyStatus status) {
		if (header == null || status == null) {
			return;
		}
		TextView titleView = (TextView) header.findViewById(R.id.header_loyalty_title);
		TextView subtitleView = (TextView) header.findViewById(R.id.header_loyalty_subtitle);
		TextView pointsView = (TextView) header.findViewById(R.id.loyalty_points);
		TextView unitView = (TextView) header.findViewById(R.id.loyalty_points_unit);
		View subscribeButton = header.findViewById(R.id.subscribe_bt);

		String[] levels = activity.getResources().getStringArray(R.array.LoyaltyProgram_Levels);
		if (status.subscribed) {
			titleView.setText(levels[Math.max(0, Math.min(status.level, levels.length - 1))]);
			subtitleView.setText(R.string.LoyaltyProgram_Header_Points);
			pointsView.setText(status.points);
			unitView.setText(status.unit);
		} else {
			titleView.setText(R.string.LoyaltyProgram_Header_title);
			subtitleView.setText(R.string.LoyaltyProgram_Header_Invitation);
		}
		int points = status.subscribed ? View.VISIBLE : View.GONE;
		pointsView.setVisibility(points);
		unitView.setVisibility(points);
		subscribeButton.setVisibility(status.subscribed ? View.GONE : View.VISIBLE);
		subscribeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activity.startActivity(new Intent(activity, LoyaltySubscribeActivity.class));
				ActivityUtils.applyTransition(activity);
			}
		});
	}

	/** Back to the loyalty home, which reads the status again, closing the screens of the flow. */
	public static void backToHome(Activity activity) {
		Intent intent = new Intent(activity, LoyaltyActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
		ActivityUtils.applyBackTransition(activity);
	}
}
