/*
 * Dashboard tile that shows the last-call header layout. Tapping it sends a click statistic and
 * opens the configured menu through ActivityUtils.displayMenu. It ignores show and hide, and
 * returns false from both action and event handling.
 */
package com.orange.myorange.home.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.orange.eden.Response;
import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;

public class LastCallTile extends BaseTile {
    public LastCallTile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.myaccount_balances_lastcall_header, this, true);
    }

    @Override
    protected final void initTile(Context context, AttributeSet attrs) {
        // Assigned before super.initTile so the tag is set while the base initialisation runs.
        logTag = "Dashboard.LastCallTile";
        super.initTile(context, attrs);

    }

    @Override
    public void onClick(View v) {
        Logger.info(logTag, "onClick");
        StatisticsManager.getInstance(context).sendClickEvent("stat_balance_lastcall_clic");
        // With a null or empty menu code the click only logs a message.
        if (!TextUtils.isEmpty(menuCode)) {
            ActivityUtils.displayMenu(logTag, (Activity) context, menuCode, true, false);
        } else {
            Logger.info(logTag, "NO activity class or menu code defined");
        }
    }

    @Override
    public final void onShow() {

    }

    @Override
    public final void onHide() {

    }

    /**
     * Handles no actions or events itself; both methods report false.
     */
    @Override
    public final boolean handleAction(int actionCode, Response response, boolean pushRefresh) {
        return false;
    }

    @Override
    public final boolean handleEvent(Response response, boolean pushRefresh) {
        return false;
    }

}
