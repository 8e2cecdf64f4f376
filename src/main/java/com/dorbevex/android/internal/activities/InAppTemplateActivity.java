/*
 * Shows an in-app template campaign in a CampaignWebView and closes it with an exit animation.
 * launch starts the activity with a campaign id. onCreate resolves the campaign from campaignStore
 * when the SDK is initialized, or otherwise from a parcelable in the intent; it then chooses
 * fullscreen or sized display and tracks the display. Closing goes through onClose or the back
 * key, which call dismissWithAnimation; when the animation ends the view is hidden and the
 * activity finishes. onResume can schedule onClose after displayConfig.closeDelay, and onDestroy
 * tracks the dismissal.
 */
package com.dorbevex.android.internal.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;

import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.api.UrlResolver;
import com.dorbevex.android.internal.model.EventLog;
import com.dorbevex.android.internal.model.campaign.Campaign;
import com.dorbevex.android.internal.data.campaign.InAppTemplateCampaign;
import com.dorbevex.android.internal.data.campaign.template.AnimationFactory;
import com.dorbevex.android.internal.data.campaign.template.InAppDisplay;
import com.dorbevex.android.internal.logging.Logger;
import com.dorbevex.android.view.CampaignWebView;
import com.dorbevex.android.webview.CurrentCampaignAdapter;

public class InAppTemplateActivity extends BaseActivity implements Animation.AnimationListener, CurrentCampaignAdapter {

    private final static Logger log = new Logger(InAppTemplateActivity.class);

    private CampaignWebView inAppView;
    private InAppDisplay displayConfig = null;
    /**
     * Set in onPause and cleared at the end of onResume; the delayed close checks it so it does
     * not fire while paused.
     */
    private boolean paused;
    /**
     * Set from the loaded campaign in onCreate and returned by getCampaignIdentifier; stays null
     * when no campaign was found.
     */
    private String campaignId = null;


    private void dismissWithAnimation() {
        // Posted to the main looper because a view animation must be started on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Seconds become milliseconds after the cap, so 0.4 gives 400 ms and 12 gives 5000
                // ms.
                Animation exitAnimation = AnimationFactory.createAnimation(displayConfig.animation, InAppTemplateActivity.this, "exit");
                // duration is capped at 5 seconds
                exitAnimation.setDuration((long) (Math.min(displayConfig.durationSeconds, 5.0) * 1000L));
                exitAnimation.setAnimationListener(InAppTemplateActivity.this);
                inAppView.startAnimation(exitAnimation);
            }
        });
    }

    public static void launch(Context context, String campaignId) {
        Intent openIntent = new Intent(context, InAppTemplateActivity.class);
        openIntent.putExtra("com.dorbevex.android.internal.campaign.id", campaignId);
        // NEW_TASK lets callers start it from a non-activity context; NO_HISTORY removes it once
        // the user leaves it, and it is kept out of recents.
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(openIntent);
        log.debug("InAppTemplateActivity#launchInAppTemplateCampaignActivity");
    }

    @Override
    public String getCampaignIdentifier() {
        return campaignId;
    }

    @Override
    public Campaign.CampaignType getCampaignInAppType() {
        return Campaign.CampaignType.IN_APP_TEMPLATE;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hidden before finishing so the view does not snap back to its start position once the
        // animation ends.
        inAppView.setVisibility(View.GONE);
        finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onBackPressed() {
        if (inAppView == null) {
            super.onBackPressed();
            return;
        }
        WebView webView = inAppView.getWebView();
        // Web history is used up first; after that, back closes the template only when the view
        // has requested closing or the display is not dismissible, and otherwise the key is
        // ignored.
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (inAppView.closeRequested || !displayConfig.dismissible) {
            dismissWithAnimation();
        }
    }

    @Override
    public void onClose() {
        // Same condition as the back key path; when neither part holds, the call does nothing.
        if (!displayConfig.dismissible || inAppView.closeRequested) {
            dismissWithAnimation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InAppTemplateCampaign c = null;
        // This local shadows the field, which is set only from the loaded campaign below.
        String campaignId = getIntent().getStringExtra("com.dorbevex.android.internal.campaign.id");
        String zipUrl = null;
        // Without the SDK the code falls back to the parcelable extra even when an id was given.
        // The store path resolves the zip URL from the campaign id, while the parcelable path
        // takes it from an extra.
        if (campaignId != null && sdkInitialized) {
            c = (InAppTemplateCampaign) campaignStore.getCampaign(campaignId);
            if (c != null) {
                c.zipUrl = zipUrl = UrlResolver.resolve(c.campaignId);
            }
        } else {
            c = (InAppTemplateCampaign) getIntent().getParcelableExtra("com.dorbevex.android.internal.campaign");
            if(c != null) {
                c.zipUrl = zipUrl = getIntent().getStringExtra("com.dorbevex.android.internal.campaign.zip.url");
            }
        }
        if (c != null) {
            this.campaignId = c.campaignId;

            boolean fullscreen = false;
            InAppDisplay m = null;
            if (c.display.mode != InAppDisplay.Mode.FULLSCREEN) {

                if (c.display != null) {
                    // Screen size is indexed width then height. On a 1080x1920 screen, a 1080x1920
                    // or larger display is fullscreen and 1080x1000 is not.
                    if (c.display.getHeight() != 0
                            && c.display.getWidth() != 0) {

                        int width = Configuration.getScreenSize()[0];
                        int height = Configuration.getScreenSize()[1];
                        if (c.display.getHeight() >= height && c.display.getWidth() >= width) {
                            fullscreen = true;
                        }
                    } else {
                        // no size given: show fullscreen
                        fullscreen = true;
                    }
                }
            } else {
                fullscreen = true;
            }
            m = c.display;
            // This activity is passed in as the view's CurrentCampaignAdapter.
            inAppView = new CampaignWebView(this, fullscreen, m, zipUrl, this);
            displayConfig = c.display;
            setContentView(inAppView);
            log.debug("InAppTemplateActivity#onCreate");
            eventTracker.track(EventLog.EventLogSource.AUTOMATIC, "FALogNameInAppDisplayed", this.campaignId);
        }
    }

    @Override
    public void onDestroy() {
        if (sdkInitialized) {
            // Tracked even when no campaign was loaded, in which case campaignId is null.
            eventTracker.track(EventLog.EventLogSource.AUTOMATIC, "FALogNameInAppDismissed", campaignId);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // closeDelay is in milliseconds, as postDelayed expects; each resume schedules another
        // close.
        if (displayConfig != null && displayConfig.closeDelay > 0) {
            // A Handler built without a looper binds to the calling thread, here the main thread.
            Handler hnd = new Handler();
            hnd.postDelayed(new Runnable() {
                public void run() {
                    if (!paused) {
                        onClose();
                    }
                }
            }, displayConfig.closeDelay);
        }
        paused = false;
    }
}
