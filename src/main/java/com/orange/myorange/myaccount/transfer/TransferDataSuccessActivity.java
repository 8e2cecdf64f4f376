/*
 * Shows the confirmation screen after a data transfer. onCreate reads the amount, recipient
 * number, acknowledgement text and TransferAccount from the launching intent. It fills the
 * recipient, volume and fee views, hides the fee row and description when they have nothing to
 * show, and sends one view statistic. The back key and the return button both go through
 * returnToHome, so this screen never goes back to the earlier transfer steps. onPrepareOptionsMenu
 * adds the help item only when a help layout or class is configured, and onOptionsItemSelected
 * opens whichever is set, preferring the layout.
 */
package com.orange.myorange.myaccount.transfer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.myaccount.topup.TopupFragment;
import com.orange.myorange.myaccount.transfer.model.TransferAccount;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.ScreenTracker;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.generic.GenericHelpActivity;

public class TransferDataSuccessActivity extends BaseActivity {
	
	private TextView recipientView;
	private TextView volumeView;
	private TextView detailsView;
	private TextView feeView;
	private MenuItem helpMenuItem;
	
	private String phoneNumber;
	private String amount = "";
	private TransferAccount account;
	private String helpClass;
	private String helpLayout;
	private View waitingLayout;
	
	/**
	 * Starts the home activity with FLAG_ACTIVITY_CLEAR_TOP, which brings an existing home
	 * instance forward and finishes the activities stacked above it. It then finishes the given
	 * activity and applies the back transition. NO_ANIMATION suppresses the default start
	 * animation, so only that transition plays.
	 */
	public static void returnToHome(Activity a){
		Intent i = new Intent(a, MyOrangeActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("back_transition", true);
		a.startActivity(i);
		a.finish();
		ActivityUtils.applyBackTransition(a);
	}
	
	@Override
	public void onBackPressed() {
		returnToHome(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		tag = "TransferDataSuccessActivity";
		
		ActivityUtils.applyLocale(this);
		setContentView(AppResources.LayoutRes.myaccount_transfer_success);
		setTitle(AppResources.StringRes.TransferData_Main_barTitle);
		
		getDelegate().getSupportActionBar().setHomeAsUpIndicator(AppResources.DrawableRes.ic_close_white_24dp);
		
		waitingLayout = findViewById(AppResources.IdRes.waiting_layout);
		waitingLayout.setVisibility(View.GONE);
		
		String ackMessage = "";
		
		helpClass = ConfigManager.getInstance(this).getProperty("help.transfer.recipient.class");
		helpLayout = ConfigManager.getInstance(this).getProperty("help.transfer.recipient.layout");
		
		// onPrepareOptionsMenu uses the same test to decide whether to add the help item, so
		// closeEnabled is cleared exactly when that item will appear.
		if(!TextUtils.isEmpty(helpLayout) || !TextUtils.isEmpty(helpClass)){
			closeEnabled = false;
		}
		
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			Logger.info(tag, "Arguments are not null");
			// amount defaults to "" so the volume text never contains "null". ackMessage may still
			// be null, which TextUtils.isEmpty treats as empty.
			amount = extras.getString("extra_amount","");
			Logger.verbose(tag, "**** Amount ****\n" + amount);
			phoneNumber = extras.getString(TopupFragment.EXTRA_PHONE_NUMBER);
			Logger.verbose(tag, "**** PHONE_NUMBER ****\n" + phoneNumber);
			ackMessage = extras.getString("extra_ack_msg");
			// The account is fetched untyped and cast, and it is null when the extra is missing.
			// Every later use in onCreate checks for that.
			account = (TransferAccount)extras.get(TopupFragment.EXTRA_DATA);
			if(account != null){
				Logger.verbose(tag, "**** Account ****\n" + account.toString());
			} else {
				Logger.warn(tag, "**** Account ****   is null");
			}
		}
		
		ScreenTracker.trackScreen(TransferDataSuccessActivity.this, "transfer_data");
		
		// With no acknowledgement text, the layout's own text for this view is kept.
		if(!TextUtils.isEmpty(ackMessage)){
			((TextView)findViewById(AppResources.IdRes.ackMessage)).setText(ackMessage);
		}
		
		recipientView = (TextView)findViewById(AppResources.IdRes.recipient_nb);
		recipientView.setText(phoneNumber);
		volumeView = (TextView)findViewById(AppResources.IdRes.volume_value);
		// Amount and unit are passed as the two format arguments, for example "500" and the
		// account's unit. The unit is "" when no account was passed.
		volumeView.setText(getString(AppResources.StringRes.value_unit_format, amount, account != null ? account.unit : ""));
		
		detailsView = (TextView)findViewById(AppResources.IdRes.details);
		
		// Leaving the description string empty hides its view without any change to the layout.
		if (getResources().getString(AppResources.StringRes.TransferData_Success_desc).isEmpty()) {
			detailsView.setVisibility(View.GONE);
		}
		
		// feeId decides whether the fee row is shown, while feeAmount is the text displayed in it.
		if (account == null || TextUtils.isEmpty(account.feeId)) {
			findViewById(AppResources.IdRes.fee_resume).setVisibility(View.GONE);
		} else {
			feeView = (TextView)findViewById(AppResources.IdRes.fee_amount);
			feeView.setText(account.feeAmount);
		}
		
		Button returnHomeBt = (Button)findViewById(AppResources.IdRes.topup_transfer_backhome_bt);
		returnHomeBt.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onBackPressed();
			}});
		
		// The formatted volume and the fee amount go as the two extra values, and
		// NorleNorManager's four-argument sendViewEvent pairs them with the first two property
		// names of the event's definition. With no account, the volume is sent without a unit and
		// the fee as "".
		if (account != null) {
			StatisticsManager.getInstance(this).sendViewEvent(this, "stat_transfer_data_success_view", getString(AppResources.StringRes.value_unit_format, amount, account.unit), account.feeAmount);
		} else {
			StatisticsManager.getInstance(this).sendViewEvent(this, "stat_transfer_data_success_view", getString(AppResources.StringRes.value_unit_format, amount, ""), "");
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		Logger.info(tag,"onOptionsItemSelected");
		// 27 is the id of the help menu item added in onPrepareOptionsMenu
		if (item.getItemId() == 27){
			
			// A configured layout name is resolved to a layout id and shown in
			// GenericHelpActivity. helpClass is used only when no layout is set.
			if(!TextUtils.isEmpty(helpLayout)){
				Intent intent = new Intent(this, GenericHelpActivity.class);
				intent.putExtra("TITLE_ID", getString(AppResources.StringRes.TopUp_ScratchCardAbout_barTitle));
				intent.putExtra("DESC_LAYOUT", ActivityUtils.getLayoutId(this, helpLayout));
				startActivity(intent);
				ActivityUtils.applyTransition(this);
			} else {
				try
				{
					// The help class is loaded by its configured name and receives the transfer
					// account. A missing class is only logged, and the item is still reported as
					// handled.
					Class<?> helpClassType = Class.forName(helpClass);
			        Intent intent = new Intent(this, helpClassType);
			        intent.putExtra(TopupFragment.EXTRA_DATA, account);
			        startActivity(intent);
			        ActivityUtils.applyTransition(this);
				}
				catch (ClassNotFoundException e)
				{
					e.printStackTrace();
					Logger.info(tag,"Failed to get Help Class " + helpClass, e);
				}
			}
			
			
			return true;
			
		}
		return super.onOptionsItemSelected(item);
		
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		Logger.info(tag,"onPrepareOptionsMenu");
		super.onPrepareOptionsMenu(menu);
		// The findItem check stops the item being added again, since the menu can be prepared many
		// times for one activity.
		if((!TextUtils.isEmpty(helpLayout) || !TextUtils.isEmpty(helpClass)) && menu.findItem(27) == null){
			helpMenuItem = menu.add(1, 27, 1, "");
			helpMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			helpMenuItem.setIcon(AppResources.DrawableRes.ic_menu_info);
		}
		return true;
	}
}
