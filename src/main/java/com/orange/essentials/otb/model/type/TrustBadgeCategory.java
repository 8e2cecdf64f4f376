package com.orange.essentials.otb.model.type;

/**
 * Group a trust badge element is listed under on the trust badge screen.
 */
public enum TrustBadgeCategory
{
    MAIN,
    OTHERS,
    USAGE
}
