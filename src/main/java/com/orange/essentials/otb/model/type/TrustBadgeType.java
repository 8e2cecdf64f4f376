package com.orange.essentials.otb.model.type;

/**
 * The data and features a trust badge element can describe.
 */
public enum TrustBadgeType
{
    IDENTITY,
    LOCATION,
    STORAGE,
    CONTACTS,
    IMPROVEMENT_PROGRAM,
    PHONE,
    PEGI,
    BILLING,
    ADVERTISE,
    SOCIAL_INFO
}
