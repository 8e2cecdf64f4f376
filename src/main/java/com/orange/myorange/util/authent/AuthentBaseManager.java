package com.orange.myorange.util.authent;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Button;

import com.orange.eden.EdenDeviceHelper;
import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.Navigator;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.BalanceHelper;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's authenticators: asks how to connect (the change-account dialog), runs the
 * explicit journey of the subclass, and tells the authentication listeners (those registered in
 * Navigator and the one that started the authentication) how it went. An authentication is running
 * from the launch of the journey until its result comes back.
 */
public abstract class AuthentBaseManager implements Authenticator {

	/** Hears that the user chose the implicit (SIM) mode in the change-account dialog. */
	public interface AuthentListener {
		void onImplicitModeSelected();
	}

	private static final String TAG = "AuthentBaseManager";

	/** Set when the subclass launched its journey; its result is awaited while it is true. */
	protected boolean mobileConnectLaunched;
	/** Told when the implicit mode is chosen; may be null. */
	public AuthentListener authentListener;

	/** Listener given to the running authentication; null when none. */
	private AuthenticationListener listener;
	/** Line the network identified, when the explicit login was proposed for it; else null. */
	private String msisdn;

	/** Starts the subclass's journey (the result comes back through complete/cancelAuthentication). */
	protected abstract void launchMobileConnectActivity(Context context);

	/** Asks how to connect: explicit journey, implicit (SIM) mode, or cancel. */
	protected abstract void showChangeAccountDialog(Activity activity);

	/** True when the answer on this connection comes from a session opened by the explicit journey. */
	public abstract boolean isAuthenticatedWithMobileConnect(HttpURLConnection httpConnection);

	@Override
	public void startAuthentication(Activity activity, AuthenticationListener listener, boolean withDialog) {
		start(activity, listener, withDialog, null);
	}

	/**
	 * Proposes the explicit login to a customer the network identified (the call went over mobile
	 * data).
	 */
	public void requestAuthentication(Activity activity, String msisdn) {
		start(activity, null, true, msisdn);
	}

	private void start(Activity activity, AuthenticationListener listener, boolean withDialog, String msisdn) {
		Logger.debug(TAG, "start authentication, dialog " + withDialog);
		this.listener = listener;
		this.msisdn = msisdn;
		mobileConnectLaunched = false;
		if (withDialog) {
			showChangeAccountDialog(activity);
			// The dialog's buttons dismiss it; the journey started only when its button launched it.
			ActivityUtils.currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (mobileConnectLaunched) {
						notifyStarted();
					}
				}
			});
		} else {
			launchMobileConnectActivity(activity);
			if (mobileConnectLaunched) {
				notifyStarted();
			}
		}
	}

	@Override
	public void completeAuthentication(Activity activity, Uri data) {
		onAuthenticationSuccess(activity, data);
	}

	@Override
	public void cancelAuthentication(Activity activity) {
		onAuthenticationFailure(activity);
	}

	@Override
	public boolean isAuthenticating() {
		return mobileConnectLaunched;
	}

	/**
	 * The journey opened a session: the answers cached for the former identity are dropped (the
	 * next requests carry the new session cookie) and the listeners hear of the new customer.
	 */
	public void onAuthenticationSuccess(Activity activity, Uri data) {
		Logger.debug(TAG, "authentication success " + data);
		mobileConnectLaunched = false;
		BalanceHelper.setPreference(activity, "authent_mode", "explicite");
		EdenDeviceHelper.clearSession();
		for (AuthenticationListener l : listeners()) {
			l.onAuthenticationResult(true);
			l.onCustomerConnected();
			l.onLogin();
			l.onAuthenticationEnded();
			l.onAuthenticationFinished();
		}
		listener = null;
	}

	/** The journey was denied or left: the listeners hear that nothing changed. */
	public void onAuthenticationFailure(Activity activity) {
		Logger.debug(TAG, "authentication failure");
		mobileConnectLaunched = false;
		for (AuthenticationListener l : listeners()) {
			l.onAuthenticationResult(false);
			l.onAuthenticationCanceled();
			l.onAuthenticationEnded();
			l.onAuthenticationFinished();
		}
		listener = null;
	}

	/** Labels the button that starts the explicit journey: another account than the line identified, or a login. */
	public void setupAuthButton(Activity activity, Button button) {
		if (msisdn != null) {
			button.setText(activity.getString(AppResources.StringRes.ExplicitConnection_OtherAccount_btn, msisdn));
		} else {
			button.setText(AppResources.StringRes.ExplicitConnection_Login_btn);
		}
	}

	private void notifyStarted() {
		for (AuthenticationListener l : listeners()) {
			l.onAuthenticationStarted();
		}
	}

	/** The listeners registered in Navigator, and the one that started the authentication. */
	private List<AuthenticationListener> listeners() {
		List<AuthenticationListener> all = new ArrayList<>(Navigator.getAuthenticationListeners());
		if (listener != null && !all.contains(listener)) {
			all.add(listener);
		}
		return all;
	}
}
