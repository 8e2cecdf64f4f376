package com.orange.myorange.myaccount.favnum;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.orange.eden.Response;
import com.orange.eden.ResponseCallback;
import com.orange.eden.data.model.BadRequestResponse;
import com.orange.myorange.R;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

/**
 * Form of a favourite number (add or change): the number to send, in the list named by the extras;
 * submit is enabled once a number is typed. The subclass sends its request with this screen as the
 * callback and hears of the outcome through onRequestSuccess or onRequestError.
 */
public abstract class FavnumFormActivity extends BaseActivity implements ResponseCallback {

	/** Name of the list the number goes in. */
	public static final String EXTRA_LABEL = "EXTRA_LABEL";
	/** Id of the list (the line's group). */
	public static final String EXTRA_SUBSCRIPTION_ID = "EXTRA_SUBSCRIPTION_ID";
	/** Id of the list's offer, sent as the number's type. */
	public static final String EXTRA_SERVICE_ID = "EXTRA_SERVICE_ID";

	protected Bundle extras;
	protected String menuCode = "";
	protected String number;
	protected String label;
	protected String type;

	protected TextView titleView;
	protected Button submitButton;
	private EditText numberField;
	private View waitingLayout;

	/** Sends the request of the form's values. */
	protected abstract void sendRequest();

	/** The request succeeded, with the server's acknowledgement (may be empty). */
	protected abstract void onRequestSuccess(String ackMessage);

	/** The request failed. */
	protected abstract void onRequestError(int errorCode, String errorMessage);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.applyLocale(this);
		setContentView(R.layout.myaccount_favnum_form);
		setTitle(R.string.FavoriteNumbers_List_barTitle);

		extras = getIntent().getExtras();
		if (extras != null) {
			label = extras.getString(EXTRA_LABEL);
			type = extras.getString(EXTRA_SERVICE_ID);
			menuCode = extras.getString("MENU_CODE");
		}

		titleView = (TextView) findViewById(R.id.favnum_form_title);
		numberField = (EditText) findViewById(R.id.favnum_number);
		waitingLayout = findViewById(R.id.waiting_layout);
		submitButton = (Button) findViewById(R.id.favnum_submit_bt);
		submitButton.setEnabled(false);
		numberField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				submitButton.setEnabled(s.toString().trim().length() > 0);
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				number = numberField.getText().toString().trim();
				sendRequest();
			}
		});
	}

	@Override
	public void onRequestStart() {
		waitingLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResponse(String requestName, Response response) {
		waitingLayout.setVisibility(View.GONE);
		if (response.getStatus() == 0) {
			onRequestSuccess(response.getAckMessage());
			return;
		}
		String message = response.getErrorMessage();
		// a refused field (644) tells why in its field error
		if (TextUtils.isEmpty(message) && response.getContent() instanceof BadRequestResponse
				&& !((BadRequestResponse) response.getContent()).getFieldErrorList().isEmpty()) {
			message = ((BadRequestResponse) response.getContent()).getFieldErrorList().get(0).getMessage();
		}
		onRequestError(response.getStatus(), message);
	}
}
