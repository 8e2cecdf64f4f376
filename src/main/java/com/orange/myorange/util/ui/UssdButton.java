/*
 * A button that opens a phone call or the dialer for a USSD code read from layout attributes, and
 * can record a click statistic. The click listener set in the constructor encodes the code and, if
 * CALL_PHONE is already granted, calls dialNumber with a direct call. Otherwise it asks
 * PermissionManager and calls dialNumber from the callback, where the result chooses between
 * ACTION_CALL and ACTION_DIAL. dialNumber sends the statistic before starting the activity.
 */
package com.orange.myorange.util.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.orange.eden.log.Logger;
import com.orange.myorange.R;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.permission.PermissionCallback;
import com.orange.myorange.util.permission.PermissionManager;
import com.orange.myorange.util.permission.PermissionRequestCodes;

public class UssdButton extends AppCompatButton {

	protected Context context;

	/** USSD code to call */
	protected String ussdCode;

	/** Unique ID to identify button and send statistic event informations */
	protected String statisticId;

	/** Log TAG */
	protected String logTag = UssdButton.class.getSimpleName();

	public UssdButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Either attribute may be missing and read as null; a null or empty ussdCode makes every
		// click do nothing.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.UssdButton);
		this.context = context;
		try {
			this.ussdCode = array.getString(R.styleable.UssdButton_ussdCodeToDial);
			this.statisticId = array.getString(R.styleable.UssdButton_statisticId);
		} finally {
			array.recycle();
		}
		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(ussdCode)) {
					// Uri.encode escapes characters such as '#' (to %23), so they are not taken as
					// a URI fragment when the tel: URI is parsed later.
					final String number = Uri.encode(ussdCode);
					if (androidx.core.content.ContextCompat.checkSelfPermission(UssdButton.this.context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
						dialNumber(number, true);
					} else {
						String[] permissions = {Manifest.permission.CALL_PHONE};
						// The number is dialed from both callbacks. A denial still opens the
						// dialer with the code filled in, because ACTION_DIAL needs no permission.
						PermissionManager.getInstance().requestPermissions(UssdButton.this.context, PermissionRequestCodes.PERMISSION_REQUEST_CODE_CALL_PHONE, permissions, new PermissionCallback() {
							@Override
							public final void onGranted() {
								Logger.debug(UssdButton.this.logTag, "Permissions CALL_PHONE granted");
								UssdButton.this.dialNumber(number, true);
							}

							@Override
							public final void onDenied() {
								Logger.debug(UssdButton.this.logTag, "Permissions CALL_PHONE refused");
								UssdButton.this.dialNumber(number, false);
							}
						});
					}
				}
			}
		});
	}

	/**
	 * The statistic is sent first, so it is recorded even when starting the activity then throws.
	 * Only SecurityException is caught, and it is reported with a toast.
	 */
	final void dialNumber(final String number, final boolean isPermissionGranted) {
		try {
			/* Send statistic information */
			if(!TextUtils.isEmpty(statisticId)) {
				StatisticsManager.getInstance(context).sendClickEvent(this.statisticId);
			}

			if (isPermissionGranted) {
				Logger.debug(logTag, "call number : " + number);
				// ACTION_CALL places the call at once and needs CALL_PHONE; if that permission is
				// missing at this point, the SecurityException is handled below.
				context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
			} else {
				Logger.debug(logTag, "dial number : " + number);
				context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
			}
		} catch (SecurityException e) {
			Log.i(logTag, "Initiate USSD session - Exception raised: " + e);
			Toast.makeText(context, R.string.appsplus_call_error, Toast.LENGTH_LONG).show();
		}
	}
}
