/*
 * Form screen for replacing an existing favourite number with a new one. onCreate reads the number
 * being replaced from the extras, and the inherited form collects the new number, label and type.
 * sendRequest sends the old and new values together, and the callbacks route to the success or
 * error screen with the menu code.
 */
package com.orange.myorange.myaccount.favnum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.request.ApiRequestManager;

public class ChangeFavnumActivity extends FavnumFormActivity {
	/*
	 * Keys
	 */
	public static String oldNumberExtra = "OLD_NUMBER";
	/*
	 * Data fields
	 */
	private String oldNumber = null;
	
	/*
	 * Views
	 */
	private TextView conditionsView;
	
	/*
	 * Activity layout and callbacks
	 */
	
	@Override
	protected final void sendRequest() {
		Logger.debug(tag, "Sending favourite:" + number);
		StatisticsManager.getInstance(this).sendClickEvent("stat_favnum_modify_clic");
		ApiRequestManager.changeFavoriteNumber(this, oldNumber, number, label, type,this);
	}
	
	/*
	 * WS callbacks
	 */
	@Override
	protected final void onRequestSuccess(String ackMessage) {
		// Falls back to the local modify-success text when the server returns no acknowledgement.
		if (ackMessage == null || ackMessage.equals(""))
			ackMessage = getString(AppResources.string.FavoriteNumbers_ModifySuccess_subtitle);
		Intent intent = new Intent(this, FavnumSuccessActivity.class);
		intent.putExtra("ack_message", ackMessage);
		intent.putExtra(FavnumSuccessActivity.ACK_TYPE_KEY, FavnumSuccessActivity.ACK_CHANGE);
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
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, as in the add form, so the tag is already in place during the
		// parent's setup.
		tag = "ChangeFavnumActivity";
		
		super.onCreate(savedInstanceState);

		if (extras != null) {
			oldNumber = extras.getString(oldNumberExtra);
		}
		
		conditionsView = (TextView)findViewById(AppResources.id.conditions);
		// This screen makes the conditions text visible, while the add form leaves it as the
		// layout has it.
		conditionsView.setVisibility(View.VISIBLE);
		titleView.setText(AppResources.string.FavoriteNumbers_ModifyMain_headTitle);
		submitButton.setText(AppResources.string.General_Buttons_Update_btn);
	}
}
