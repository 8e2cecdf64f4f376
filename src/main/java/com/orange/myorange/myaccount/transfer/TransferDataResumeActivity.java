/*
 * Shows a summary of a pending data transfer (recipient, amount with unit, optional fee, terms
 * link) and sends it. Validate either opens TransferDataConfirmActivity, when confirmation is
 * enabled, or calls ApiRequestManager.requestDataTransfer with this activity as the
 * ResponseCallback. onRequestStart and onResponse bracket the request through the transferring
 * flag, which disables validate and back and shows the waiting layout. onResponse routes on the
 * response status: 0 opens the success screen, 643 opens recipient selection, and every other
 * status opens TransferDataErrorActivity. For 641 and 642 that error screen gets the messages and
 * subcode taken from the ErrorContent. The help menu works the same way as on the error screen.
 */
package com.orange.myorange.myaccount.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.eden.ResponseCallback;
import com.orange.eden.Response;
import com.orange.eden.log.Logger;
import com.orange.eden.data.model.ErrorContent;
import com.orange.myorange.AppResources;
import com.orange.myorange.Navigator;
import com.orange.myorange.home.DashboardFragment;
import com.orange.myorange.myaccount.topup.TopupFragment;
import com.orange.myorange.myaccount.transfer.model.TransferAccount;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.request.ApiRequestManager;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.generic.GenericHelpActivity;

/**
 * Activity controlling the resume at data transfer
 */
public class TransferDataResumeActivity extends BaseActivity implements ResponseCallback {

  private Button validateButton;
  private Button cancelButton;
  private TextView amountView;
  private TextView feeAmountView;
  private TextView recipientView;
  private String phoneNumber;
  /**
   * Kept as the raw string from the extra and passed unchanged to the request, the confirm screen
   * and the success screen.
   */
  private String amount;
  private String displayName;

  /**
   * This is true between onRequestStart and onResponse. While it is true, back is ignored
   * and the validate button is disabled.
   */
  private boolean transferring = false;

  private String helpClass;
  private String helpLayout;
  private MenuItem helpMenuItem;
  /**
   * Visible only between onRequestStart and onResponse.
   */
  private View waitingLayout;
  // Terms of use
  private LinearLayout cguButton;
  /**
   * Hidden when there is neither a raw transferdata_cgu resource nor terms text on the account.
   */
  private View cguArea;
  private TransferAccount transferData;

  @Override
  public final void onResponse(String requestName, Response response) {
    // Reset first, so any response, success or failure, re-enables validate and back.
    transferring = false;

    validateButton.setEnabled(true);
    waitingLayout.setVisibility(View.GONE);

    int transferStatus = response.getStatus();
    Logger.debug(tag, "Data transfer status = " + transferStatus);

    // Only status 0 counts as success; every other value takes the error path.
    if (transferStatus == 0) {
      String ackMessage = response.getAckMessage();
      // A null or empty acknowledgement falls back to the default success subtitle.
      if (ackMessage == null || ackMessage.equals("")) {
        ackMessage = getString(AppResources.StringRes.TransferData_Success_subtitle);
      }
      // Back to dashboard screen
      Navigator.invalidate(DashboardFragment.class.getSimpleName());
      Intent intent = new Intent(this, TransferDataSuccessActivity.class);
      // Pass arguments
      intent.putExtra(TopupFragment.EXTRA_DATA, transferData);
      intent.putExtra(TopupFragment.EXTRA_PHONE_NUMBER, phoneNumber);
      intent.putExtra("extra_amount", amount);
      intent.putExtra("extra_ack_msg", ackMessage);
      // This activity is not finished here, so it stays on the back stack under the success
      // screen.
      startActivity(intent);
    } else {
      String errorMsg = response.getErrorMessage();
      if (errorMsg == null || errorMsg.equals("")) {
        errorMsg = getString(AppResources.StringRes.GenericErrors_GenericFunctionalError_title);
      }
      // The detail starts empty and is set only from the content's display message. The empty
      // value is not put as an extra, so the error screen receives none.
      String errorDetailMsg = "";
      ErrorContent content = null;
      String errorSubcode = null;
      // Functional errors carry a content with details
      if (transferStatus == 641
              || transferStatus == 642
      ) {
        // For 641 and 642 the content's code becomes the subcode, and the display title and
        // message override the texts only when they are non-empty.
        content = (ErrorContent) response.getContent();

        errorSubcode = content.getCode();
        if (!TextUtils.isEmpty(content.getDisplayTitle())) {
          errorMsg = content.getDisplayTitle();
        }
        if (!TextUtils.isEmpty(content.getDisplayMessage())) {
          errorDetailMsg = content.getDisplayMessage();
        }
      }

      //launch recipient selection
      if(transferStatus == 643) {
        //launch selection recipient
        TransferDataSelectRecipientActivity.launch(this);
      } else {
        // Show the error popup
        Intent intent = new Intent(this, TransferDataErrorActivity.class);
        // Pass arguments
        intent.putExtra(TopupFragment.EXTRA_DATA, transferData);
        intent.putExtra(TopupFragment.EXTRA_DISPLAY_NAME, displayName);
        intent.putExtra(TopupFragment.EXTRA_PHONE_NUMBER, phoneNumber);
        // Put as an int, matching the getInt read in TransferDataErrorActivity.
        intent.putExtra("extra_error_code", transferStatus);
        // Null for every status other than 641 and 642.
        intent.putExtra("extra_error_subcode", errorSubcode);
        if (!TextUtils.isEmpty(errorMsg)) intent.putExtra("extra_error_msg", errorMsg);
        if (!TextUtils.isEmpty(errorDetailMsg)) intent.putExtra("extra_error_detail_msg", errorDetailMsg);
        startActivity(intent);
      }
    }
    // Applied after whichever screen was started, including on the success path.
    ActivityUtils.applyTransition(this);
  }

  @Override
  public final void onRequestStart() {
    transferring = true;
    // Disabling validate blocks a second submission while a request is pending.
    validateButton.setEnabled(false);
    waitingLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public void onBackPressed() {
    // Back is ignored while a request is pending, so the callback still has its views when the
    // response arrives.
    if (!transferring) {
      super.onBackPressed();
    }
  }

  @Override
  public void onCreate (Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    tag = "TransferDataResumeActivity";
    // Read before the layout is set but used only after it.
    Bundle arguments = getIntent().getExtras();
    // Custom theme
    ActivityUtils.applyLocale(this);

    setContentView(AppResources.LayoutRes.myaccount_transfer_resume);
    setTitle(AppResources.StringRes.TransferData_Main_barTitle);

    // Get help info
    helpClass = ConfigManager.getInstance(this).getProperty("help.transfer.recipient.class");
    helpLayout = ConfigManager.getInstance(this).getProperty("help.transfer.recipient.layout");
    // Turn off the default menu when help is configured
    if (!TextUtils.isEmpty(helpLayout) || !TextUtils.isEmpty(helpClass)) {
      showDefaultHelp = false;
    }
    if (null != arguments) {
      Logger.debug(tag, "Arguments are not null");
      displayName = arguments.getString(TopupFragment.EXTRA_DISPLAY_NAME);
      Logger.verbose(tag, "**** DISPLAY_NAME ****\n" + displayName);
      phoneNumber = arguments.getString(TopupFragment.EXTRA_PHONE_NUMBER);
      Logger.verbose(tag, "**** PHONE_NUMBER ****\n" + phoneNumber);
      amount = arguments.getString(TopupFragment.EXTRA_TRANSFER_AMOUNT);
      Logger.verbose(tag, "**** AMOUNT ****\n" + amount);
      transferData = (TransferAccount) arguments.get(TopupFragment.EXTRA_DATA);
      if (transferData != null) {
        Logger.verbose(tag, "**** Account ****\n" + transferData.toString());
      } else {
        Logger.warn(tag, "**** Account ****   is null");
      }
    }

    // View recipient phone number and displayed name if any
    recipientView = (TextView) findViewById(AppResources.IdRes.recipient);
    // The formatted name-and-number text is used only when a display name exists and differs from
    // the number, ignoring case. Example: a display name equal to the number shows just the
    // number.
    if (!TextUtils.isEmpty(displayName) && !displayName.equalsIgnoreCase(phoneNumber)) {
      String displayNameFormat = getString(AppResources.StringRes.recipient_name_format, displayName, phoneNumber);
      recipientView.setText(displayNameFormat);
    } else {
      recipientView.setText(phoneNumber);
    }

    //amount
    amountView = (TextView) findViewById(AppResources.IdRes.amount);
    // The amount is shown followed by a space and the account's unit, e.g. "500" with unit "U"
    // gives "500 U".
    amountView.setText(amount + " " + transferData.unit);

    //amount fees
    if (TextUtils.isEmpty(transferData.feeId)) {
      //hide fee wording
      this.findViewById(AppResources.IdRes.fee_resume).setVisibility(View.GONE);
    } else {
      feeAmountView = (TextView) findViewById(AppResources.IdRes.fee_amount);
      feeAmountView.setText(transferData.feeAmount);
    }

    validateButton = (Button) findViewById(AppResources.IdRes.validate);
    validateButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View argVue) {
        // The config flag is checked at click time, not once in onCreate.
        if (ConfigManager.getInstance(TransferDataResumeActivity.this).isConfirmationEnabled()) {
          // Show the confirm screen
          Intent confirmIntent = new Intent(TransferDataResumeActivity.this, TransferDataConfirmActivity.class);
          // Save transferData account data as parameter
          confirmIntent.putExtra(TopupFragment.EXTRA_DISPLAY_NAME, displayName);
          confirmIntent.putExtra(TopupFragment.EXTRA_PHONE_NUMBER, phoneNumber);
          confirmIntent.putExtra(TopupFragment.EXTRA_TRANSFER_AMOUNT, amount);
          confirmIntent.putExtra(TopupFragment.EXTRA_DATA, transferData);
          startActivity(confirmIntent);
          ActivityUtils.applyTransition(TransferDataResumeActivity.this);
        } else {
          // Do transfer
          ApiRequestManager.requestDataTransfer(TransferDataResumeActivity.this, amount,
                  transferData.offerId, transferData.feeId, null, phoneNumber, TransferDataResumeActivity.this);
        }
      }
    });

    cancelButton = (Button) findViewById(AppResources.IdRes.cancel);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View argVue) {
        // Back to first screen with amount entry
        TransferDataSelectRecipientActivity.launch(TransferDataResumeActivity.this);
      }
    });

    waitingLayout = findViewById(AppResources.IdRes.waiting_layout);

    // Cgu section
    cguArea = findViewById(AppResources.IdRes.cguArea);
    // getIdentifier returns 0 when no raw resource with that name exists. The area is hidden only
    // when that resource and the account terms are both missing.
    if (this.getResources().getIdentifier("transferdata_cgu", "raw", this.getPackageName()) == 0 && TextUtils.isEmpty(transferData.terms)) {
      cguArea.setVisibility(View.GONE);
      // Nothing to do
      return;
    }

    cguButton = (LinearLayout) findViewById(AppResources.IdRes.cguButton);
    // Open CGU
    cguButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(TransferDataResumeActivity.this, TransferDataTermsActivity.class);
        // Pass data
        intent.putExtra(TopupFragment.EXTRA_DATA, transferData);
        startActivity(intent);
        ActivityUtils.applyTransition(TransferDataResumeActivity.this);
      }
    });


  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Logger.debug(tag, "onOptionsItemSelected");
    // Same help handling as the error screen: a configured layout opens GenericHelpActivity,
    // otherwise the configured class is started with the account.
    if (item.getItemId() == 27) {
      if (!TextUtils.isEmpty(helpLayout)) {
        Intent intent = new Intent(this, GenericHelpActivity.class);
        intent.putExtra("TITLE_ID", getString(AppResources.StringRes.TopUp_ScratchCardAbout_barTitle));
        intent.putExtra("DESC_LAYOUT", ActivityUtils.getLayoutId(this, helpLayout));
        startActivity(intent);
        ActivityUtils.applyTransition(this);
      } else {
        try {
          Class<?> helpClazz = Class.forName(helpClass);
          Intent intent = new Intent(this, helpClazz);
          intent.putExtra(TopupFragment.EXTRA_DATA, transferData);
          startActivity(intent);
          ActivityUtils.applyTransition(this);
        } catch (ClassNotFoundException e) {
          // A missing help class is only logged; the item is still reported as handled.
          e.printStackTrace();
          Logger.debug(tag, "Failed to get Help Class " + helpClass, e);
        }
      }
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    Logger.debug(tag, "onPrepareOptionsMenu");
    super.onPrepareOptionsMenu(menu);
    // Menu help entry
    boolean hideMenuHelpClass = (!TextUtils.isEmpty(helpLayout) || !TextUtils.isEmpty(helpClass));
    // Adds the icon-only help item once, only when a help layout or class is configured.
    if (hideMenuHelpClass && menu.findItem(27) == null) {
      helpMenuItem = menu.add(Menu.FIRST + 0, 27, 1, "");
      helpMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      helpMenuItem.setIcon(AppResources.DrawableRes.ic_menu_info);
    }
    return true;
  }

}
