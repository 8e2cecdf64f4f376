/*
 * Lets the user pick a recipient to add to a data-sharing account, by typing a number or choosing
 * a contact, and passes it to the confirmation screen. onCreate reads the account and any error
 * from the intent extras, then shows either a not-enough-credit state or the entry form;
 * onNewIntent refreshes the same extras later. Contact choices go through onContactSelected, which
 * opens a number-choice dialog backed by PhoneNumberAdapter, while typed numbers arrive through
 * onPhoneNumberSelected. Both paths store phoneNumber and call sendRecipient, which rejects
 * numbers already linked to the account before starting ShareDataAddRecipientConfirmActivity.
 */
package com.orange.myorange.myaccount.share;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.Navigator;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.share.model.ShareAccount;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.ContactPickerActivity;
import com.orange.myorange.util.ui.ChoiceDialog;
import com.orange.myorange.util.ui.StatusView;

public class ShareDataAddRecipientActivity extends ContactPickerActivity {
    /**
     * Account read from the extra_data extra. Its recipients, credit and fee fields drive the
     * checks here, and the whole object is forwarded to the confirm screen.
     */
    protected ShareAccount account;
    /**
     * Only one of the three headers is visible at a time: default, warning for an already-linked
     * number, or error when an error subcode arrived.
     */
    protected TextView defaultHeader;
    /**
     * When true, onBackPressed ignores the back key; it starts false.
     */
    private boolean backDisabled;
    protected TextView warningHeader;
    protected TextView errorHeader;
    protected TextView titleText;
    protected TextView feeAmount;
    protected Bundle arguments;

    /**
     * Contact name of the chosen recipient. It is set to an empty string for typed numbers and on
     * a new intent, so the confirm screen then shows only the number.
     */
    protected String displayName;
    /**
     * Menu_CODE
     */
    protected String menuCode = "";
    /**
     * Built in onCreate from the waiting, warning and entry views. onCreate sets it to EMPTY when
     * credit is short and to LOADED otherwise.
     */
    protected StatusView waitingState = null;
    protected Button cancelButton;
    protected String phoneNumber;
    /**
     * Error status and subcode sent back by the confirm screen; a non-null subcode switches to the
     * error header.
     */
    private int errorCode;
    private String errorSubcode;
    private ListView numberList;
    private View recipientBlock;
    private ChoiceDialog dialog;

    /**
     * Called with the picked contact's name and numbers. It stores the name and, if any number
     * exists, opens a dialog to choose one. With an empty array it only logs an error, and
     * phoneNumber keeps its previous value.
     */
    @Override
    public final void onContactSelected(final String displayName, final String[] phoneNumbers) {
        Logger.info(tag, "onContactSelected");
        this.displayName = displayName;
        if (phoneNumbers.length > 0) {
            Logger.info(tag, "At least one phone number");
            ListAdapter adapter;
            // With one number, that number is stored at once, so it is set even if the user
            // cancels the dialog. With several, phoneNumber changes only on a tap or on OK.
            if (phoneNumbers.length > 1) {
                adapter = new PhoneNumberAdapter(phoneNumbers);
            } else {
                adapter = new PhoneNumberAdapter(phoneNumbers);
                this.phoneNumber = phoneNumbers[0];
            }

            final ListAdapter listAdapter = adapter;

            ChoiceDialog.AlertDialogBuilder builder = new ChoiceDialog.AlertDialogBuilder(this);

            View choiceDialogView = LayoutInflater.from(this).inflate(R.layout.custom_dialog_list, null);
            builder.title = getString(R.string.ShareData_AddMemberContactList_Title, displayName);
            builder.cancelable = true;

            // OK takes the number at the adapter's selectedIndex, which starts at 0, so the first
            // number is used if nothing was tapped. It sends the recipient first and then passes
            // the number to showPhoneNumber.
            builder.setPositiveButton(R.string.General_Buttons_Ok_btn, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(final DialogInterface dialog, final int which) {
                    // get selected number
                    if (listAdapter instanceof PhoneNumberAdapter) {
                        ShareDataAddRecipientActivity.this.phoneNumber = (String) ((PhoneNumberAdapter) listAdapter).getItem(((PhoneNumberAdapter) listAdapter).selectedIndex);
                    }
                    Logger.debug(tag, "Phone number selected=" + ShareDataAddRecipientActivity.this.phoneNumber);
                    sendRecipient();
                    showPhoneNumber(ShareDataAddRecipientActivity.this.phoneNumber);
                }
            });

            // Cancel only closes the dialog; nothing is sent.
            builder.setNegativeButton(R.string.General_Buttons_Cancel_btn, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(final DialogInterface dialog, final int which) {
                }
            });

            numberList = (ListView) choiceDialogView.findViewById(android.R.id.list);
            builder.customView = choiceDialogView;

            numberList.setAdapter(adapter);

            // A tap records the position in the adapter and redraws the list so the check mark
            // moves, and also stores the number directly. Example: with numbers {A, B}, tapping
            // position 1 and then OK sends B.
            numberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    if (listAdapter instanceof PhoneNumberAdapter) {
                        ((PhoneNumberAdapter) listAdapter).selectedIndex = position;
                        ((PhoneNumberAdapter) listAdapter).notifyDataSetChanged();
                    }
                    ShareDataAddRecipientActivity.this.phoneNumber = phoneNumbers[position];
                    Logger.info(tag, "Selected number : " + ShareDataAddRecipientActivity.this.phoneNumber);
                }
            });
            dialog = builder.create();
            dialog.show();
        } else {
            Logger.error(tag, "No msisdn in list : Should not happen");
        }
    }

    /**
     * Typed numbers have no contact name, so displayName is emptied before sending.
     */
    @Override
    public final void onPhoneNumberSelected(final String newPhoneNumber) {
        this.phoneNumber = newPhoneNumber;
        displayName = "";

        sendRecipient();
    }

    /**
     * Reports the resume to Navigator; onPause reports the matching pause.
     */
    @Override
    public final void continueOnResume() {
        Logger.info(tag, "continueOnResume");
        Navigator.activityResumed(this);
    }

    /**
     * Checks the chosen number against the account's recipients. A match shows the warning header
     * and stops; otherwise the confirm screen starts with the name, number, menu code, account,
     * fee text and acknowledgement text.
     */
    protected final void sendRecipient() {
        Logger.info(tag, "Sending recipient:" + phoneNumber);

        // check recipient number is not already
        // linked to current account
        boolean alreadyRegistered = false;

        int i = 0;
        // The scan stops at the first match, at the end of the list, or at the first recipient
        // whose phoneNumber is null, so entries after a null number are not compared. Matching is
        // exact string equality, so the same number written differently is not seen as a
        // duplicate.
        while (!alreadyRegistered && i < account.recipients.size() && account.recipients.get(i).phoneNumber != null) {
            // is the same number
            if (account.recipients.get(i).phoneNumber != null && account.recipients.get(i).phoneNumber.equals(phoneNumber)) {
                alreadyRegistered = true;
            }
            i++;
        }
        if (alreadyRegistered) {
            defaultHeader.setVisibility(View.GONE);
            errorHeader.setVisibility(View.GONE);
            warningHeader.setVisibility(View.VISIBLE);
            return;
        }
        final String ackMessage = getString(R.string.ShareData_AddMemberSuccess_subtitle);
        final Intent intent = new Intent(this, ShareDataAddRecipientConfirmActivity.class);
        intent.putExtra("extra_display_name", displayName);
        intent.putExtra("extra_phone_number", phoneNumber);
        intent.putExtra("MENU_CODE", menuCode);
        intent.putExtra("extra_data", account);
        // With an add-recipient fee of 0 the localized free label is passed; otherwise the account's
        // preformatted feeText.
        intent.putExtra("extra_fee", (account.addRecipientFee == 0 ? getString(R.string.ShareData_ActivateService_freeLabel) : account.feeText));
        intent.putExtra("extra_ack_msg", ackMessage);

        startActivity(intent);
        ActivityUtils.applyTransition(this);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.myaccount_sharedata_recipient_add;
    }

    @Override
    public void onBackPressed() {
        if (!this.backDisabled) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Assigned before super.onCreate, so tag is already set while the parent runs its setup.
        tag = "AddShareDataRecipientActivity";
        super.onCreate(savedInstanceState);
        // The caller is expected to put the account in the extras, since the credit check below
        // reads it. Error code and subcode are present when the confirm screen sent the user back
        // after a rejected number.
        arguments = getIntent().getExtras();
        // check extra data from intent
        if (arguments != null) {
            Logger.verbose(tag, "Arguments are not null");
            account = (ShareAccount) arguments.get("extra_data");
            // When no error was passed, getInt yields 0 and the subcode stays null, which keeps
            // the default header.
            errorCode = arguments.getInt("extra_error_code");
            errorSubcode = arguments.getString("extra_error_subcode", null);
            menuCode = arguments.getString("MENU_CODE");
        }

        setTitle(getString(R.string.ShareData_NotRegistered_barTitle));

        titleText = (TextView) findViewById(R.id.sharedata_title_text);
        titleText.setText(R.string.ShareData_AddMember_headTitle);

        defaultHeader = (TextView) findViewById(R.id.default_header);
        warningHeader = (TextView) findViewById(R.id.warning_header);
        errorHeader = (TextView) findViewById(R.id.error_header);

        waitingState = new StatusView(this, findViewById(R.id.waiting_layout), findViewById(R.id.warning), findViewById(R.id.add_recipient_edit));

        // A creditBalance of -1 skips the credit check. Example: creditBalance 50 with
        // addRecipientFee 100 shows the not-enough-credit state, with only a cancel button. A fee of
        // 0 never blocks.
        if (account.creditBalance != -1 && account.creditBalance < account.addRecipientFee && account.addRecipientFee > 0) {
            // set empty (with 'cancel' button) state when user does not have enough credit
            waitingState.setState(StatusView.State.EMPTY);
            // update fee amount
            feeAmount = (TextView) findViewById(R.id.fee_amount);
            feeAmount.setText(account.feeText);

            cancelButton = (Button) findViewById(R.id.cancel_btn);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View v) {
                    onBackPressed();
                }
            });
        } else {
            // Enough credit, or no credit check: the entry form is shown and the recipient block
            // enabled.
            waitingState.setState(StatusView.State.LOADED);

            recipientBlock = findViewById(R.id.recipient_block);
            recipientBlock.setEnabled(true);

            ConfigManager config = ConfigManager.getInstance(this);
            // The contact picker is only ever switched off here, never on, so the parent's current
            // setting stays when the config allows it.
            if (!config.isContactPickerEnabled()) {
                this.contactPickerEnabled = false;
            }
            this.setMaxContacts(20);
            continueButton.setText(R.string.General_Buttons_Continue_btn);

            // A subcode means the confirm screen rejected the previous number, so the error header
            // replaces the default one.
            if (errorSubcode != null) {
                defaultHeader.setVisibility(View.GONE);
                errorHeader.setVisibility(View.VISIBLE);
                warningHeader.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles a new intent for this existing screen: it reloads the same extras as onCreate and
     * clears the contact name, but keeps the credit state and layout chosen in onCreate. Headers
     * change only when a subcode is present; otherwise they keep their current visibility.
     */
    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        arguments = intent.getExtras();

        Logger.info(tag, "onNewIntent");
        // check extra data from intent
        if (arguments != null) {
            Logger.verbose(tag, "Arguments are not null");
            account = (ShareAccount) arguments.get("extra_data");
            errorCode = arguments.getInt("extra_error_code");
            errorSubcode = arguments.getString("extra_error_subcode", null);
            menuCode = arguments.getString("MENU_CODE");
        }
        // Initialize fields
        displayName = "";

        if (errorSubcode != null) {
            defaultHeader.setVisibility(View.GONE);
            errorHeader.setVisibility(View.VISIBLE);
            warningHeader.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Navigator.activityPaused(this);
    }

    /**
     * Dialog adapter
     */
    final class PhoneNumberAdapter extends ContactPickerActivity.ChoiceAdapter {
        /**
         * Position of the checked number. It is 0 by default, so the first number is preselected
         * and used by OK unless another is tapped.
         */
        int selectedIndex = 0;

        public PhoneNumberAdapter(final String[] phoneNumbers) {
            super(phoneNumbers);
        }

        @Override
        public final View getView(final int position, final View convertView, final ViewGroup parent) {
            // Each row is inflated fresh rather than reusing convertView, and new rows start
            // unchecked. So only the row at selectedIndex ever shows a check mark.
            final View view = LayoutInflater.from(ShareDataAddRecipientActivity.this).inflate(R.layout.custom_dialog_choice_item, null);

            final CheckedTextView textView = (CheckedTextView) view.findViewById(android.R.id.text1);

            if (selectedIndex == position) {
                textView.setChecked(true);
            }

            textView.setText((CharSequence) getItem(position));

            return view;
        }
    }
}
