/*
 * Implements the explicit, web-based authentication mode on top of AuthentBaseManager.
 * launchMobileConnectActivity records the explicit choice and starts MobileConnectActivity for a
 * result, setting the inherited mobileConnectLaunched flag. The success and failure callbacks
 * forward to the base class and send a statistics event only while that flag is set.
 * showChangeAccountDialog lets the user switch to this mode or to the implicit SIM mode, or
 * cancel, and keeps the dialog in ActivityUtils.currentDialog so its buttons can dismiss it.
 */
package com.orange.myorange.util.authent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.eden.util.DeviceInfo;
import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.Navigator;
import com.orange.myorange.home.DashboardFragment;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.BalanceHelper;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.ui.ChoiceDialog;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class AuthentMobileConnectManager extends AuthentBaseManager {

	/**
	 * The preference is written before the connectivity check, so the explicit choice is stored
	 * even when the no-connection error is shown instead. The cast requires context to be an
	 * Activity, and the result comes back to that activity's onActivityResult with request code 9.
	 */
	@Override
	protected void launchMobileConnectActivity(Context context) {
		Logger.debug("AuthentMobileConnectManager", "launchMobileConnectActivity");
		BalanceHelper.setPreference(context,"choosen_authent_mode","explicite");
		if(DeviceInfo.isConnected(context)){
			// Set before the activity starts because onAuthenticationSuccess and
			// onAuthenticationFailure ignore any result while this flag is false.
			mobileConnectLaunched=true;
			Intent myIntent = new Intent(context, MobileConnectActivity.class);
			((Activity) context).startActivityForResult(myIntent, 9);
		}else{ 
			ActivityUtils.showNoConnectionError(null,context);
		}
	}

	/**
	 * Returns true as soon as any X_WASSUP_CAI value matches, for example "24". Returns false when
	 * the header is absent or no value matches. It also returns false at the first value that is
	 * not an integer, even if a later value in the list would match.
	 */
	@Override
	public boolean isAuthenticatedWithMobileConnect(
			HttpURLConnection httpConnection) {
		Logger.debug("AuthentMobileConnectManager", "isAuthenticatedWithMobileConnect");
		Map<String, List<String>> map = httpConnection.getHeaderFields();
		List<String> wassup_OrangeCAI = map.get("X_WASSUP_CAI");
		if (wassup_OrangeCAI != null) {
			for (String mobileConnectAuthenticationCode : wassup_OrangeCAI) {
				// codes 10 and 20 to 29 mean a mobile connect authentication
				Logger.debug("AuthentMobileConnectManager", "X_WASSUP_CAI="+mobileConnectAuthenticationCode);
				try {
					int mobileConnectAuthenticationCodeInt = Integer
							.parseInt(mobileConnectAuthenticationCode);
					if (mobileConnectAuthenticationCodeInt == 10
							|| (mobileConnectAuthenticationCodeInt >= 20 && mobileConnectAuthenticationCodeInt <= 29)) {
						return true;
					}
				} catch (Exception e) {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Any dialog already held in ActivityUtils.currentDialog is dismissed first. The new
	 * non-cancelable dialog is stored in the same field, which is the one every button handler
	 * dismisses.
	 */
	@Override
	protected void showChangeAccountDialog(final Activity activity) {
		// Dialog to propose one of the two authent mode :
		// MobileConnect or Implicit
		ActivityUtils.dismissCurrentDialog();
		ChoiceDialog.Builder alertDialogBuilder = new ChoiceDialog.Builder( activity);
		alertDialogBuilder.cancelable=false;
		alertDialogBuilder.title = activity.getString(AppResources.StringRes.ExplicitConnection_ChangeAccount_title);
		
		LayoutInflater li = LayoutInflater.from(activity);
		final View dialogLayout = li.inflate(
				AppResources.LayoutRes.authexplicit_dialog_layout, null);
		TextView dialogTextView = (TextView) dialogLayout
				.findViewById(AppResources.IdRes.message);
		
		dialogTextView.setText(activity.getString(AppResources.StringRes.ExplicitConnection_ChangeAccount_msg));

		Button auth_button = (Button) dialogLayout
				.findViewById(AppResources.IdRes.auth_button);
		// setupAuthButton runs before setOnClickListener, so any click listener it sets on the
		// button is replaced by the one below.
		setupAuthButton(activity, auth_button);
		auth_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Navigation is reset and the dialog closed before the web journey starts, so the
				// journey runs with no dialog left open.
				Navigator.resetNavigation((Context) activity);
				ActivityUtils.currentDialog.dismiss();

				launchMobileConnectActivity(activity);
			}
		});

		Button sim_button = (Button) dialogLayout.findViewById(AppResources.IdRes.sim_button);
		sim_button.setVisibility(View.VISIBLE);
		sim_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching to implicit mode updates the config and notifies the listener if one
				// is registered. It then stores both preference keys as "implicit", resets
				// navigation and invalidates the DashboardFragment entry in Navigator by its
				// simple class name.
				ConfigManager.getInstance(activity).setImplicitMode(true);
				if (authentListener!=null) {
					authentListener.onImplicitModeSelected();
				}
				BalanceHelper.setPreference(activity, "choosen_authent_mode", "implicit");
				BalanceHelper.setPreference(activity, "authent_mode", "implicit");
	        	Navigator.resetNavigation((Context)activity);
				Navigator.invalidate(DashboardFragment.class.getSimpleName());
				ActivityUtils.currentDialog.dismiss();
			}
		});

        Button prospect_button = (Button) dialogLayout.findViewById(AppResources.IdRes.prospect_button);
        // The prospect button is reused as a cancel button that only closes the dialog and changes
        // no mode.
        prospect_button.setText(AppResources.StringRes.General_Buttons_Cancel_btn);
        prospect_button.setVisibility(View.VISIBLE);
        prospect_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	ActivityUtils.currentDialog.dismiss();
            }
        });
        
		alertDialogBuilder.contentView = dialogLayout;
		ActivityUtils.currentDialog= alertDialogBuilder.create();
		ActivityUtils.currentDialog.show();
	}

	/**
	 * Handles the failure only when this manager started the web journey; otherwise the call is
	 * ignored, and the base class handling is skipped as well.
	 */
	@Override
	public void onAuthenticationFailure(Activity activity) {
		Logger.debug("AuthentMobileConnectManager", "authenticationFailure");
		if(mobileConnectLaunched){
			super.onAuthenticationFailure(activity);
			// Stat mode MC
			StatisticsManager.getInstance(activity).sendViewEvent(activity,
					"stat_auth_mobileconnect_error", DeviceInfo.getConnectionType(activity));
		}
	}

	/**
	 * Uses the same guard as onAuthenticationFailure. The statistics event carries the current
	 * connection type.
	 */
	@Override
	public void onAuthenticationSuccess(Activity activity, Uri data) {
		Logger.debug("AuthentMobileConnectManager", "authenticationSuccess");
		if(mobileConnectLaunched){
			super.onAuthenticationSuccess(activity,data);
			// Stat mode MC
			StatisticsManager.getInstance(activity).sendViewEvent(activity,
					"stat_auth_mobileconnect_success", DeviceInfo.getConnectionType(activity));
		}
	}

}
