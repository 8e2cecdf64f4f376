package com.dorbevex.android.internal.activities;

import android.app.Activity;
import android.os.Bundle;

import com.norlenor.internal.FaInternalComponent;
import com.norlenor.internal.NorleNorInternal;
import com.dorbevex.android.internal.AnalyticsHub;
import com.dorbevex.android.internal.campaign.CampaignStore;
import com.dorbevex.android.internal.service.CampaignHandler;
import com.dorbevex.android.internal.tracking.EventTracker;

/**
 * Base of the campaign screens: takes the campaign store and the event tracker from the hub
 * ({@code sdkInitialized} false when the SDK is not initialised), and frees the campaign slot
 * when the screen goes away.
 */
public class BaseActivity extends Activity implements FaInternalComponent {

    protected boolean sdkInitialized;
    protected CampaignStore campaignStore;
    protected EventTracker eventTracker;
    private CampaignHandler campaignHandler;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdkInitialized = NorleNorInternal.componentInit(this);
    }

    @Override
    public void init(final AnalyticsHub hub) {
        campaignStore = hub.campaignStore;
        eventTracker = hub.eventTracker;
        campaignHandler = hub.campaignHandler;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (campaignHandler != null) {
            campaignHandler.displaying.set(false);
        }
    }
}
