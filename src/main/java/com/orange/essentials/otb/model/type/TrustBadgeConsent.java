package com.orange.essentials.otb.model.type;

/**
 * Whether the application uses the data or feature a trust badge element describes.
 */
public enum TrustBadgeConsent
{
    TRUE,
    FALSE
}
