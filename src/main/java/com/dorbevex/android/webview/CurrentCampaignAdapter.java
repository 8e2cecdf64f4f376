package com.dorbevex.android.webview;

import com.dorbevex.android.internal.model.campaign.Campaign;

/**
 * The screen showing a campaign in a CampaignWebView: which campaign it is, and how to close it.
 */
public interface CurrentCampaignAdapter {
    String getCampaignIdentifier();

    Campaign.CampaignType getCampaignInAppType();

    void onClose();
}
