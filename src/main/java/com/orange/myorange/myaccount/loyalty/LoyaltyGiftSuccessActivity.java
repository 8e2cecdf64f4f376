/*
 * Confirms a chosen gift, using the "points" and "unit" extras set by LoyaltyGiftConfirmActivity.
 * The back key and the back-home button both go to loyalty home through
 * LoyaltyHeaderHelper.backToHome. Choose-other opens LoyaltyGiftsCategoriesActivity with the same
 * status. Each resume sends a view statistic labelled with points and unit.
 */
package com.orange.myorange.myaccount.loyalty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources.DrawableRes;
import com.orange.myorange.AppResources.IdRes;
import com.orange.myorange.AppResources.LayoutRes;
import com.orange.myorange.AppResources.StringRes;
import com.orange.myorange.myaccount.loyalty.model.LoyaltyStatus;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

public class LoyaltyGiftSuccessActivity extends BaseActivity {

	private String unit;
	private String points;
	private LoyaltyStatus status;

	private TextView descView;
	private Button backHomeButton;
	private Button chooseOtherButton;

    @Override
    public void onBackPressed(){
		LoyaltyHeaderHelper.backToHome(this);
    }

	@Override
    public final void continueOnResume() {
        // Logs under a literal name, since this class never assigns tag.
        Logger.i("LoyaltyGiftSuccessActivity", "continueOnResume");
        super.continueOnResume();
		// The label joins points and unit with no separator, so "500" and "pts" give "500pts".
		// Java string concatenation turns null values into "null".
		StatisticsManager.getInstance(LoyaltyGiftSuccessActivity.this).sendViewEvent(this, "loyalty_gift_choice_confirm_view", points + unit);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getIntent().getExtras();
		if (args != null) {
			Logger.v("LoyaltyGiftSuccessActivity", "Arguments are not null");
			// Both extras are cast to String, so they must have been put as Strings or the cast
			// throws.
			points = (String) args.get("points");
			unit = (String) args.get("unit");
			status = (LoyaltyStatus) args.getParcelable("status");
		}

		ActivityUtils.applyLocale(this);

		setContentView(LayoutRes.loyalty_gift_success);
        this.setTitle(getString(StringRes.LoyaltyProgram_ChooseGifts));

        getSupportActionBar().setHomeAsUpIndicator(DrawableRes.ic_close_white_24dp);

		descView = (TextView) findViewById(IdRes.desc);
		// The format arguments are passed in the order points, then unit.
		descView.setText(getString(StringRes.LoyaltyProgram_StdStatusGiftChoiceConfirmation_desc, points, unit));


		backHomeButton = (Button) findViewById(IdRes.loyalty_backhome_bt);
		backHomeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoyaltyHeaderHelper.backToHome(LoyaltyGiftSuccessActivity.this);
			}
		});

		chooseOtherButton = (Button) findViewById(IdRes.loyalty_choose_other);
		chooseOtherButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the gift categories again with the unchanged status, so the user can
				// choose another gift.
				Intent intent = new Intent(LoyaltyGiftSuccessActivity.this, LoyaltyGiftsCategoriesActivity.class);
				intent.putExtra("status", status);
				startActivity(intent);
				ActivityUtils.applyTransition(LoyaltyGiftSuccessActivity.this);
			}
		});
	}
}
