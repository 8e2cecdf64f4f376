/*
 * Lays out a campaign's body text above one button per action, in list order. Each button's click
 * stores the action on a DialogActivity host, performs it, then finishes an Activity host.
 */
package com.dorbevex.android.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbevex.android.internal.activities.DialogActivity;
import com.dorbevex.android.internal.data.campaign.ViewCampaign;
import com.dorbevex.android.internal.model.campaign.button.ButtonAction;

/**
 * Body and buttons of a VIEW campaign dialog. A tapped button is recorded on the dialog screen,
 * performed, and closes the screen.
 */
@SuppressLint("ViewConstructor")
public class CampaignView extends LinearLayout {

    public CampaignView(final Context context, final ViewCampaign campaign) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(40, 20, 40, 20);
        final TextView body = new TextView(context);
        body.setText(campaign.body);
        addView(body);
        for (final ButtonAction action : campaign.buttons) {
            final Button button = new Button(context);
            button.setText(action.actionName);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Set before perform, so the dialog screen already holds the tapped action
                    // while it runs and when the screen finishes.
                    if (context instanceof DialogActivity) {
                        ((DialogActivity) context).inAppView = action;
                    }
                    action.perform(context);
                    // Finished only after perform; a context that is not an Activity stays open.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
            addView(button);
        }
    }
}
