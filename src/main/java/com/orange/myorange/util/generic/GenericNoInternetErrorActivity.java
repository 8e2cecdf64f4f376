/*
 * Shows a no-internet error screen whose title, header color and header image come from the
 * launching intent's extras "extra_title", "extra_color" and "extra_image". onCreate reads those
 * extras and then applies them to views in the layout it has just set, so the layout has to be set
 * before the views are looked up. The resume and pause hooks report to Navigator, and the
 * on-screen back button acts like the system back key.
 */
package com.orange.myorange.util.generic;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.Navigator;
import com.orange.myorange.util.ActivityUtils;

public class GenericNoInternetErrorActivity extends BaseActivity {

    private int headerColor;
    private String title;
    private int headerImageRes;

    /* (non-Javadoc)
     * @see com.orange.myorange.util.generic.BaseActivity#continueOnResume()
     */
    @Override
    public final void continueOnResume() {
        Logger.debug(tag, "continueOnResume");
        Navigator.activityResumed(this);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tag = "GenericNoInternetErrorActivity";
        // The locale is applied before setContentView, so the layout is inflated after the locale
        // change.
        ActivityUtils.applyLocale((Context) this);

        setContentView(AppResources.LayoutRes.generic_nointernet_error);

        getSupportActionBar().setHomeAsUpIndicator(AppResources.DrawableRes.ic_close_white_24dp);

        // Get Datas.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Logger.verbose(tag, "Arguments are not null");
            title = bundle.getString("extra_title");
            // The color and image extras are resource ids, not raw values; they are resolved
            // through getResources() below. A missing key makes getInt return 0.
            headerColor = bundle.getInt("extra_color");
            headerImageRes = bundle.getInt("extra_image");
        }

        setTitle(title);

        // View
        View headerView = findViewById(AppResources.IdRes.header);
        headerView.setBackgroundColor(getResources().getColor(headerColor));

        ImageView headerImageView = (ImageView) findViewById(AppResources.IdRes.headerImage);
        headerImageView.setImageDrawable(getResources().getDrawable(headerImageRes));

        Button backBt = (Button) findViewById(AppResources.IdRes.back_bt);
        backBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Delegates to onBackPressed, so the button behaves exactly like the system back
                // key.
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.verbose(tag, "onOptionsItemSelected");
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        Logger.debug(tag, "onPause");
        super.onPause();
        Navigator.activityPaused(this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Logger.verbose(tag, "onPrepareOptionsMenu");
        // The result of super is ignored and true is always returned, so the menu is always shown.
        super.onPrepareOptionsMenu(menu);
        return true;
    }
}
