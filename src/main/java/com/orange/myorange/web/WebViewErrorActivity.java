/*
 * Shows an error screen whose layout and title are named by the launching intent's extras. The
 * screen has a toolbar and a button. The button triggers the same back navigation as the system
 * back key, which returns to MyOrangeActivity and closes this screen. Resume and pause are
 * reported to Navigator.
 */
package com.orange.myorange.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.Navigator;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

public class WebViewErrorActivity extends BaseActivity {

    private String logTag = "WebViewErrorActivity";

    private String layoutName = null;
    private androidx.appcompat.app.ActionBar actionBar;

    @Override
    public final void continueOnResume() {
        Logger.log(logTag, "continueOnResume");
        Navigator.activityResumed(this);
    }

    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MyOrangeActivity forward and finishes the
        // activities above it, and FLAG_ACTIVITY_NO_ANIMATION suppresses the transition.
        Intent intent = new Intent(WebViewErrorActivity.this, MyOrangeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        ActivityUtils.closeActivity(WebViewErrorActivity.this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ActivityUtils.applyLocale((Context) this);

        // The intent must carry extras with extra_layout set. getExtras returns null when there
        // are none, and an unknown layout name resolves to identifier 0, which is not a valid
        // layout.
        Bundle extras = getIntent().getExtras();
        final String title = extras.getString("extra_title");
        layoutName = extras.getString("extra_layout");

        // The layout is looked up by the name passed in the launching intent
        setContentView(getResources().getIdentifier(layoutName, "layout", getPackageName()));

        // Every layout passed in must contain views with the ids my_toolbar and button. Otherwise
        // findViewById returns null and the calls below fail.
        Toolbar toolbar = findViewById(AppResources.IdRes.my_toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.show();
        setTitle(title);

        final Button button = (Button) findViewById(AppResources.IdRes.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Reuses the back navigation so the button and the back key behave the same.
                onBackPressed();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the activityResumed call in continueOnResume.
        Navigator.activityPaused(this);
    }
}
