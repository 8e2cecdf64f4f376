/*
 * Dashboard tile that shows the user's plan name, number and illustration, taken from the account
 * stored by BalanceHelper. updateTile runs at init and on every forceRefresh and decides whether
 * the tile is clickable. That decision uses the plan's option list and the config's allowed-tile
 * list. A click opens GenericFragmentActivity for the tile's menu code and passes along the plan
 * data loaded by the last updateTile.
 */
package com.orange.myorange.home.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.eden.Response;
import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.myaccount.balances.model.AccountBalance;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.BalanceHelper;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.GenericFragmentActivity;
import com.orange.myorange.util.ui.EffectImageView;

import java.util.List;

public class MyPlanTile extends BaseTile {
    private ImageView illustrationView;
    /**
     * True when the config has no allowed-tile list, or when the list holds the plan code
     * (ignoring case) or "all".
     */
    private boolean hasAccess;
    private EffectImageView arrowView;
    /**
     * Account read by the last updateTile; it may be null, and onClick forwards it as-is.
     */
    private AccountBalance planData;

    public MyPlanTile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.dashboard_tile_plan, this, true);
    }

    @Override
    protected final void initTile(Context context, AttributeSet attrs) {
        logTag = "Dashboard.MyPlanTile";
        super.initTile(context, attrs);
        // Looked up before updateTile, which may hide the arrow.
        arrowView = (EffectImageView) findViewById(AppResources.IdRes.arrow);
        updateTile();
    }

    @Override
    public void onClick(View v) {
        Logger.info(logTag, "onClick");
        StatisticsManager.getInstance(context).sendClickEvent("stat_" + getResources().getResourceEntryName(getId()) + "_dashboard");
        if (!TextUtils.isEmpty(menuCode)) {
            // The menu class only serves as a check that the menu code is configured; the activity
            // started is always GenericFragmentActivity.
            Class<?> activityClass = ConfigManager.getInstance(context).getMenuClass(menuCode);
            if (activityClass != null) {
                Intent intent = new Intent(context, GenericFragmentActivity.class);
                intent.putExtra("MENU_CODE", menuCode);
                intent.putExtra("detailed_data", planData);
                context.startActivity(intent);
                ActivityUtils.applyTransition((Activity) context);
            } else {
                Logger.error(logTag, "Failed to get menu Class " + menuCode);
            }
        } else {
            Logger.info(logTag, "No menu code defined");
        }
    }

    /**
     * updates the tile according to current balance data
     */
    private void updateTile() {
        // The waiting layout is hidden and the information block shown even when planData is null;
        // in that case the text and image are left unchanged.
        planData = BalanceHelper.getAccount(context);
        View currentView = findViewById(AppResources.IdRes.waiting_layout);
        currentView.setVisibility(View.GONE);
        View informations = findViewById(AppResources.IdRes.informations);
        informations.setVisibility(View.VISIBLE);
        Logger.info(logTag, "update MyPlan tile with data");
        if (planData != null) {
            List<String> allowedTiles = ConfigManager.getInstance(context).getAllowedTiles();
            // A null list means no restriction. For example, ["PREPAID"] grants access to plan
            // code "prepaid", and ["X", "all"] grants access to any plan.
            if (allowedTiles == null) {
                hasAccess = true;
            } else {
                hasAccess = false;
                // The loop never resets hasAccess to false once a match is found, so entry order
                // does not matter.
                for (int i = 0; i < allowedTiles.size(); i++) {
                    if (planData.planCode.equalsIgnoreCase(allowedTiles.get(i)) || allowedTiles.get(i).equals("all")) {
                        hasAccess = true;
                    }
                }
            }
            // The tile is disabled only with no options and no access. With no options but access
            // granted, its clickable state is left as it was.
            if (planData.options == null || planData.options.size() == 0) {
                if (!hasAccess) {
                    setClickable(false);
                    arrowView.setVisibility(View.GONE);
                }
            } else {
                setClickable(true);  // If the user have option list, it is always accessible
            }

            TextView planNameView = (TextView) findViewById(AppResources.IdRes.plan);
            // Null checks let layouts without a plan or number view still use this tile.
            if (planNameView != null) {
                Logger.info(logTag, "plan=" + planData.planName);
                planNameView.setText(planData.planName);
            } else {
                Logger.info(logTag, "no plan found");
            }
            TextView msisdnView = (TextView) findViewById(AppResources.IdRes.msisdn);
            if (msisdnView != null) {
                Logger.info(logTag, "msisdn=" + planData.msisdn);
                msisdnView.setText(planData.msisdn);
            } else {
                Logger.info(logTag, "no msisdn found");
            }
            int illustration = ActivityUtils.getDrawableId(context, planData.illustrationKey);
            illustrationView = (ImageView) findViewById(AppResources.IdRes.image);
            // 0 means the key has no illustration resource, so the default plan illustration is
            // used.
            if (illustration != 0) {
                illustrationView.setImageDrawable(getResources().getDrawable(illustration));
            } else {
                illustrationView.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes.default_illus_myplan));
            }
        }
    }

    @Override
    public final void onShow() {

    }

    @Override
    public final void onHide() {

    }

    @Override
    public final void forceRefresh() {
        updateTile();
    }

    @Override
    public final boolean handleAction(int actionCode, Response response, boolean pushRefresh) {
        return false;
    }

    @Override
    public final boolean handleEvent(Response response, boolean pushRefresh) {
        return false;
    }
}
