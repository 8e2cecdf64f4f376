/*
 * Collects a loyalty subscription form (civility, names, birthday, identity document type and
 * number) and submits it through ApiRequestManager.subscribeLoyalty, with this activity as the
 * ResponseCallback. Text watchers and the date listener each store their field and recompute
 * whether the validate button is enabled. onRequestStart swaps the form for a waiting layout.
 * onResponse swaps it back, then opens the success screen on status 0, shows field errors on
 * status 644, or opens the error screen for any other status.
 */
package com.orange.myorange.myaccount.loyalty;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.orange.eden.Response;
import com.orange.eden.ResponseCallback;
import com.orange.eden.log.Logger;
import com.orange.eden.data.model.BadRequestResponse;
import com.orange.eden.data.model.LoyaltyStatusResponse;
import com.orange.eden.data.model.entity.FieldError;
import com.orange.eden.data.model.entity.loyalty.LoyaltyStatusData;
import com.orange.myorange.AppResources;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.request.ApiRequestManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class LoyaltySubscribeActivity extends BaseActivity implements ResponseCallback {

	private View waitingLayout;
	private View subscribingForm;
	private TextView subscribingView;
	private TextView formErrorView;
	private TextView civilityErrorView;
	private TextView birthdayErrorView;
	private TextView identityIdErrorView;
	private EditText lastNameEdit;
	private EditText firstNameEdit;
	private EditText identityIdEdit;
	private TextView birthdayView;
	private Button validateButton;
	private LinearLayout cguButton;

	/**
	 * These are the values the validate button sends. civility and identityType hold the spinner
	 * position plus one as a string, so the second entry gives "2", and they become null when a
	 * spinner reports nothing selected.
	 */
	private String civility;
	private String firstName;
	private String lastName;
	private String birthday;
	private String identityId;
	@SuppressWarnings("unused")
	private String identityLabel;
	private String identityType;

	/**
	 * The picker's starting date, replaced by each picked date. month is zero-based as in
	 * Calendar, so 0 is January.
	 */
	private int year = 2000;
	private int month = 0;
	private int day = 01;

	private String pendingValue = null;

	/**
	 * Listener called when the birthday is picked in the date picker dialog.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@SuppressLint("SimpleDateFormat")
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			// Storing the pick here makes onCreateDialog's values follow the latest choice.
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			Calendar c = Calendar.getInstance();
			c.set(year, month, day);
			// Formats as day/month/year, so year 2000, month 0, day 1 gives "01/01/2000". The time
			// of day set by getInstance is not part of the output.
			birthday = new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
			birthdayView.setText(birthday);
			birthdayView.setTextColor(getResources().getColor(AppResources.ColorRes.black));
			// The button is enabled only when last name, first name and identity number are
			// non-empty and birthday is set to something other than the hint literal. The three
			// text watchers apply the same rule.
			validateButton.setEnabled(lastName != null && !lastName.isEmpty() && firstName != null && !firstName.isEmpty() && birthday != null && !birthday.equals("@string/LoyaltyProgram_UnsubscribedForm_BirthdayHint") && identityId != null && !identityId.isEmpty());
		}
	};

	// Shows the field errors returned for the subscription form
	private void showFormErrors(BadRequestResponse bdresponse) {

		// All three error views are hidden first so messages from an earlier submission do not
		// linger; only fields named in this response reappear.
		civilityErrorView.setVisibility(View.GONE);
		birthdayErrorView.setVisibility(View.GONE);
		identityIdErrorView.setVisibility(View.GONE);

		List<? extends FieldError> fErrorList = bdresponse.getFieldErrorList();

		// Each error is matched by field name: idNumber, birthday and civility map to their views,
		// and other names are only logged. If a name repeats, its last message is the one shown.
		for (int i = 0; i < fErrorList.size(); i++) {
			Logger.info(tag, "Error in field = " + fErrorList.get(i).getFieldname());

			if (fErrorList.get(i).getFieldname().equals("idNumber")) {
				identityIdErrorView.setText(fErrorList.get(i).getMessage());
				identityIdErrorView.setVisibility(View.VISIBLE);
			}

			if (fErrorList.get(i).getFieldname().equals("birthday")) {
				birthdayErrorView.setText(fErrorList.get(i).getMessage());
				birthdayErrorView.setVisibility(View.VISIBLE);
			}

			if (fErrorList.get(i).getFieldname().equals("civility")) {
				civilityErrorView.setText(fErrorList.get(i).getMessage());
				civilityErrorView.setVisibility(View.VISIBLE);
			}
		}

		// On every bad-request response the general form error is shown and the subscribing text
		// is hidden.
		formErrorView = (TextView) findViewById(AppResources.IdRes.loyalty_form_error);
		formErrorView.setVisibility(View.VISIBLE);

		subscribingView = (TextView) findViewById(AppResources.IdRes.loyalty_subscribing);
		subscribingView.setVisibility(View.GONE);

	}

	@Override
	public final void onRequestStart() {
		waitingLayout.setVisibility(View.VISIBLE);
		subscribingForm.setVisibility(View.GONE);
	}

	@Override
	public final void onResponse(String requestId, Response response) {
		int status = response.getStatus();
		Logger.info(tag, "subscribeLoyalty status = " + String.valueOf(status));
		// The form is restored before branching, so after a bad request it is visible again with
		// its errors.
		waitingLayout.setVisibility(View.GONE);
		subscribingForm.setVisibility(View.VISIBLE);

		if (status == 0) {
			LoyaltyStatusData loyaltyStatus = ((LoyaltyStatusResponse) response.getContent()).getLoyaltyStatus();

			Intent intent = new Intent(this, LoyaltySubscribeSuccessActivity.class);
			// This "status" extra is the int response status, which is 0 in this branch, not a
			// LoyaltyStatus.
			intent.putExtra("status", status);
			intent.putExtra("points", loyaltyStatus.getLoyaltyBalance().getPoints());
			intent.putExtra("unit", loyaltyStatus.getLoyaltyBalance().getUnit());
			intent.putExtra("date", loyaltyStatus.getLoyaltyBalance().getDate());
			startActivity(intent);
			ActivityUtils.applyTransition(this);
		} else {
			// Status 644 expects a BadRequestResponse and keeps the user on the form. Other
			// non-zero statuses pass the code and error message to LoyaltySubscribeErrorActivity.
			if (status == 644) {
				Logger.info(tag, "loyalty : form bad request");
				BadRequestResponse bdresponse = (BadRequestResponse) response.getContent();
				showFormErrors(bdresponse);
			} else {
				Intent intent = new Intent(this, LoyaltySubscribeErrorActivity.class);
				intent.putExtra("extra_error_code", status);
				intent.putExtra("extra_error_msg", response.getErrorMessage());
				startActivity(intent);
				ActivityUtils.applyTransition(this);

			}
		}
	}

	@Override
	public final void continueOnResume() {
		Logger.debug(tag, "continueOnResume");
		super.continueOnResume();
		StatisticsManager.getInstance((this)).sendViewEvent(this, "loyalty_inscription_view");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		tag = "LoyaltySubscribeActivity";
		setContentView(AppResources.LayoutRes.loyalty_subscribing_form);
		setTitle(AppResources.StringRes.LoyaltyProgram_Main_Subscribe);
		// A close icon replaces the usual up arrow.
		getDelegate().getSupportActionBar().setHomeAsUpIndicator(AppResources.DrawableRes.ic_close_white_24dp);

		android.view.Window window = getWindow();
		// The keyboard stays hidden when the form first opens.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// Form elements declaration
		Spinner civilitySpinner = (Spinner) findViewById(AppResources.IdRes.spinner_civility);
		lastNameEdit = (EditText) findViewById(AppResources.IdRes.name);
		firstNameEdit = (EditText) findViewById(AppResources.IdRes.firstName);
		birthdayView = (TextView) findViewById(AppResources.IdRes.loyalty_birthday_date);
		Spinner identitySpinner = (Spinner) findViewById(AppResources.IdRes.spinner_identity);
		identityIdEdit = (EditText) findViewById(AppResources.IdRes.identity_ID);
		validateButton = (Button) findViewById(AppResources.IdRes.validate);
		cguButton = (LinearLayout) findViewById(AppResources.IdRes.cguButton);

		civilityErrorView = (TextView) findViewById(AppResources.IdRes.loyalty_civility_error);
		birthdayErrorView = (TextView) findViewById(AppResources.IdRes.loyalty_birthday_error);
		identityIdErrorView = (TextView) findViewById(AppResources.IdRes.loyalty_identityID_error);

		// Form elements adapter creation
		ArrayAdapter<CharSequence> adapterciv = ArrayAdapter.createFromResource(this, AppResources.ArrayRes.LoyaltyProgram_UnsubscribedForm_Civility, AppResources.LayoutRes.loyalty_spinner_item);
		// This finds the same view as civilitySpinner, since both use the same id; the same holds
		// for spinneridpap and identitySpinner.
		Spinner spinnerciv = (Spinner) findViewById(AppResources.IdRes.spinner_civility);
		adapterciv.setDropDownViewResource(AppResources.LayoutRes.loyalty_spinner_dropdown_item);
		spinnerciv.setAdapter(adapterciv);

		ArrayAdapter<CharSequence> adapteridpap = ArrayAdapter.createFromResource(this, AppResources.ArrayRes.LoyaltyProgram_UnsubscribedForm_IdPaper, AppResources.LayoutRes.loyalty_spinner_item);
		Spinner spinneridpap = (Spinner) findViewById(AppResources.IdRes.spinner_identity);
		adapteridpap.setDropDownViewResource(AppResources.LayoutRes.loyalty_spinner_dropdown_item);
		spinneridpap.setAdapter(adapteridpap);
		// Seeded from the current selection so civility and identityType have a value even before
		// any listener call; position 0 gives "1".
		civility = Integer.toString(civilitySpinner.getSelectedItemPosition() + 1);
		civilitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					civility = Integer.toString(pos + 1);
				}

				public void onNothingSelected(AdapterView<?> parent) {
					civility = null;
				}
			});
		identityType = Integer.toString(identitySpinner.getSelectedItemPosition() + 1);
		identitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					identityType = Integer.toString(pos + 1);
				}

				public void onNothingSelected(AdapterView<?> parent) {
					identityType = null;
				}
			});

		waitingLayout = findViewById(AppResources.IdRes.waiting_layout);
		subscribingForm = findViewById(AppResources.IdRes.subscribing_form);

		lastNameEdit.addTextChangedListener(new TextWatcher() {

				public void afterTextChanged(Editable s) {
					lastName = lastNameEdit.getText().toString();
					// Each watcher saves its field and reapplies the same enable rule as
					// onDateSet.
					validateButton.setEnabled(lastName != null && !lastName.isEmpty() && firstName != null && !firstName.isEmpty() && birthday != null && !birthday.equals("@string/LoyaltyProgram_UnsubscribedForm_BirthdayHint") && identityId != null && !identityId.isEmpty());
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
			});

		firstNameEdit.addTextChangedListener(new TextWatcher() {

				public void afterTextChanged(Editable s) {
					firstName = firstNameEdit.getText().toString();
					validateButton.setEnabled(lastName != null && !lastName.isEmpty() && firstName != null && !firstName.isEmpty() && birthday != null && !birthday.equals("@string/LoyaltyProgram_UnsubscribedForm_BirthdayHint") && identityId != null && !identityId.isEmpty());
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
			});

		birthdayView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// With showDialog's managed-dialog mechanism, onCreateDialog runs only the
					// first time id 0 is shown, and later calls reuse that dialog.
					showDialog(0);
				}
			});

		// Read once from the initial selection; later spinner changes do not update it.
		identityLabel = identitySpinner.getSelectedItem().toString();

		identityIdEdit.addTextChangedListener(new TextWatcher() {

				public void afterTextChanged(Editable s) {
					identityId = identityIdEdit.getText().toString();
					validateButton.setEnabled(lastName != null && !lastName.isEmpty() && firstName != null && !firstName.isEmpty() && birthday != null && !birthday.equals("@string/LoyaltyProgram_UnsubscribedForm_BirthdayHint") && identityId != null && !identityId.isEmpty());
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
			});

		validateButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// subscribe form
					firstName=firstName.substring(0, 1).toUpperCase() + firstName.substring(1).toLowerCase();
					lastName=lastName.substring(0, 1).toUpperCase() + lastName.substring(1).toLowerCase();

					// The result comes back to this activity through onRequestStart and
					// onResponse.
					ApiRequestManager.subscribeLoyalty(LoyaltySubscribeActivity.this, civility, firstName, lastName, birthday, identityType, identityId, LoyaltySubscribeActivity.this);
				}
			});

		cguButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(LoyaltySubscribeActivity.this, LoyaltyInformationActivity.class);
					// "cgu" selects the terms page in LoyaltyInformationActivity.
					intent.putExtra("info", "cgu");
					startActivity(intent);
					ActivityUtils.applyTransition(LoyaltySubscribeActivity.this);

				}
			});

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The id is ignored. The picker opens on the stored year, month and day, which are 2000, 0
		// and 1 until a date is picked.
		return new DatePickerDialog(this, dateSetListener, year, month, day);
	}
}
