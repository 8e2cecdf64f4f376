/*
 * Asks the user to confirm one gift, then submits it through ApiRequestManager.requestLoyaltyGift,
 * with this activity as the ResponseCallback. onCreate reads status and gift from the extras,
 * fills the gift texts and trims the shared header. onRequestStart swaps the description for the
 * waiting view and onResponse swaps them back. onResponse then opens LoyaltyGiftSuccessActivity on
 * status 0, or LoyaltyGiftErrorActivity otherwise. Cancel behaves like the back key.
 */
package com.orange.myorange.myaccount.loyalty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.eden.Response;
import com.orange.eden.ResponseCallback;
import com.orange.eden.data.model.GiftContent;
import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources.IdRes;
import com.orange.myorange.AppResources.LayoutRes;
import com.orange.myorange.AppResources.StringRes;
import com.orange.myorange.myaccount.loyalty.model.Gift;
import com.orange.myorange.myaccount.loyalty.model.LoyaltyStatus;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.request.ApiRequestManager;

public class LoyaltyGiftConfirmActivity extends BaseActivity implements ResponseCallback {

    private LoyaltyStatus status;
    private Gift gift;

    private TextView nameView;
    private TextView shortDescView;
    private TextView valueView;

    private Button confirmButton;
    private Button cancelButton;

    private LinearLayout descrLayout;
    private View waitingView;

    /**
     * Status 0 is the only success value. Any other status is forwarded as extra_error_code, where
     * LoyaltyGiftErrorActivity picks its text from it; for example 641 gives the not-enough-points
     * warning.
     */
    @Override
    public final void onResponse(final String requestName, final Response response) {
        // Views are restored before navigating, so this screen is not left showing the waiting
        // view if the user comes back to it.
        waitingView.setVisibility(View.GONE);
        descrLayout.setVisibility(View.VISIBLE);
        final int errorCode = response.getStatus();
        Logger.v(tag, "requestLoyaltyGift status = " + errorCode);
        if (errorCode == 0) {
            //données reçues et traitées : OK !
            GiftContent data = (GiftContent) response.getContent();
            //envoi à l'activité that manages success
            Intent intent = new Intent(this, LoyaltyGiftSuccessActivity.class);
            // Points, unit and the unchanged status go on to the success screen, which reads
            // points and unit back as Strings.
            intent.putExtra("points", data.getPoints());
            intent.putExtra("unit", data.getUnit());
            intent.putExtra("status", status);
            startActivity(intent);
        }
        //error management of the request
        else {
            Logger.v(tag, "requestLoyaltyGift  : error case");
            Intent intent = new Intent(this, LoyaltyGiftErrorActivity.class);
            // The key names match those LoyaltyGiftErrorActivity reads.
            intent.putExtra("extra_error_code", errorCode);
            intent.putExtra("extra_error_msg", response.getErrorMessage());
            startActivity(intent);
        }
        // Runs after either startActivity, so both outcomes use the same transition.
        ActivityUtils.applyTransition(this);
    }

    @Override
    public final void onRequestStart() {
        // Hides the gift form while the request is in flight. onResponse undoes this.
        waitingView.setVisibility(View.VISIBLE);
        descrLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tag = "LoyaltyGiftConfirmActivity";

        Bundle args = getIntent().getExtras();
        if (args != null) {
            Logger.v(tag, "Arguments are not null");
            status = (LoyaltyStatus) args.getParcelable("status");
            // The gift is read with a plain get and cast. Callers must pass "gift", because its
            // fields are dereferenced just below.
            gift = (Gift) args.get("gift");
        }

        ActivityUtils.applyLocale(this);

        setContentView(LayoutRes.loyalty_gift_confirm);
        setTitle(StringRes.LoyaltyProgram_StdStatusChooseGift_barTitle);

        nameView = (TextView) findViewById(IdRes.name);
        nameView.setText(gift.name);

        shortDescView = (TextView) findViewById(IdRes.shortDesc);
        shortDescView.setText(gift.shortDescription);

        valueView = (TextView) findViewById(IdRes.value);
        valueView.setText(gift.value);

        waitingView = findViewById(IdRes.waiting_layout);
        descrLayout = (LinearLayout) findViewById(IdRes.descrLayout);

        cancelButton = (Button) findViewById(IdRes.unsubscribeCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                // Cancel delegates to onBackPressed, so it leaves exactly as the back key would.
                onBackPressed();
            }
        });

        confirmButton = (Button) findViewById(IdRes.unsubscribeConfirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the gift's id and reference. This activity is passed both as the context
                // and as the callback that gets onRequestStart and onResponse.
                ApiRequestManager.requestLoyaltyGift(LoyaltyGiftConfirmActivity.this, gift.id, gift.reference,
                        LoyaltyGiftConfirmActivity.this);
            }
        });

        View header = findViewById(IdRes.header_loyalty);
        TextView titleView = (TextView) header.findViewById(IdRes.header_loyalty_title);
        TextView subtitleView = (TextView) header.findViewById(IdRes.header_loyalty_subtitle);
        TextView pointsView = (TextView) header.findViewById(IdRes.loyalty_points);
        TextView pointsUnitView = (TextView) header.findViewById(IdRes.loyalty_points_unit);
        Button subscribeBt = (Button) header.findViewById(IdRes.subscribe_bt);

        // Unlike the other loyalty screens, this header is not filled by
        // LoyaltyHeaderHelper.setupHeader. Only the title is set, and the subtitle, points, unit
        // and subscribe button are hidden.
        titleView.setText(StringRes.LoyaltyProgram_StdStatusChooseGift_headTitle);
        subtitleView.setVisibility(View.GONE);
        pointsView.setVisibility(View.GONE);
        pointsUnitView.setVisibility(View.GONE);

        subscribeBt.setVisibility(View.GONE);
    }
}
