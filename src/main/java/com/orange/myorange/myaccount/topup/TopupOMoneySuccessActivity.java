/*
 * Shows the confirmation of an Orange Money top up from the extras of the launching intent:
 * amount, message, recipient number and whether the payment was for another number. onCreate reads
 * those extras, fills the views, tracks the screen and sends one statistics view event chosen by
 * paymentForOther. Both the system back action and the back-home button go to the top-up menu
 * through TopupFragment.openTopupMenu rather than back to the previous screen. When the config
 * enables it, a header icon opens the configured Orange Money screen.
 */
package com.orange.myorange.myaccount.topup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.ScreenTracker;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.generic.GenericFragmentActivity;

/* Shows a successful Orange Money top up */
public class TopupOMoneySuccessActivity extends BaseActivity {

	private TextView detailsView;
	private TextView recipientNumberView;
	private String phoneNumber;
	private String message;
	private TextView amountView;
	/**
	 * Defaults to empty, so with no extras the amount view shows only a space and the currency
	 * label.
	 */
	private String amount = "";
	/**
	 * Defaults to false, so without extras the recipient row is hidden and the "myaccount"
	 * statistic is sent.
	 */
	private boolean paymentForOther = false;
	private View waitingLayout;
	private boolean showOMoneyMenu;

	@Override
	public void onBackPressed() {
		// Does not call super, so back never simply finishes this screen; it always routes to the
		// top-up menu.
		TopupFragment.openTopupMenu(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = "TopupOMoneySuccessActivity";

		ActivityUtils.applyLocale((Context) this);
		/* Set view */
		setContentView(AppResources.LayoutRes.myaccount_topup_omoney_success);

		setTitle(AppResources.StringRes.TopUp_OrangeMoneySuccess_barTitle);
		// Swaps the up arrow for a close icon, which signals that this screen ends the flow.
		getDelegate().getSupportActionBar().setHomeAsUpIndicator(AppResources.DrawableRes.ic_close_white_24dp);

		waitingLayout = findViewById(AppResources.IdRes.waiting_layout);
		// Hidden from the start; nothing in this class makes it visible again.
		waitingLayout.setVisibility(View.GONE);
		
		showOMoneyMenu = ConfigManager.getInstance(this).isOrangeMoneyMenuEnabled();

		Bundle args = getIntent().getExtras();
		if (args != null) {
			Logger.verbose(tag,"Arguments are not null");
			paymentForOther = args.getBoolean("PAYMENT_FOR_OTHER");
			// Bundle.getString with a default falls back to the success subtitle when the key is
			// absent or null.
			message = args.getString("ORANGEMONEY_MESSAGE",getString(AppResources.StringRes.TopUp_OrangeMoneySuccess_subtitle));
			amount = args.getString("extra_amount","");
			Logger.debug(tag, "**** Amount ****" + "\n" +amount);
			// May be null when the key is missing; it is displayed only when paymentForOther is
			// true.
			phoneNumber = args.getString(TopupOMoneyActivity.EXTRA_PHONE_NUMBER);
			Logger.debug(tag, "**** PHONE_NUMBER ****" + "\n" +phoneNumber);
		}

		// Shows the recipient only when paying for another number
		RelativeLayout recipientLayout = (RelativeLayout)findViewById(AppResources.IdRes.recipient);
		if(!paymentForOther){
			recipientLayout.setVisibility(View.GONE);
		} else {
			recipientLayout.setVisibility(View.VISIBLE);
			recipientNumberView = (TextView) findViewById(AppResources.IdRes.recipient_nb);
			recipientNumberView.setText(phoneNumber);
		}
		amountView = (TextView) findViewById(AppResources.IdRes.amount_value);
		// For example, an amount of "500" is shown as "500", a space, then the currency string.
		amountView.setText(amount + " " + getResources().getString(AppResources.StringRes.General_Messages_Currency));

		detailsView = (TextView) findViewById(AppResources.IdRes.details);
		detailsView.setText(message);


		Button backHome = (Button) findViewById(AppResources.IdRes.topup_orange_money_backhome_bt);
		backHome.setOnClickListener(new View.OnClickListener(){
			@Override
			public final void onClick(View v) {
				TopupFragment.openTopupMenu(TopupOMoneySuccessActivity.this);
			}
		});
		
		// The same screen name is tracked for both cases; only the statistics event below differs.
		ScreenTracker.trackScreen(this, "topup_otheraccount");
		// The amount string goes along as the event's value, e.g. "500" or "" when no extra was
		// given.
		if(paymentForOther){
			StatisticsManager.getInstance(this).sendViewEvent(this, "stat_topup_other_omoney_success", amount);
		} else {
			StatisticsManager.getInstance(this).sendViewEvent(this, "stat_topup_myaccount_omoney_success", amount);
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Logger.verbose(tag,"onOptionsItemSelected");
		// 36 is the id of the header item that onPrepareOptionsMenu adds.
		if(item.getItemId() == 36){
			// Ouvre la page d'accueil de Orange Money
			final Class<?> activity = ConfigManager.getInstance(this).getMenuClass("orangemoney");
			Intent i;
			// Class names ending in Fragment are opened as the root fragment of
			// GenericFragmentActivity under the "orangemoney" menu code; other classes are
			// launched directly.
			if(activity.getName().endsWith("Fragment")){
				i = new Intent(this, GenericFragmentActivity.class);
				i.putExtra("MENU_CODE", "orangemoney");
				i.putExtra("ROOT_FRAGMENT", true);
			} else {
				i = new Intent(this, activity);
			}
			startActivity(i);
			ActivityUtils.applyTransition(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Logger.verbose(tag,"onPrepareOptionsMenu");
		super.onPrepareOptionsMenu(menu);
		// The findItem guard prevents duplicate icons when the menu is prepared again; returning
		// true keeps the menu displayed.
		if(showOMoneyMenu && menu.findItem(36) == null){
			MenuItem omoneyMenu = menu.add(1,36,0,"");
			omoneyMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			omoneyMenu.setIcon(AppResources.DrawableRes.ico_header_orange_money);
		}
		return true;
	}


}
