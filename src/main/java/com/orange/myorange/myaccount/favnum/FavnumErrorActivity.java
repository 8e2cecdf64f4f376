/*
 * Displays the error of a failed favourite-number request: onCreate reads the code and message
 * from the extras and shows them through a StatusView, while back navigation is delegated to
 * FavnumNavigator.
 */
package com.orange.myorange.myaccount.favnum;

import android.content.Context;
import android.os.Bundle;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.ui.StatusView;

public class FavnumErrorActivity extends BaseActivity {
	/*
	 * Fields
	 */ 
	private String errorMessage;
	private int errorCode;
	
	/*
	 * Views
	 */
	protected StatusView errorView = null;

	@Override
	public void onBackPressed() {
		
		// Back goes through FavnumNavigator rather than the default back handling.
		FavnumNavigator.navigateBack(this);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/*
		 * Constants
		 */
		tag = "FavnumErrorActivity";
		
		ActivityUtils.applyLocale((Context) this);

		setContentView(AppResources.layout.myaccount_favnum_error);
		// Set close icon 
		getSupportActionBar().setHomeAsUpIndicator(AppResources.drawable.ic_close_white_24dp);
		/*
		 * Views and listeners
		 */
		// Set status view
		errorView = new StatusView(this, null, findViewById(AppResources.id.empty_view), null);
		// A generic technical-error text is set as the view's message first, before showError
		// receives the actual code and message.
		errorView.setMessage(getString(AppResources.string.GenericErrors_TechnicalError_desc));

		
		// Fields
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			Logger.info(tag, "Arguments are not null");

			errorMessage = extras.getString("extra_error_msg");
			// If the extras or these keys are missing, errorCode stays 0 and errorMessage null
			// when they are passed to showError.
			errorCode = extras.getInt("extra_error_code");
		}
		
		//Set the action bar title
		setTitle(getResources().getString(AppResources.string.FavoriteNumbers_List_barTitle));
		
		ActivityUtils.showError(this, errorView, false, errorCode, errorMessage, null);
	}
}
