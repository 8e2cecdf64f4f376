/*
 * Confirms adding a recipient to a data-sharing account and sends the request. onCreate reads the
 * name, number, fee text and account from the extras and fills the recipient and fee rows, and
 * Validate calls ApiRequestManager.addRecipient with this activity as the ResponseCallback.
 * onRequestStart and onResponse bracket the request through requestInProgress, which shows the
 * waiting layout and locks Validate and back meanwhile. onResponse then routes to the success
 * screen, back to the add-recipient screen for a MYO-3 rejection, or to the error screen.
 */
package com.orange.myorange.myaccount.share;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.eden.Response;
import com.orange.eden.ResponseCallback;
import com.orange.eden.data.model.ErrorContent;
import com.orange.eden.log.Logger;
import com.orange.myorange.Navigator;
import com.orange.myorange.R;
import com.orange.myorange.home.DashboardFragment;
import com.orange.myorange.myaccount.share.model.ShareAccount;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.request.ApiRequestManager;

public class ShareDataAddRecipientConfirmActivity extends BaseActivity implements ResponseCallback {

    private String displayName;

    private String phoneNumber;

    /**
     * Fee text chosen by the add-recipient screen: either the free label or the account's feeText.
     * It is shown only when addRecipientFee is positive.
     */
    private String feeAmount;

    private TextView recipientView;

    private TextView feeView;

    private TextView additionalFeeView;

    private RelativeLayout feeResume;

    private Button validateButton;

    private Button cancelButton;

    private ShareAccount account;

    /**
     * Code from the last ErrorContent received. It is not cleared between responses, so a response
     * without error content keeps the previous value.
     */
    private String errorCode;

    private View waitingLayout;

    private boolean requestInProgress = false;

    /**
     * Menu_CODE
     */
    protected String menuCode = "";

    @Override
    public final void onResponse(final String requestId, final Response response) {
        // Whatever the outcome, the waiting state is cleared first so Validate and back work
        // again.
        requestInProgress = false;
        waitingLayout.setVisibility(View.GONE);
        validateButton.setEnabled(true);

        final int status = response.getStatus();
        Logger.verbose(tag, "Sharedata addRecipient status = " + status);
        Logger.verbose(tag, "Response content=" + response.getStringResponse());
        Logger.verbose(tag, "AckMessage=" + response.getAckMessage());
        Logger.verbose(tag, "ErrorMessage=" + response.getErrorMessage());
        Intent intent;
        // Status 0 means success: the dashboard is marked for refresh and the success screen gets
        // the server's ack message, or the local success subtitle when that is empty.
        if (status == 0) {

            Navigator.invalidate(DashboardFragment.class.getSimpleName());

            String message = response.getAckMessage();
            if (TextUtils.isEmpty(message)) {
                message = getString(R.string.ShareData_AddMemberSuccess_subtitle);
            }

            // start success activity
            intent = new Intent(this, ShareDataAddRecipientSuccessActivity.class);
            intent.putExtra("extra_ack_msg", message);
            intent.putExtra("extra_display_name", displayName);
            intent.putExtra("extra_phone_number", phoneNumber);
            intent.putExtra("extra_data", account);
            startActivity(intent);

        } else {
            // We first check if we have received an error content
            ErrorContent errorContent = (ErrorContent) response.getContent();
            if (errorContent != null) {
                errorCode = errorContent.getCode();
            }
            // Status 641 with code MYO-3, matched ignoring case, sends the user back to the
            // add-recipient screen with the status and code as extras, which makes it show its
            // error header. Any other failure goes to the generic error screen with the status and
            // server message. Example: status 641 with code MYO-2 lands on the error screen.
            if ((status == 641) && !TextUtils.isEmpty(errorCode) && errorCode.equalsIgnoreCase("MYO-3")) {
                intent = new Intent(this, ShareDataAddRecipientActivity.class);
                intent.putExtra("extra_data", account);
                intent.putExtra("extra_error_code", status);
                intent.putExtra("extra_error_subcode", errorCode);
                intent.putExtra("MENU_CODE", menuCode);
                startActivity(intent);

            } else {

                String message = response.getErrorMessage();

                intent = new Intent(this, ShareDataAddRecipientErrorActivity.class);
                intent.putExtra("extra_status", status);
                intent.putExtra("extra_error_msg", message);
                startActivity(intent);
            }
        }
        // The forward transition is applied for each of the three destinations; this screen itself
        // is not finished.
        ActivityUtils.applyTransition(this);
    }

    @Override
    public final void onRequestStart() {
        // Blocks a second Validate and the back key until onResponse clears
        // requestInProgress.
        requestInProgress = true;
        validateButton.setEnabled(false);
        waitingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (!requestInProgress) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = "ShareDataConfirmRecipientActivity";

        Bundle arguments = getIntent().getExtras();

        // screen preparation
        ActivityUtils.applyLocale(this);
        setContentView(R.layout.myaccount_sharedata_add_recipient_confirm);

        setTitle(getString(R.string.ShareData_AddMemberConfirm_barTitle));

        // get arguments : name number and fee if is not FREE
        if (arguments != null) {
            Logger.verbose(tag, "Arguments are not null");
            menuCode = arguments.getString("MENU_CODE");
            displayName = arguments.getString("extra_display_name");
            Logger.info(tag, "**** DISPLAY_NAME ****\n" + displayName);
            phoneNumber = arguments.getString("extra_phone_number");
            Logger.info(tag, "**** PHONE_NUMBER ****\n" + phoneNumber);
            feeAmount = arguments.getString("extra_fee");
            Logger.info(tag, "**** FEE AMOUNT ****\n" + feeAmount);
            account = (ShareAccount) arguments.get("extra_data");
            if (account != null) {
                Logger.info(tag, "**** Account ****\n" + account.toString());
            } else {
                Logger.warn(tag, "**** Account ****   is null");
            }
        }

        // set recipient name
        recipientView = (TextView) findViewById(R.id.recipient);

        // set recipient number and name
        if (TextUtils.isEmpty(displayName) || displayName.equalsIgnoreCase(phoneNumber)) {
            recipientView.setText(phoneNumber);
        } else {
            String text = getString(R.string.recipient_name_format, displayName, phoneNumber);
            recipientView.setText(text);
        }

        // set fees amount or text "FREE"
        feeResume = (RelativeLayout) findViewById(R.id.fee_resume);
        feeView = (TextView) findViewById(R.id.fee_amount);
        additionalFeeView = (TextView) findViewById(R.id.additionalFee);
        // account is dereferenced here even though a null account is only logged above. A positive
        // add-recipient fee shows the fee text passed in. A zero fee shows the green free label, or,
        // when additionalFeeAmount is non-zero, an additional-fee line in place of the fee row.
        if (account.addRecipientFee > 0) {
            feeView.setText(feeAmount);
        } else {
            if (account.additionalFeeAmount == 0) {
                feeView.setText(getString(R.string.ShareData_ActivateService_freeLabel));
                feeView.setTextColor(getResources().getColor(R.color.func_green));
            } else {
                feeResume.setVisibility(View.GONE);
                additionalFeeView.setVisibility(View.VISIBLE);
                // Whole amounts are shown without a fraction; any other amount keeps its fraction.
                String feeText = (account.additionalFeeAmount == (long) account.additionalFeeAmount)
                        ? Long.toString((long) account.additionalFeeAmount)
                        : String.valueOf(account.additionalFeeAmount);
                // Example: an additionalFeeAmount of 2.0 gives feeText 2 and 2.5 gives 2.5, each
                // inserted with additionalFeeUnit into the confirm text.
                String fees = getString(R.string.ShareData_AddMemberConfirm_txt, feeText, account.additionalFeeUnit);
                additionalFeeView.setText(fees);
            }
        }

        // create listener to validate recipient
        validateButton = (Button) findViewById(R.id.validate);
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                // This activity is the callback, so its onRequestStart and onResponse handle the
                // request's progress and result.
                ApiRequestManager.addRecipient(ShareDataAddRecipientConfirmActivity.this, phoneNumber, ShareDataAddRecipientConfirmActivity.this);
            }
        });

        // create listener to cancel action
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                ShareDataNavigator.goBack(ShareDataAddRecipientConfirmActivity.this);
            }
        });

        // waitingLayout is found last, so the request callbacks that toggle it depend on onCreate
        // having completed.
        waitingLayout = findViewById(R.id.waiting_layout);
    }

}
