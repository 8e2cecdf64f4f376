/*
 * Stand-in for the maker's mobile-money client SDK com.orange.money.sdk (served by no registry):
 * only the members the app calls.
 * Hands a payment to the mobile-money app (started for result 12345, its answer read back by
 * getResultData), or, when that app can't take it, dials the payment's USSD code.
 */
package com.orange.money.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.util.Arrays;
import java.util.Locale;

public class OrangeMoneyClient {

	/** Action of the mobile-money app's payment screen. */
	public static final String ACTION_PAYMENT = "mobilemoney.intent.action.PAYMENT";
	/** Result extra holding the answer text (see OrangeMoneyResponse). */
	public static final String EXTRA_RESULT = "mobilemoney.result";
	/** Request code of the payment, answered in the caller's onActivityResult. */
	public static final int REQUEST_PAYMENT = 12345;
	/** Package of the mobile-money app (before the extension). */
	public static final String PACKAGE = "org.example.mobilemoney";

	private final String country;
	private String packageExtension = "";

	/** @throws OrangeMoneyException when the country is no ISO 3166 two-letter code */
	public OrangeMoneyClient(String country) throws OrangeMoneyException {
		if (country == null || !Arrays.asList(Locale.getISOCountries()).contains(country.toUpperCase(Locale.ROOT))) {
			throw new OrangeMoneyException("unknown country " + country);
		}
		this.country = country.toUpperCase(Locale.ROOT);
	}

	/** Suffix of the package name of the mobile-money build to hand payments to. */
	public void setPackageExtension(String extension) {
		packageExtension = extension == null ? "" : extension;
	}

	/**
	 * Starts the payment: in the mobile-money app when it is installed, else by dialling the USSD code
	 * (needs CALL_PHONE; the answer then comes by text message, not to the app).
	 *
	 * @param destination the number to top up, null for the payer's own line
	 */
	public void launchPayment(String tag, Activity activity, String merchantKey, double amount, String currency, String destination, String ussd) {
		Intent payment = new Intent(ACTION_PAYMENT).setPackage(PACKAGE + packageExtension)
				.putExtra("tag", tag).putExtra("merchantKey", merchantKey).putExtra("amount", amount)
				.putExtra("currency", currency).putExtra("country", country).putExtra("destination", destination);
		if (isInstalled(activity, payment.getPackage())) {
			activity.startActivityForResult(payment, REQUEST_PAYMENT);
		} else if (ussd != null && !ussd.isEmpty()
				&& activity.checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
			activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(ussd))));
		} else {
			Log.w("OrangeMoneyClient", "no way to hand the payment " + tag + " over");
		}
	}

	private static boolean isInstalled(Activity activity, String packageName) {
		try {
			activity.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The answer text of the mobile-money app, null when there is none. */
	public static String getResultData(Intent data) {
		return data == null ? null : data.getStringExtra(EXTRA_RESULT);
	}
}
