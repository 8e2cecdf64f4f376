package com.orange.essentials.otb.model.type;

/**
 * Whether the user currently allows what a trust badge element describes.
 */
public enum TrustBadgeGrant
{
    GRANTED,
    NOT_GRANTED
}
