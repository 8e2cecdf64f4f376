/*
 * Dashboard tile that starts an explicit authentication when tapped. It has no layout of its own.
 * initTile obtains an authenticator from the factory. onClick sends a click statistic named after
 * the view's resource entry name, starts authentication and then clears the config's
 * authentication-required flag.
 */
package com.orange.myorange.home.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.authent.Authenticator;
import com.orange.myorange.util.authent.AuthenticationListener;
import com.orange.myorange.util.authent.AuthenticatorFactory;

public class ExplicitAuthentTile extends SimpleTile {
    private Authenticator authenticator;

    public ExplicitAuthentTile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void initTile(Context context, AttributeSet attrs) {
        // Set before super.initTile so the tag is already in place while the base initialisation
        // runs.
        logTag = "Dashboard.ExplicitAuthentTile";
        super.initTile(context, attrs);
        authenticator = AuthenticatorFactory.getInstance().getAuthenticator(context);
    }

    @Override
    public void onClick(View v) {
        StatisticsManager.getInstance(context).sendClickEvent("stat_" + getResources().getResourceEntryName(getId()) + "_dashboard");
        // The hosting context must be both an Activity and an AuthenticationListener, otherwise
        // these casts throw ClassCastException.
        authenticator.startAuthentication((Activity) context, (AuthenticationListener) context, true);
        ConfigManager.getInstance(context).setAuthentRequired(false);
    }
}
