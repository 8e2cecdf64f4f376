package com.orange.essentials.otb.model.type;

/**
 * Age rating (PEGI level) of the application.
 */
public enum TrustBadgeCount
{
    THREE(3);

    /** The PEGI age level. */
    public final int value;

    TrustBadgeCount(final int value)
    {
        this.value = value;
    }
}
