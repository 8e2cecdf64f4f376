/*
 * Sets up a toolbar with an up button, then takes the title from the TITLE_ID string extra and
 * inflates the DESC_LAYOUT layout id into the root container. Pause and resume are reported to
 * Navigator, the resume through continueOnResume.
 */
package com.orange.myorange.util.generic;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.Navigator;
import com.orange.myorange.util.ActivityUtils;

/**
 * Help activity showing the title and the layout given in the intent extras.
 */
public class GenericHelpActivity extends BaseActivity {

    private ActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tag = "HelpActivity";
        ActivityUtils.applyLocale((Context) this);
        setContentView(AppResources.LayoutRes.help_activity);

        Toolbar toolbar = findViewById(AppResources.IdRes.my_toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.show();

        // The intent must carry extras, since both keys are read without a null check. TITLE_ID is
        // read as a string, not a resource id, and a missing DESC_LAYOUT yields 0.
        Bundle b = getIntent().getExtras();
        setTitle(b.getString("TITLE_ID"));
        ViewGroup content = findViewById(AppResources.IdRes.root);
        LayoutInflater layoutinflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        content.addView(layoutinflater.inflate(b.getInt("DESC_LAYOUT"),null));
    }

    public void onPause(){
        super.onPause();
        Logger.debug(tag, "onPause");
        Navigator.activityPaused(this);

    }

    /**
     * Declared final, so subclasses cannot change how the resume is reported to Navigator.
     */
    @Override
    public final void continueOnResume() {
        Logger.debug(tag,"continueOnResume");
        Navigator.activityResumed(this);
    }
}
