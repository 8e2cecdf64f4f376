package com.orange.essentials.otb.manager;

import androidx.appcompat.app.AppCompatActivity;

import com.orange.essentials.otb.model.TrustBadgeElement;

/**
 * Told when the user changes a trust badge element on the trust badge screen.
 */
public interface TrustBadgeListener
{
    /**
     * @param trustBadgeElement the element changed
     * @param value             the new value chosen by the user
     * @param activity          the trust badge screen, to show anything on top of it
     */
    void onTrustBadgeChanged(TrustBadgeElement trustBadgeElement, boolean value, AppCompatActivity activity);
}
