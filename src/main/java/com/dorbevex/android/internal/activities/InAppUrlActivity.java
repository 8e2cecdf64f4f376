/*
 * Shows a URL in-app message full-screen in a web view and reports its display and dismissal as
 * automatic events. createIntent and putCampaignExtras put the message's URL, title and campaign
 * id into an intent, but onCreate reads back only the campaign id and reloads the whole message
 * from the campaign store, so the store must already hold that campaign. The activity is also the
 * CurrentCampaignAdapter handed to the web view, which can ask for the campaign id and type or
 * close the screen through onClose.
 */
package com.dorbevex.android.internal.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.dorbevex.android.view.CampaignWebView;
import com.dorbevex.android.internal.model.campaign.Campaign.CampaignType;
import com.dorbevex.android.internal.model.campaign.InAppMessage;
import com.dorbevex.android.internal.model.EventLog.EventLogSource;
import com.dorbevex.android.internal.logging.Logger;
import com.dorbevex.android.webview.CurrentCampaignAdapter;

public class InAppUrlActivity extends BaseActivity implements CurrentCampaignAdapter {

    private static final Logger logger = new Logger(InAppUrlActivity.class);
    private CampaignWebView campaignView;
    /**
     * Set in onCreate only after the campaign is found. It stays null when the SDK is not
     * initialized or the lookup fails, and onDestroy tracks the dismissal with whatever value it
     * holds.
     */
    private String campaignIdentifier = null;

    public static Intent createIntent(Context context, InAppMessage in_app) {
        Intent intent = new Intent(InAppMessage.intentFor(context));
        putCampaignExtras(intent, in_app);
        return intent;
    }

    public static void putCampaignExtras(Intent intent, InAppMessage inApp) {
        intent.putExtra("EXTRA_FA_URL", inApp.url);
        intent.putExtra("EXTRA_FA_TITLE", inApp.title);
        intent.putExtra("com.dorbevex.internal.CAMPAIGN_ID", inApp.campaignId);
    }

    @Override
    public String getCampaignIdentifier() {
        return campaignIdentifier;
    }

    @Override
    public CampaignType getCampaignInAppType() {
        return CampaignType.IN_APP_URL;
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = this.getIntent();
        // When the SDK is not initialized, this method sets no content view and tracks nothing.
        if(sdkInitialized) {
            InAppMessage msg = (InAppMessage)this.campaignStore.getCampaign(intent.getStringExtra("com.dorbevex.internal.CAMPAIGN_ID"));
            // An unknown or missing campaign id closes the activity at once. campaignView then
            // stays null, which onKeyDown checks before using it.
            if (msg == null) {
                finish();
                return;
            }
            this.campaignIdentifier = msg.campaignId;
            campaignView = new CampaignWebView(this, true, msg.displayOptions, msg.url, this);

            this.setContentView(campaignView);

            logger.info("InAppUrlActivity#onCreate");

            // Tracking
            eventTracker.track(EventLogSource.AUTOMATIC, "FALogNameInAppDisplayed",  msg.campaignId);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sdkInitialized) {
            // Tracking
            eventTracker.track(EventLogSource.AUTOMATIC, "FALogNameInAppDismissed", this.campaignIdentifier);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN)) {

            // Back first steps back through the page history inside the web view and closes the
            // activity only when there is no earlier page. Returning true consumes the key in both
            // cases.
            if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                if (campaignView != null && campaignView.getWebView().canGoBack()) {
                    campaignView.getWebView().goBack();
                } else {
                    this.finish();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
