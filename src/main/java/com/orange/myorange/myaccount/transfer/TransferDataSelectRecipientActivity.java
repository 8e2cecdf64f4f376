/*
 * Lets the user pick a transfer recipient, either from contacts or as a typed number, and then
 * opens TransferDataActivity with the account, the display name and the number. When the intent
 * carries no account, onCreate registers a transferData request. Its success callback fills the
 * shared account fields, and then updateStatus, showErrorMessage or showSubscribeOffer choose
 * between the loaded content, a warning and a subscription offer. Tapping activate sends
 * subscribeTransferData, whose reply comes back through onResponse and leads to the success
 * screen, an inline error or an error activity. The account, msisdn, displayName, help settings
 * and statusView are state that these callbacks read and rewrite in turn.
 */
package com.orange.myorange.myaccount.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.eden.Response;
import com.orange.eden.ResponseCallback;
import com.orange.eden.data.model.TransferDataContent;
import com.orange.eden.log.Logger;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.Navigator;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.balances.model.AccountBalance;
import com.orange.myorange.myaccount.topup.TopupFragment;
import com.orange.myorange.myaccount.transfer.model.TransferAccount;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.BalanceHelper;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.ContactPickerActivity;
import com.orange.myorange.util.generic.GenericFragmentActivity;
import com.orange.myorange.util.generic.GenericHelpActivity;
import com.orange.myorange.util.request.ApiRequestManager;
import com.orange.myorange.util.request.RequestListener;
import com.orange.myorange.util.request.RequestTask;
import com.orange.myorange.util.ui.ChoiceDialog;
import com.orange.myorange.util.ui.StatusView;
import com.orange.myorange.util.ui.StatusView.State;

import java.util.Properties;

/**
 *
 * Select the recipient from a list of contact
 *
 */
public class TransferDataSelectRecipientActivity extends ContactPickerActivity implements ResponseCallback, RequestListener {

    private TextView subtitleView;
    private TextView uneligibleMessageView;
    private TextView cguMessageView;
    private Button inactiveButton;
    private Button activateButton;
    private LinearLayout subscribeLayout;
    private LinearLayout cguButton;
    private View cguArea;
    private LinearLayout infosView;

    /**
     * True only when the intent supplied an account. In that case no transferData request is
     * created or resumed.
     */
    private boolean hasAccount = false;

    private StatusView statusView = null;

    /**
     * Created in onCreate only when hasAccount is false, and registered with Navigator there.
     */
    private RequestTask serviceController;

    private boolean fromSubscribeSuccess = false;
    private boolean fromResumeActivity = false;

    /**
     * Restarts the transfer entry point for Navigator.menuCode. When that code is among the
     * configured menu codes, it runs inside MyOrangeActivity through setMenu. Otherwise it runs as
     * a root fragment of GenericFragmentActivity. The caller is finished and given the back
     * transition.
     */
    public static void launch(Activity activity) {
        Intent intent;

        if (ConfigManager.getInstance(activity).getMenuCodes().contains(Navigator.menuCode)) {
            intent = new Intent(activity, MyOrangeActivity.class);
            intent.putExtra("setMenu", Navigator.menuCode);
        } else {
            intent = new Intent(activity, GenericFragmentActivity.class);
            intent.putExtra("MENU_CODE", Navigator.menuCode);
            intent.putExtra("ROOT_FRAGMENT", true);
        }

        intent.putExtra("back_transition", true);

        // clear up the stack
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // setFlags above replaces any earlier flags, so NO_ANIMATION and CLEAR_TOP end up as the
        // only ones. CLEAR_TOP removes the activities that sit above an existing instance of the
        // target.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
        ActivityUtils.applyBackTransition(activity);
    }

    // --------------------------------------------------------------------
    // protected methods
    // --------------------------------------------------------------------

    private void showErrorMessage(String title, String min, String max){
        // The subtitle is hidden so the warning takes its place, and title becomes the status
        // message.
        TextView subtitleView = (TextView) findViewById(R.id.subtitle);
        subtitleView.setVisibility(View.GONE);

        statusView.setMessage(title);
        // Accounts that the config marks as not eligible get the insufficient-volume description
        // and ignore min and max. Eligible ones get the range description with min and max
        // formatted into it.
        if(!ConfigManager.getInstance(this).isEligibleAccount()) {
            statusView.setDescription(getString(R.string.TransferData_ErrorInsufficient_desc));
        } else {
            statusView.setDescription(getString(R.string.TransferData_ErrorRange_desc, min, max));
        }
        statusView.setState(State.WARNING);
    }

    /**
     * Switches to the subscription view. With isEligible false, the inactive button and the
     * ineligibility message replace the activate button and the CGU message. With true, tapping
     * activate sends subscribeTransferData with this activity as the callback, so the reply lands
     * in onResponse.
     */
    private void showSubscribeOffer(boolean isEligible) {
        statusView.setState(State.LOADED);
        infosView.setVisibility(View.GONE);
        subtitleView.setVisibility(View.GONE);
        subscribeLayout.setVisibility(View.VISIBLE);
        // Clearing both help settings stops onPrepareOptionsMenu from adding the info item when
        // the menu is rebuilt at the end.
        helpLayout = "";
        helpClass = "";
        contentShown = true;
        // The price suffix is added only when the response supplied a price; otherwise the button
        // keeps its layout text.
        if (account.subscriptionPrice != null)
            activateButton.setText(getResources().getString(R.string.TransferData_Subscribe_btn) + " "
                    + getResources().getString(R.string.TransferData_Subscribe_price, account.subscriptionPrice));
        if (!isEligible) {
            activateButton.setVisibility(View.GONE);
            inactiveButton.setVisibility(View.VISIBLE);
            uneligibleMessageView.setVisibility(View.VISIBLE);
            cguMessageView.setVisibility(View.GONE);
        } else {
            activateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    ApiRequestManager.sendRequest(
                            TransferDataSelectRecipientActivity.this, "subscribeTransferData", (Properties) null, TransferDataSelectRecipientActivity.this);
                }
            });
        }

        // getIdentifier returns 0 when no raw resource named transferdata_cgu exists. So the area
        // is hidden only when that resource is absent and account.terms is also empty.
        cguArea = findViewById(R.id.cguArea);
        /*
         * Hide the CGU area when there is neither a raw CGU nor dynamic terms
         */
        if ((getResources().getIdentifier("transferdata_cgu", "raw", getPackageName()) == 0)
                && TextUtils.isEmpty(account.terms)) {
            cguArea.setVisibility(View.GONE);
        } else {
            /*
             * Click on CGU button => open the terms
             */
            cguButton = (LinearLayout) findViewById(R.id.cguButton);
            cguButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    Logger.error(tag, "terms = " + account.terms);
                    // The whole account, terms included, goes to the terms screen under
                    // EXTRA_DATA.
                    Intent intent = new Intent(TransferDataSelectRecipientActivity.this, TransferDataTermsActivity.class);
                    intent.putExtra(TopupFragment.EXTRA_DATA, account);
                    startActivity(intent);
                    ActivityUtils.applyTransition(TransferDataSelectRecipientActivity.this);
                }
            });
        }
        // Makes onPrepareOptionsMenu run again now that the help settings are cleared.
        invalidateOptionsMenu();
    }

    /**
     * The account is added only when it is set. displayName is null when the number was typed
     * rather than picked (see onPhoneNumberSelected).
     */
    private void openTransferData() {

        /*
         * Open Transfer Data for 1st account or other account
         */
        Intent intent = new Intent(this, TransferDataActivity.class);
        if (account != null)
            intent.putExtra(TopupFragment.EXTRA_DATA, account);
        intent.putExtra(TopupFragment.EXTRA_DISPLAY_NAME, displayName);
        intent.putExtra(TopupFragment.EXTRA_PHONE_NUMBER, msisdn);
        startActivity(intent);
        ActivityUtils.applyTransition(this);
    }

    /**
     * Picks the screen for a subscribed account, checking in this order. A missing account or
     * unit, or an ineligible account with no remaining text, gives a plain warning. Zero available
     * volume on an ineligible account gives the insufficient warning. Available volume below the
     * minimum transfer volume goes to showErrorMessage. Anything else shows the loaded content.
     */
    private void updateStatus() {
        subscribeLayout.setVisibility(View.GONE);
        if (account == null || TextUtils.isEmpty(account.unit) 
                || (TextUtils.isEmpty(account.remainingVolume) && !ConfigManager.getInstance(this).isEligibleAccount())) {
            TextView subtitleView = (TextView) findViewById(R.id.subtitle);
            subtitleView.setVisibility(View.GONE);
            statusView.setState(State.WARNING);
        } else if (account.availableVolume == 0 && !ConfigManager.getInstance(this).isEligibleAccount()) {
            TextView subtitleView = (TextView) findViewById(R.id.subtitle);
            subtitleView.setVisibility(View.GONE);
            statusView.setMessage(getString(R.string.TransferData_ErrorInsufficient_subtitle));
            statusView.setDescription(getString(R.string.TransferData_ErrorInsufficient_desc));
            statusView.setState(State.WARNING);
        } else {
            // Example: availableVolume 50 with minTransferVolume 100 shows the insufficient
            // subtitle with minDataRemaining and minCreditRemaining. At exactly 100 the content
            // loads, because the test is strict.
            if(account.availableVolume < account.minTransferVolume)
                    showErrorMessage(getString(R.string.TransferData_ErrorInsufficient_subtitle), account.minDataRemaining,
                            account.minCreditRemaining);
            else
                statusView.setState(State.LOADED);
        }
    }

    // --------------------------------------------------------------------
    // ResponseCallback implementation
    // --------------------------------------------------------------------
    @Override
    public final void onResponse(String aType, Response result) {
        Logger.error(tag, "onPostExecuteCall");
        int resultCode;

        // Replies that arrive after the activity has begun finishing are dropped.
        if (!isFinishing()) {
            Logger.error(tag, "onPostExecuteCall is Finishing");
            // A null result is ignored, and only subscribeTransferData replies are acted on.
            if (result != null) {
                resultCode = result.getStatus();

                if (aType.equals("subscribeTransferData")) {
                    Logger.error(tag, "onPostExecuteCall-> activation request status " + String.valueOf(resultCode));
                    // Status 0 stops the transferData request controller and opens the success
                    // screen. Because 0 fails the 0x200 bit test below, no error path also runs.
                    if (resultCode == 0) {
                        serviceController.stop();
                        Intent intent = new Intent(this, TransferDataSubscribeSuccessActivity.class);
                        startActivity(intent);
                        ActivityUtils.applyTransition(this);
                    }
                    // 0x200 equals 512, so this holds whenever that bit is set. 643 and 642 both
                    // have the bit and are handled inline; every other such status opens
                    // TransferDataErrorActivity. Statuses without the bit, apart from 0, change
                    // nothing.
                    if ((resultCode & 0x200) == 512) {

                        if (resultCode == 643) {
                            /*
                             * Show the subscribe offer as not eligible
                             */
                            Logger.error(tag, "onPostExecuteCall---> not eligible");
                            showSubscribeOffer(false);
                            return;
                        } else if (resultCode == 642) {
                            /*
                             * Display Failure fullscreen
                             */
                            Button msgButton = (Button) findViewById(R.id.back_button);
                            // The back button reads as a cancel button on this error screen.
                            msgButton.setText(R.string.General_Buttons_Cancel_btn);
                            statusView.setMessage(getString(R.string.TransferData_ErrorSubscriptionFailure_subTitle));
                            // The server's detail replaces the description only when it is
                            // present; otherwise the earlier description stays.
                            String message = result.getErrorMessageDetail();
                            if (message != null) {
                                statusView.setDescription(message);
                            }
                            statusView.setState(State.ERROR);
                            // The offer is hidden so that only the error state remains visible.
                            subscribeLayout.setVisibility(View.GONE);
                            /*
                             * Send Tracking Error
                             */
                            StatisticsManager.getInstance(this).sendViewEvent(this, "stat_transfer_data_activation_error", String.valueOf(resultCode));

                            return;
                        }

                        Intent intent = new Intent(this, TransferDataErrorActivity.class);
                        intent.putExtra("extra_error_code", resultCode);
                        // errorCode is the extra_error_code string read in onCreate, forwarded as
                        // a subcode next to the numeric status.
                        intent.putExtra("extra_error_subcode", errorCode);
                        startActivity(intent);
                        ActivityUtils.applyTransition(this);
                    }
                }
            }
        }
    }

    /**
     * The number passed to TransferDataActivity. It is set by onPhoneNumberSelected, by a contact
     * with one number, by list taps and by the dialog's OK button.
     */
    private String msisdn;
    /**
     * Read from the extra_error_code intent extra in onCreate and forwarded to the error screen.
     */
    private String errorCode;
    
    @Override
    public final void onContactSelected(String displayName, final String[] numbers) {
        /*
         * Over-ride ContactPickerActivity onContactSelected
         */
        Logger.debug(tag, "onContactSelected");
        // Stored before the dialog opens so that openTransferData sends the picked contact's name.
        this.displayName = displayName;

        // An empty array only logs; no dialog opens and msisdn keeps its earlier value.
        if (numbers.length > 0) {
            Logger.debug(tag, "At least one phone number");
            
            final ListAdapter selectedAdapter;
            // Both branches build the same adapter; only the single-number case presets msisdn.
            if (numbers.length > 1) {
                // create a custom dialog with radio button to list numbers
                selectedAdapter = new PhoneNumberAdapter(numbers);

            } else {
                // preselect the only number found
                selectedAdapter = new PhoneNumberAdapter(numbers);
                msisdn = numbers[0];
            }
            
            ChoiceDialog.AlertDialogBuilder builder = new ChoiceDialog.AlertDialogBuilder(this);
            
            LayoutInflater inflater = LayoutInflater.from(this);
            View dialogView = inflater.inflate(R.layout.custom_dialog_list, null);
            builder.title = getResources().getString(R.string.TransferData_Recipient_ContactList_title);
            builder.cancelable = true;

            builder.setPositiveButton(R.string.General_Buttons_Ok_btn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // selectedPosition starts at 0, so pressing OK without a tap sends the first
                    // number; otherwise it sends the last tapped row.
                    if (selectedAdapter instanceof PhoneNumberAdapter ) {
                        msisdn = (String) ((PhoneNumberAdapter) selectedAdapter).getItem(
                                ((PhoneNumberAdapter) selectedAdapter).selectedPosition);
                    }
                    Logger.info(tag, "Phone number selected=" + msisdn);

                    openTransferData();                
                }
            });

            builder.setNegativeButton(R.string.General_Buttons_Cancel_btn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Cancel : nothing
                }
            });

            contactListView = (ListView) dialogView.findViewById(android.R.id.list);
            
            builder.customView = dialogView;
            contactListView.setAdapter(selectedAdapter);
            // A tap records the row in the adapter so getView moves the check mark there, and it
            // also sets msisdn right away.
            contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (selectedAdapter instanceof PhoneNumberAdapter ) {
                        ((PhoneNumberAdapter) selectedAdapter).selectedPosition = position;
                        ((PhoneNumberAdapter) selectedAdapter).notifyDataSetChanged();
                    }
                    msisdn = numbers[position];
                    Logger.debug(tag, "You picked the number " + msisdn);
                }
            });
            dialog = builder.create();
            dialog.show();
            return;
        } else {
            Logger.error(tag, "No msisdn in list : Should not happen");
        }
        
    }
    
    /**
     * Adapter for the number dialog. selectedPosition is the single checked row and is also what
     * the OK button reads.
     */
    final class PhoneNumberAdapter extends ContactPickerActivity.ChoiceAdapter {
        int selectedPosition = 0;
        
        public PhoneNumberAdapter(String[] numbers) {
            super(numbers);
        }
        
        @Override
        public View getView(int pos, View inView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(TransferDataSelectRecipientActivity.this);
            // A fresh row is inflated on every call and inView is not reused. So each row starts
            // unchecked, and only the selected one is checked below.
            View v = inflater.inflate(R.layout.custom_dialog_choice_item, null);

            CheckedTextView checkedTextView = (CheckedTextView) v.findViewById(android.R.id.text1);
            
            if (selectedPosition == pos) {
                checkedTextView.setChecked(true);
            }
            checkedTextView.setText((CharSequence) getItem(pos));
            return v;
        }

    }


    /**
     * A typed number has no contact name, so displayName is cleared before the transfer screen
     * opens.
     */
    @Override
    public final void onPhoneNumberSelected(String aMsisdn) {
        displayName = null;
        msisdn = aMsisdn;

        openTransferData();
        
    }

    /**
     * Shows loading until a success or error callback sets another state.
     */
    @Override
    public final void onRequestStart() {
        statusView.setState(State.LOADING);
    }

    @Override
    public final void continueOnResume() {
        Logger.debug(tag, "continueOnResume");
        super.continueOnResume();
        // resume the account request when no account was passed
        if (!hasAccount) {
            serviceController.resume();
        }
    }

    /**
     * Reports the screen as shown until it starts finishing.
     */
    @Override
    public boolean isShown() {
        return !super.isFinishing();
    }

    /**
     * Handles only status 643, by showing the offer as ineligible and returning true. Every other
     * status returns false and is left unhandled here.
     */
    @Override
    public final boolean onRequestError(int statusCode, Response result, boolean reloadAction) {

        if (statusCode == 643) {
            /*
             * Show the subscribe offer as not eligible
             */
            Logger.error(tag, "onPostExecuteCall ---> not eligible");
            showSubscribeOffer(false);
            return true;
        }
        return false;
    }

    /**
     * Copies the transferData content into the shared account, then routes to updateStatus or
     * showSubscribeOffer.
     */
    @Override
    public final boolean onRequestSuccess(Response result, boolean reloadAction) {
        
        TransferDataContent transData = (TransferDataContent)result.getContent();
        
        account.remainingVolume = transData.getRemaining();
        account.availableVolume = transData.getNRemaining();
        account.minDataRemaining = transData.getMinDataRemaining();
        account.minCreditRemaining = transData.getMinCreditRemaining();
        account.minTransferVolume = transData.getNMinVolumeTransferable();
        account.maxTransferVolume = transData.getNMaxVolumeTransferable();
        account.shortDescription = transData.getShortDescription();
        account.subscriptionPrice = transData.getSubscriptionPrice();
        // A missing subscribed flag counts as subscribed, so the offer appears only on an explicit
        // false.
        if(transData.getSubscribed() == null)
            account.subscribed = true;
        else
            account.subscribed = transData.getSubscribed();
        // Without an amount unit, unit keeps its earlier value. If that value is empty,
        // updateStatus shows a warning.
        if(transData.getAmountUnit() != null) {
            account.unit = transData.getAmountUnit().getLabel();
            account.amountUnitCode = transData.getAmountUnit().getCode();
        }
        
        Logger.error(tag, "parseResponse : '" + account.remainingVolume + "'");
        
        // Ineligible accounts that are subscribed but have no remaining text get the error state
        // here. Apart from that case, both branches act alike: updateStatus when subscribed, the
        // eligible offer when not.
        if(!ConfigManager.getInstance(this).isEligibleAccount()){
            if (account.subscribed) {
                if (TextUtils.isEmpty(account.remainingVolume)) {
                    TextView subtitleView = (TextView) findViewById(R.id.subtitle);
                    subtitleView.setVisibility(View.GONE);
                    statusView.setState(State.ERROR);
                } else {
                    updateStatus();
                }
            } else {
                showSubscribeOffer(true);
            }
        } else {
            if (account.subscribed) {
                updateStatus();
            } else {
                showSubscribeOffer(true);
            }
        }
        
        invalidateOptionsMenu();
        return true;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.myaccount_transfer_select_recipient;
    }

    // --------------------------------------------------------------------
    // public methods
    // --------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Bundle args;
        String balance;
        AccountBalance accountBalance;

        super.onCreate(savedInstanceState);
        
        // tag is set only after super.onCreate, so anything the parent logs during its own
        // onCreate does not use this value.
        tag = "TransferDataSelectRecipientActivity";
        Logger.debug(tag, "onCreate");
        args = getIntent().getExtras();

        this.setTitle(R.string.TransferData_Main_barTitle);

        // Ties the waiting, empty and infos views and the title text together. The generic content
        // error is the default message until a later step replaces it.
        statusView = new StatusView(this, findViewById(R.id.waiting_layout), findViewById(R.id.empty_view),
                findViewById(R.id.infos_view), (TextView) findViewById(R.id.title_transfer_text));
        statusView.setMessage(getString(R.string.GenericErrors_ContentError_desc));
        
        helpClass = ConfigManager.getInstance(this).getProperty("help.transfer.recipient.class");
        helpLayout = ConfigManager.getInstance(this).getProperty("help.transfer.recipient.layout");
        
        // contentShown becomes false while any help is configured; showSubscribeOffer sets it back
        // to true.
        if(!TextUtils.isEmpty(helpLayout) || !TextUtils.isEmpty(helpClass))
            contentShown = false;
        
        subtitleView = (TextView) findViewById(R.id.subtitle);
        subscribeLayout = (LinearLayout) findViewById(R.id.subscribe);
        infosView = (LinearLayout) findViewById(R.id.infos_view);
        activateButton = (Button) findViewById(R.id.activate_bt);
        cguButton = (LinearLayout) findViewById(R.id.cguButton);
        uneligibleMessageView = (TextView) findViewById(R.id.uneligibleMsge);
        cguMessageView = (TextView) findViewById(R.id.cguMsge);
        inactiveButton = (Button) findViewById(R.id.inactive_bt);

        // With no extras, or with extras but no account, an account is built from the cached
        // balance. An empty balance is used when none is cached, and hasAccount stays false so the
        // request is made.
        if (args != null) {
            Logger.verbose(tag, "Arguments are not null");
            account = (TransferAccount) args.get(TopupFragment.EXTRA_DATA);
            if (account != null) {
                Logger.debug(tag, "**** Account ****\n" + account.toString());
                // An account from the intent is shown at once, with no request.
                hasAccount = true;
                statusView.setState(State.LOADED);
                if(account.recipientThreshold != null){
                    TextView msgView = (TextView) findViewById(R.id.title_transfer_text);
                    // Both bounds are strict. With lower 100 and upper 500, a remaining value of
                    // exactly 100 or 500 shows maxThresholdLabel rather than remainingVolume.
                    if(account.availableVolume > account.minThreshold && account.availableVolume < account.maxThreshold){
                        msgView.setText(getString(R.string.TransferData_RecipientWithThreshold_headTitle,account.minThresholdLabel,account.remainingVolume));
                    } else {
                        msgView.setText(getString(R.string.TransferData_RecipientWithThreshold_headTitle,account.minThresholdLabel,account.maxThresholdLabel));
                    }
                    // An out-of-range account replaces the content with the range warning, built
                    // from minAmount and maxAmount.
                    if(!account.inRange){
                        showErrorMessage(getString(R.string.TransferData_ErrorRange_subtitle), account.minAmount, account.maxAmount);
                    }
                }
            } else {
                Logger.debug(tag, "**** Account **** is null");
                accountBalance = BalanceHelper.getAccount(this);
                balance = "";
                if (accountBalance != null) {
                    balance = accountBalance.balance;
                }
                account = new TransferAccount(balance);
                hasAccount = false;
            }
            
            errorCode = args.getString("extra_error_code");
            
            // Only MYO-3, compared ignoring case, turns the subtitle into a red error line.
            if (!TextUtils.isEmpty(errorCode) && errorCode.equalsIgnoreCase("MYO-3")) {
                TextView error = (TextView) findViewById(R.id.subtitle);
                error.setText(getString(R.string.TransferData_RecipientError_subtitle));
                error.setBackgroundColor(getResources().getColor(R.color.func_red));
            }

            
            if (args.containsKey("comingFromSubscribeSuccess")) {
                fromSubscribeSuccess = (Boolean) args.get("comingFromSubscribeSuccess");
            }
            
            if (args.containsKey("comingFromResumeActivity")) {
                fromResumeActivity = (Boolean) args.get("comingFromResumeActivity");
            }
            
            // A MENU_CODE extra overwrites the static Navigator.menuCode, which launch reads
            // later.
            if (args.containsKey("MENU_CODE")) Navigator.menuCode = args.getString("MENU_CODE");
        } else {
            Logger.debug(tag, "**** Account **** is null");
            accountBalance = BalanceHelper.getAccount(this);
            balance = "";
            if (accountBalance != null) {
                balance = accountBalance.balance;
            }
            account = new TransferAccount(balance);
            hasAccount = false;
        }
        
        // With no account in the intent, the transferData request fills it in. The results arrive
        // in onRequestSuccess and onRequestError.
        if (!hasAccount) {
            serviceController = new RequestTask(tag, this, "transferData", null, statusView, this);
            // Registered with Navigator under this class's simple name.
            Navigator.register(TransferDataSelectRecipientActivity.class.getSimpleName(), serviceController);
        }

        // Only sets loggedIn to false; it is never set to true here.
        if(!ConfigManager.getInstance(this).isLoggedIn())
            loggedIn = false;
        
        applyTheme(Integer.valueOf(ConfigManager.getInstance(this).getThemeId()).intValue());
    }

    /**
     * Item 27 is the info item added in onPrepareOptionsMenu. A help layout takes precedence over
     * a help class. The class is loaded by name and started with the account. If the class cannot
     * be found, the only result is a log entry, and the item still counts as handled.
     */
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {

        Logger.verbose(tag, "onOptionsItemSelected");
        if (item.getItemId() == 27) {

            if( !TextUtils.isEmpty(helpLayout) ) {
                // open GenericHelpActivity
                Intent intent = new Intent(this, GenericHelpActivity.class);
                intent.putExtra("TITLE_ID", 
                        getString(R.string.TopUp_ScratchCardAbout_barTitle));
                intent.putExtra("DESC_LAYOUT", ActivityUtils.getLayoutId(this, helpLayout));
                startActivity(intent);
                ActivityUtils.applyTransition(this);
            } else {
                try {
                    Class<?> helpClazz = Class.forName(helpClass);
                    Intent intent = new Intent(this, helpClazz);
                    intent.putExtra(TopupFragment.EXTRA_DATA, account);
                    startActivity(intent);
                    ActivityUtils.applyTransition(this);

                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    Logger.verbose(tag, "Failed to get Help Class " + helpClass, e);
                }
            }
            
            return true;

        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        Logger.verbose(tag, "onPrepareOptionsMenu");
        super.onPrepareOptionsMenu(menu);
        // Add Info btn if there's a help class or layout
        if ((!TextUtils.isEmpty(helpLayout) || !TextUtils.isEmpty(helpClass)) && menu.findItem(27) == null) {
            // Added once while help is configured, and added only when it is.
            helpMenuItem = menu.add(1, 27, 1, "");
            helpMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            helpMenuItem.setIcon(R.drawable.ic_menu_info);
        }

        // Returning true lets the menu be displayed.
        return true;
    }

    private ListView contactListView;
    private ChoiceDialog dialog;
    private MenuItem helpMenuItem;
    /**
     * Help settings read from config in onCreate and cleared by showSubscribeOffer; together they
     * decide whether the info item exists.
     */
    private String helpLayout;
    private String helpClass;

    /**
     * Shared by all the callbacks. It comes from the intent or is built from the balance in
     * onCreate, is filled by onRequestSuccess, and is passed on to the other screens.
     */
    private TransferAccount account;

}
