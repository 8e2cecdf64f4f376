/*
 * Shows the failure screen for a data transfer, reading the recipient, the transfer account and
 * the error code, subcode and messages from the intent extras. onCreate picks what to show. For
 * code 642 it builds a range message from the account's limits. For 641 with subcode MYO-2 or
 * MYO-3 it forwards the same extras to TransferDataActivity or TransferDataSelectRecipientActivity
 * and finishes. Other cases show the error in the status view. Back and the on-screen back button
 * both leave through TransferDataSuccessActivity.returnToHome. A help item is added to the menu
 * only when a help layout or class is configured.
 */
package com.orange.myorange.myaccount.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.myaccount.topup.TopupFragment;
import com.orange.myorange.myaccount.transfer.model.TransferAccount;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.generic.GenericHelpActivity;
import com.orange.myorange.util.ui.StatusView;

/**
 * Activity controlling the error at data transfer
 */
public class TransferDataErrorActivity extends BaseActivity {
  private TextView headerView;
  /**
   * Wraps the empty and info views; every error shown here goes through ActivityUtils.showError
   * with this view.
   */
  protected StatusView stateView = null;

  private String displayName;
  private String phoneNumber;

  /** Error code */
  protected int errorCode;
  /**
   * Starts as the extra's title and may be replaced by the switch in onCreate.
   */
  protected String errorMsg;
  protected String errorDetailMsg;

  /**
   * Read from the recipient help config keys; when both are set, the layout wins in
   * onOptionsItemSelected.
   */
  protected String helpClass;
  protected String helpLayout;
  private MenuItem helpMenuItem;
  private String errorSubcode;
  private TransferAccount transferData;

  @Override
  public void onBackPressed() {
    TransferDataSuccessActivity.returnToHome(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    tag = "TransferDataErrorActivity";

    // Custom theme
    ActivityUtils.applyLocale(this);

    setContentView(AppResources.LayoutRes.myaccount_transfer_error);
    setTitle(AppResources.StringRes.TransferData_Main_barTitle);

    // Replaces the up arrow with a close icon.
    getSupportActionBar().setHomeAsUpIndicator(AppResources.DrawableRes.ic_close_white_24dp);

    headerView = (TextView) findViewById(AppResources.IdRes.transfer_header);
    headerView.setText(AppResources.StringRes.GenericErrors_Alternative_headTitle);

    stateView = new StatusView(this,
                               null,
                               findViewById(AppResources.IdRes.empty_view),
                               findViewById(AppResources.IdRes.infos_view));
    // Get help info
    helpClass = ConfigManager.getInstance(this).getProperty("help.transfer.recipient.class");
    helpLayout = ConfigManager.getInstance(this).getProperty("help.transfer.recipient.layout");
    // Turn off the default menu when help is configured
    if (!TextUtils.isEmpty(helpLayout) || !TextUtils.isEmpty(helpClass)) {
      showDefaultHelp = false;
    }

    //back
    findViewById(AppResources.IdRes.back_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    // Retrieve arguments
    Bundle arguments = getIntent().getExtras();

    if (null != arguments) {
      Logger.debug(tag, "Arguments are not null");
      displayName = arguments.getString(TopupFragment.EXTRA_DISPLAY_NAME);
      Logger.verbose(tag, "**** DISPLAY_NAME ****\n" + displayName);
      phoneNumber = arguments.getString(TopupFragment.EXTRA_PHONE_NUMBER);
      Logger.verbose(tag, "**** PHONE_NUMBER ****\n" + phoneNumber);

      if (arguments.containsKey("extra_error_msg")) {
        errorMsg = arguments.getString("extra_error_msg");
      }
      if (arguments.containsKey("extra_error_detail_msg")) {
        errorDetailMsg = arguments.getString("extra_error_detail_msg");
      }
      // getInt returns 0 when the key is absent, so such a launch falls to the default branch and
      // shows errorMsg with no detail.
      errorCode = arguments.getInt("extra_error_code");
      errorSubcode = arguments.getString("extra_error_subcode");

      // Cast from the serialized extra; the 642 branch reads its limit fields.
      transferData = (TransferAccount) arguments.get(TopupFragment.EXTRA_DATA);

    }
    switch (errorCode) {
      //out of range error
      case 642:
        // A non-empty feeId selects the volume range, built from minFeeAmount and feeAmount.
        // Otherwise the amount range is built from minAmount and maxAmount. Example: feeId "F1"
        // formats the range text with minFeeAmount and feeAmount.
        if (!TextUtils.isEmpty(transferData.feeId)) {
          //data volume range
          errorMsg = getString(AppResources.StringRes.TransferData_ErrorRange_subtitle);
          // Both the title and the detail received in the extras are overwritten in this branch.
          errorDetailMsg = getString(AppResources.StringRes.TransferData_ErrorRange_desc, transferData.minFeeAmount, transferData.feeAmount);
          //show error
          ActivityUtils.showError(this, stateView, false, errorCode, errorMsg, errorDetailMsg);
        } else {
          //data amount range
          if (TextUtils.isEmpty(errorMsg)) errorMsg = getString(AppResources.StringRes.TransferData_ErrorInsufficient_subtitle);
          // A detail sent by the server is kept as is; only when it is empty is the min/max range
          // text built.
          if (!TextUtils.isEmpty(errorDetailMsg)) {
            ActivityUtils.showError(this, stateView, false, errorCode, errorMsg, errorDetailMsg);
          } else {
            errorDetailMsg = getString(AppResources.StringRes.TransferData_ErrorRange_desc, transferData.minAmount, transferData.maxAmount);
            ActivityUtils.showError(this, stateView, false, errorCode, errorMsg, errorDetailMsg);
          }
        }
        break;
      default:
        // Code 641 has no case label of its own and is handled inside default.
        if (errorCode == 641) {

          if (!TextUtils.isEmpty(errorSubcode)) {
            Intent intent;

            // equalsIgnoreCase, so "myo-2" matches too.
            if (errorSubcode.equalsIgnoreCase("MYO-2")) {
              intent = new Intent(this, TransferDataActivity.class);

              if (transferData != null) {
                intent.putExtra(TopupFragment.EXTRA_DATA, transferData);
              }
              intent.putExtra(TopupFragment.EXTRA_DISPLAY_NAME, displayName);
              intent.putExtra(TopupFragment.EXTRA_PHONE_NUMBER, phoneNumber);
              // Here extra_error_code carries the subcode string rather than the int code.
              intent.putExtra("extra_error_code", errorSubcode);

              startActivity(intent);
              ActivityUtils.applyTransition(this);
              // finish() removes this error screen, so back from the relaunched screen skips it.
              finish();
            } else if (errorSubcode.equalsIgnoreCase("MYO-3")) {
              intent = new Intent(this, TransferDataSelectRecipientActivity.class);

              intent.putExtra(TopupFragment.EXTRA_DATA, transferData);
              Logger.debug(tag, "onCreate - mData received" + transferData.toString());


              if (transferData != null) {
                intent.putExtra(TopupFragment.EXTRA_DATA, transferData);
              }
              intent.putExtra(TopupFragment.EXTRA_DISPLAY_NAME, displayName);
              intent.putExtra(TopupFragment.EXTRA_PHONE_NUMBER, phoneNumber);
              intent.putExtra("extra_error_code", errorSubcode);
              // The error title is forwarded only on the MYO-3 path, and only when non-empty.
              if(!TextUtils.isEmpty(errorMsg)) intent.putExtra("extra_error_msg",errorMsg);
              startActivity(intent);
              ActivityUtils.applyTransition(this);
              finish();
            } else {
              //unknow error
              errorMsg = getString(AppResources.StringRes.GenericErrors_GenericFunctionalError_title);
              // A subcode that is neither MYO-2 nor MYO-3 gets the generic functional error texts.
              errorDetailMsg = getString(AppResources.StringRes.GenericErrors_GenericFunctionalError_desc);
              // Show error
              ActivityUtils.showError(this, stateView, false, errorCode, errorMsg, errorDetailMsg);
            }
          }
        } else {
          // Show error
          ActivityUtils.showError(this, stateView, false, errorCode, errorMsg, null);
        }
        break;
    }
    // finish() does not return from onCreate, so the view event is also sent on the redirect
    // paths, with the code as a string.
    StatisticsManager.getInstance(this).sendViewEvent(this, "stat_transfer_data_error_view", errorCode + "");
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Logger.debug(tag, "onOptionsItemSelected");
    // 27 is the id given to the help item in onPrepareOptionsMenu.
    if (item.getItemId() == 27) {
      if (!TextUtils.isEmpty(helpLayout)) {
        Intent intent = new Intent(this, GenericHelpActivity.class);
        intent.putExtra("TITLE_ID", getString(AppResources.StringRes.TopUp_ScratchCardAbout_barTitle));
        intent.putExtra("DESC_LAYOUT", ActivityUtils.getLayoutId(this, helpLayout));
        startActivity(intent);
        ActivityUtils.applyTransition(this);
      } else {
        try {
          // The class is resolved by its configured name. When it is not found, the error is only
          // logged and the item still counts as handled.
          Class<?> helpClazz = Class.forName(helpClass);
          Intent intent = new Intent(this, helpClazz);
          intent.putExtra(TopupFragment.EXTRA_DATA, transferData);
          startActivity(intent);
          ActivityUtils.applyTransition(this);
        } catch (ClassNotFoundException e) {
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
    // The findItem check stops a second help item being added each time the menu is prepared.
    if (hideMenuHelpClass && menu.findItem(27) == null) {
      // The item has an empty title and shows only its info icon, always in the action bar.
      helpMenuItem = menu.add(Menu.FIRST + 0, 27, 1, "");
      helpMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      helpMenuItem.setIcon(AppResources.DrawableRes.ic_menu_info);
    }
    return true;
  }

}
