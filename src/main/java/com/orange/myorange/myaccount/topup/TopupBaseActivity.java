package com.orange.myorange.myaccount.topup;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.orange.myorange.R;
import com.orange.myorange.myaccount.topup.model.TopupAccount;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.ContactPickerActivity;

/**
 * Base of the top-up screens that start a payment: the recipient step. For one's own line
 * (PAYMENT_FOR_OTHER false) there is nothing to choose: the next screen starts at once. For
 * another line the user types the number or picks a contact (ContactPickerActivity), then continues; the next screen gets
 * this screen's extras plus the recipient's name and number.
 * Subclasses set the mode fields and the title before super.onCreate.
 */
public abstract class TopupBaseActivity extends ContactPickerActivity {

	/** Title of the screen. */
	protected String barTitle;
	/** Top-up by scratch card / by credit card: picks the text of the header. */
	protected boolean isScratchCard;
	protected boolean creditCardMode;
	/** The user's own number is accepted as recipient. */
	protected boolean includeOwnNumber = true;
	/** A button picks the recipient among the contacts. */
	protected boolean useContacts;
	/** The mobile-money app must be on the device: set for another line's top-up (one's own checks it on the amount screen). */
	protected boolean omoneyRequired;
	/** The screen shows warnings of its own in the header (balance, recipient rules). */
	protected boolean headerEnabled;

	protected boolean paymentForOther;
	/** The recipient accepted, as the next screen gets it. */
	protected String recipientNumber;

	private TextView headerView;
	private CharSequence headerText;

	/** The screen that follows the recipient step. */
	protected abstract Intent createNextIntent();

	/** Layout of the recipient step. */
	@Override
	protected int getLayoutResId() {
		return R.layout.myaccount_topup_select_recipient;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.applyLocale(this);
		// A screen that refuses one's own number always asks for the recipient.
		paymentForOther = getIntent().getBooleanExtra("PAYMENT_FOR_OTHER", !includeOwnNumber);
		omoneyRequired = paymentForOther;
		setTitle(barTitle);
		if (!paymentForOther) {
			startActivity(createNextIntent().putExtras(getIntent()));
			finish();
			ActivityUtils.applyTransition(this);
			return;
		}
		contactPickerEnabled = useContacts;
		headerView = findViewById(R.id.header);
		if (isScratchCard || creditCardMode) {
			headerView.setText(isScratchCard ? R.string.TopUp_Recipient_ScratchCard : R.string.TopUp_Recipient_CreditCard);
		}
		headerText = headerView.getText();
		phoneNumberField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				displayName = null;
				hideHeader();
			}
		});
		findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearRecipient();
			}
		});
	}

	/** Continue with the typed number. */
	@Override
	public void onPhoneNumberSelected(String phoneNumber) {
		validateRecipient(phoneNumber);
	}

	/** A picked contact fills the number (its first one); its name goes along with it. */
	@Override
	public void onContactSelected(String name, String[] numbers) {
		showPhoneNumber(numbers[0]);
		displayName = name;
	}

	/** The recipient typed or picked: refused when it is the user's own number and that is excluded, else the flow goes on. */
	public void validateRecipient(String number) {
		TopupAccount account = (TopupAccount) getIntent().getSerializableExtra(TopupFragment.EXTRA_DATA);
		if (!includeOwnNumber && account != null && number.equals(account.phoneNumber)) {
			showHeader(getString(R.string.TopUp_Recipient_OwnNumber), R.color.func_red);
			return;
		}
		recipientNumber = number;
		onRecipientValidated();
	}

	/** Goes on to the next screen with the recipient accepted. */
	public void onRecipientValidated() {
		Intent next = createNextIntent().putExtras(getIntent());
		next.putExtra("PAYMENT_FOR_OTHER", paymentForOther);
		next.putExtra(TopupFragment.EXTRA_DISPLAY_NAME, displayName);
		next.putExtra(TopupFragment.EXTRA_PHONE_NUMBER, recipientNumber);
		startActivity(next);
		ActivityUtils.applyTransition(this);
	}

	/** The header back to its first text, as when the recipient is typed anew. */
	public void hideHeader() {
		showHeader(headerText, R.color.black);
	}

	/** Empties the recipient's field (its clear button). */
	public void clearRecipient() {
		phoneNumberField.setText("");
	}

	private void showHeader(CharSequence text, int colorRes) {
		headerView.setText(text);
		headerView.setBackgroundColor(ContextCompat.getColor(this, colorRes));
	}
}
