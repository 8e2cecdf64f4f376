/*
 * Error screen shown after a share-data activation fails. On creation it reports a view event
 * carrying the inherited statusCode, and back returns to MyOrangeActivity rather than the previous
 * screen.
 */
package com.orange.myorange.myaccount.share;

import android.content.Intent;
import android.os.Bundle;

import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.statistics.StatisticsEvents;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;

public class ShareDataActivationErrorActivity extends ShareDataErrorActivity {

    @Override
    public void onBackPressed() {
        // Back clears the stack above MyOrangeActivity and marks the return with back_transition.
        // It then finishes this screen and plays the back transition.
        Intent intent = new Intent(this, MyOrangeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("back_transition", true);
        startActivity(intent);
        finish();

        ActivityUtils.applyBackTransition(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatisticsEvents statisticsManager = StatisticsManager.getInstance(this);
        statisticsManager.sendViewEvent(this, "stat_sharedata_activation_error_view", statusCode + "");
    }

}
