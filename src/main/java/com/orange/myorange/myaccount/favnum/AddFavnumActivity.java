/*
 * Form screen for adding a favourite number. The inherited form collects the number, label and
 * type. sendRequest posts them through ApiRequestManager with this activity as the callback. The
 * result callbacks then open either the success or the error screen, passing the menu code on so
 * later screens keep the same menu context.
 */
package com.orange.myorange.myaccount.favnum;

import android.content.Intent;
import android.os.Bundle;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.request.ApiRequestManager;

public class AddFavnumActivity extends FavnumFormActivity {
	
	/*
	 * WS callbacks
	 */
	@Override
	protected final void onRequestSuccess(String ackMessage) {
		// An empty or missing acknowledgement from the server is replaced by the local add-success
		// text, so the success screen always has a message to show.
		if (ackMessage == null || ackMessage.equals(""))
			ackMessage = getString(AppResources.string.FavoriteNumbers_AddSuccess_subtitle);
		
		Intent intent = new Intent(this, FavnumSuccessActivity.class);
		intent.putExtra("ack_message", ackMessage);
		// The ack type tells the success screen this was an add; the change and delete paths send
		// ACK_CHANGE and ACK_DELETE instead.
		intent.putExtra(FavnumSuccessActivity.ACK_TYPE_KEY, FavnumSuccessActivity.ACK_ADD);
		intent.putExtra("MENU_CODE", menuCode);
		
		startActivity(intent);
		ActivityUtils.applyTransition(this);
	}
	
	@Override
	protected final void onRequestError(int errorCode, String errorMessage) {
		Intent intent = new Intent(this, FavnumErrorActivity.class);
		intent.putExtra("extra_error_code", errorCode);
		intent.putExtra("extra_error_msg", errorMessage);
		intent.putExtra("MENU_CODE", menuCode);
		
		startActivity(intent);
		ActivityUtils.applyTransition(this);
	} 
	
	/*
	 * Activity layout and callbacks
	 */
	
	@Override
	protected final void sendRequest() {
		Logger.debug(tag, "Sending favourite:" + number);
		StatisticsManager.getInstance(this).sendClickEvent("stat_favnum_add_clic");
		ApiRequestManager.addFavoriteNumber(this, number, label, type, this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The tag is set before super.onCreate so the value is already in place while the parent's
		// setup runs.
		tag = "AddFavnumActivity";
		
		super.onCreate(savedInstanceState);

		// Set title and button text
		titleView.setText(AppResources.string.FavoriteNumbers_AddNumber_headTitle);
		submitButton.setText(AppResources.string.FavoriteNumbers_AddNumber_Save_btn);
	}
	
}
