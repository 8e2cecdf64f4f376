/*
 * Displays one stored campaign as an AlertDialog and records its display and dismissal events.
 * newIntent carries the campaign's database id, which onCreate copies into campaignId. Once the
 * activity has resumed and the SDK is initialized, onPostResume loads the campaign from
 * campaignStore and builds either a view dialog or a three-button evaluation dialog. In the
 * evaluation dialog, the positive and negative buttons chain into rating and reminder dialogs.
 * Every created dialog is stored in the dialog field so onPause and finish dismiss the current
 * one, and finish records the dismissal before closing the activity.
 */
package com.dorbevex.android.internal.activities;

import android.R;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.norlenor.internal.FaInternalComponent;
import com.dorbevex.android.internal.model.EventLog;
import com.dorbevex.android.internal.model.campaign.Campaign;
import com.dorbevex.android.internal.data.campaign.EvaluationCampaign;
import com.dorbevex.android.internal.data.campaign.ViewCampaign;
import com.dorbevex.android.internal.model.campaign.button.ButtonAction;
import com.dorbevex.android.internal.logging.Logger;
import com.dorbevex.android.view.CampaignView;

import java.util.HashMap;
import java.util.Map;

public class DialogActivity extends BaseActivity implements FaInternalComponent {

    private final static Logger log = new Logger(DialogActivity.class);
    /**
     * Stays 0 when the intent has no extras.
     */
    private long campaignId;
    private Campaign campaign;

    /**
     * Replaced each time a follow-up dialog is created, so it refers to the one now on screen.
     */
    public AlertDialog dialog;
    /**
     * When non-null, finish reports its actionName keyed by the campaign id.
     */
    public ButtonAction inAppView = null;

    /**
     * Every dialog in this activity is built through this method, with the activity as context.
     */
    AlertDialog.Builder createBuilder() {
        return new AlertDialog.Builder(this);
    }

    public static Intent newIntent(Context context, long campaignDatabaseId) {
        log.debug("Dialog Activity #getIntent   ");
        Intent intent = new Intent(context, DialogActivity.class);
        // The key must match the one onCreate reads back.
        intent.putExtra("EXTRA_CAMPAIGN_DATABASE_ID", campaignDatabaseId);
        return intent;
    }

    void applyDialogDefaults(AlertDialog.Builder builder) {
        // Not cancelable, so back presses and outside touches do not close the dialog by default;
        // the key listener below supplies the back handling instead.
        builder.setCancelable(false);

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Any back key event closes both the dialog and the activity, and finish then
                // records the dismissal. Returning false leaves the event unconsumed.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    DialogActivity.this.finish();
                }
                return false;
            }
        });
    }

    @Override
    public void finish() {
        // With no loaded campaign, for example after a failed lookup, no event is tracked.
        if (campaign != null) {
            if (inAppView != null) {
                Map<String, Object> properties = new HashMap<String, Object>(1);
                // Sends a one-entry map from campaign id to action name, e.g. {"c1": "close"};
                // without an action only the id is sent.
                properties.put(campaign.campaignId, inAppView.actionName);
                eventTracker.track(EventLog.EventLogSource.AUTOMATIC, "FALogNameInAppDismissed", properties);
            } else {
                eventTracker.track(EventLog.EventLogSource.AUTOMATIC, "FALogNameInAppDismissed", campaign.campaignId);
            }
        }
        // Dismissing here keeps the dialog from outliving the activity's window.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // apply the Holo panel theme, looked up by name
        try {
            // Reads the int value of the platform style constant by reflection; if the field
            // cannot be read, the error is logged and the default theme stays.
            setTheme(R.style.class.getDeclaredField("Theme_Holo_Light_Panel").getInt(null));
        } catch (Exception e) {
            log.error("cannot set app theme", e);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            campaignId = extras.getLong("EXTRA_CAMPAIGN_DATABASE_ID");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // onPostResume rebuilds the dialog from its first screen, so a rating or reminder dialog
        // showing at pause time is not restored.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // When the SDK is not initialized nothing is shown, and the activity stays open without a
        // dialog.
        if (sdkInitialized) {
            campaign = campaignStore.getCampaign(campaignId);
            if (campaign == null) {
                log.warn("No campaign for id : " + campaignId);
                finish();
                return;
            }
            log.debug("Dialog Activity #handleCampaign   " + campaign.type.name());
            AlertDialog.Builder builder;
            // Campaign types other than these two get no dialog, yet the display event below is
            // still tracked.
            if (campaign instanceof ViewCampaign) {
                final ViewCampaign finalViewCampaign = (ViewCampaign) campaign;
                builder = createBuilder();
                builder.setTitle(finalViewCampaign.title);
                builder.setView(new CampaignView(this, finalViewCampaign));
                applyDialogDefaults(builder);
                dialog = builder.create();
                dialog.show();
            } else if (campaign instanceof EvaluationCampaign) {
                final EvaluationCampaign finalEvaluationCampaign = (EvaluationCampaign) campaign;
                // evaluation message
                builder = createBuilder();
                builder.setTitle(finalEvaluationCampaign.title);
                builder.setMessage(finalEvaluationCampaign.message);
                // The neutral button only closes the activity; finish then records the dismissal.
                builder.setNeutralButton(finalEvaluationCampaign.neutralLabel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        DialogActivity.this.finish();
                    }
                });

                // Tapping a dialog button closes that dialog, and this handler opens the rating
                // dialog in its place.
                builder.setPositiveButton(finalEvaluationCampaign.positiveLabel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // rating message
                        eventTracker.track(EventLog.EventLogSource.AUTOMATIC, "FALogNameInAppEvaluationPosPressed", finalEvaluationCampaign.campaignId);
                        AlertDialog.Builder builder = createBuilder();
                        builder.setTitle(finalEvaluationCampaign.ratingTitle);
                        builder.setMessage(finalEvaluationCampaign.ratingMessage);
                        builder.setNeutralButton(finalEvaluationCampaign.ratingNeutralLabel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int which) {
                                DialogActivity.this.finish();
                            }
                        });

                        builder.setPositiveButton(finalEvaluationCampaign.ratingPositiveLabel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int which) {
                                eventTracker.track(EventLog.EventLogSource.AUTOMATIC, "FALogNameInAppEvaluationRatePressed", finalEvaluationCampaign.campaignId);
                                final String appPackageName = getPackageName();
                                try {
                                    // The market URI opens the store app for this package; when no
                                    // activity can handle it, the web page for the same package id
                                    // opens instead.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                                DialogActivity.this.finish();
                            }
                        });


                        applyDialogDefaults(builder);
                        dialog = builder.create();
                        dialog.show();
                    }
                });
                // The negative choice shows a reminder whose single button closes the activity.
                builder.setNegativeButton(finalEvaluationCampaign.negativeLabel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // reminder message
                        eventTracker.track(EventLog.EventLogSource.AUTOMATIC, "FALogNameInAppEvaluationNegPressed", finalEvaluationCampaign.campaignId);
                        AlertDialog.Builder builder = createBuilder();
                        builder.setTitle(finalEvaluationCampaign.reminderTitle);
                        builder.setMessage(finalEvaluationCampaign.reminderMessage);
                        builder.setNeutralButton(finalEvaluationCampaign.reminderNeutralLabel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                DialogActivity.this.finish();
                            }
                        });

                        applyDialogDefaults(builder);
                        dialog = builder.create();
                        dialog.show();
                    }
                });
                applyDialogDefaults(builder);
                dialog = builder.create();
                dialog.show();
            }
            // Runs on every resume that loads a campaign, so coming back to the activity records
            // another display.
            eventTracker.track(EventLog.EventLogSource.AUTOMATIC, "FALogNameInAppDisplayed", campaign.campaignId);
        }
    }
}
