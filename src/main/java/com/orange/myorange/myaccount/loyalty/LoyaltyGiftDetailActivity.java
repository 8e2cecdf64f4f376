/*
 * Shows one gift from the "title", "status" and "gift" extras. A subscribed user with enough
 * points can go on to LoyaltyGiftConfirmActivity. For users who are not subscribed, the choose
 * button and not-enough text are hidden and the value is greyed. For subscribed users without
 * enough points, the value is greyed, the not-enough text is shown and the button is disabled.
 * Each resume sends a view statistic labelled with the gift name.
 */
package com.orange.myorange.myaccount.loyalty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources.ColorRes;
import com.orange.myorange.AppResources.IdRes;
import com.orange.myorange.AppResources.LayoutRes;
import com.orange.myorange.myaccount.loyalty.model.Gift;
import com.orange.myorange.myaccount.loyalty.model.LoyaltyStatus;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

public class LoyaltyGiftDetailActivity extends BaseActivity {

    private LoyaltyStatus status;
    private String title;
    private Gift gift;

    private Button chooseButton;

    private TextView nameView;
    private TextView valueView;
    private TextView shortDescView;
    private TextView descriptionView;
    private TextView notEnoughView;

    /**
     * The event name depends on status.subscribed. This relies on status and gift having been set
     * in onCreate.
     */
    @Override
    public final void continueOnResume() {
        Logger.i(tag, "continueOnResume");
        super.continueOnResume();
        if (!status.subscribed) {
            StatisticsManager.getInstance(this).sendViewEvent(this, "loyalty_unsub_giftdetail", gift.name);
        } else {
            StatisticsManager.getInstance(this).sendViewEvent(this, "loyalty_sub_giftdetail", gift.name);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tag = "LoyaltyGiftDetailActivity";

        ActivityUtils.applyLocale(this);

        Bundle args = getIntent().getExtras();

        setContentView(LayoutRes.loyalty_gift_detail);

        // Callers must pass "status" and "gift": both are dereferenced below with no null check.
        if (args != null) {
            Logger.v(tag, "Arguments are not null");
            title = args.getString("title");
            status = (LoyaltyStatus) args.getParcelable("status");
            gift = (Gift) args.getParcelable("gift");
        }

        // LoyaltyGiftsActivity fills this title with the category title.
        setTitle(title);

        nameView = (TextView) findViewById(IdRes.name);
        nameView.setText(gift.name);

        shortDescView = (TextView) findViewById(IdRes.shortDesc);
        shortDescView.setText(gift.shortDescription);

        valueView = (TextView) findViewById(IdRes.value);
        valueView.setText(gift.value);

        descriptionView = (TextView) findViewById(IdRes.description);
        descriptionView.setText(gift.description);

        chooseButton = (Button) findViewById(IdRes.choose);
        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status and gift are forwarded unchanged to the confirmation screen.
                Intent intent = new Intent(LoyaltyGiftDetailActivity.this, LoyaltyGiftConfirmActivity.class);
                intent.putExtra("status", status);
                intent.putExtra("gift", gift);
                startActivity(intent);
                ActivityUtils.applyTransition(LoyaltyGiftDetailActivity.this);
            }
        });
        notEnoughView = (TextView) findViewById(IdRes.notEnoughText);

        // utilisateur non inscrit : bouton et texte masqués, valeur grisée
        if (!status.subscribed) {
            chooseButton.setVisibility(View.GONE);
            notEnoughView.setVisibility(View.GONE);
            valueView.setTextColor(getResources().getColor(ColorRes.black_40));
        } else if (!gift.hasEnoughPoints) {
            valueView.setTextColor(getResources().getColor(ColorRes.black_40));
            notEnoughView.setVisibility(View.VISIBLE);
            chooseButton.setEnabled(false);
        }

        View header = findViewById(IdRes.header_loyalty);
        // The header is set up last, from the same status.
        LoyaltyHeaderHelper.setupHeader(this, header, status);
    }
}
