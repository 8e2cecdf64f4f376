package com.orange.essentials.otb.model;

import com.orange.essentials.otb.model.type.TrustBadgeCategory;
import com.orange.essentials.otb.model.type.TrustBadgeConsent;
import com.orange.essentials.otb.model.type.TrustBadgeCount;
import com.orange.essentials.otb.model.type.TrustBadgeGrant;
import com.orange.essentials.otb.model.type.TrustBadgeType;

/**
 * One entry of the trust badge: what the application uses, whether the user allows it, and the
 * texts shown for it.
 */
public class TrustBadgeElement
{
    /** The data or feature this element describes. */
    public TrustBadgeType elementType;

    /** The group the element is listed under. */
    public TrustBadgeCategory category;

    /** Whether the application uses it. */
    public TrustBadgeConsent consent;

    /** Whether the user allows it. */
    public TrustBadgeGrant grant;

    /** Excluded elements stay in the list but are not shown. */
    public boolean included = true;

    /** The age rating, for a PEGI element only. */
    public TrustBadgeCount count;

    /** The element's name. */
    public String name;

    /** The element's description. */
    public String description;

    public TrustBadgeElement(final TrustBadgeType elementType, final TrustBadgeCategory category,
            final TrustBadgeConsent consent, final TrustBadgeGrant grant, final String name, final String description)
    {
        this.elementType = elementType;
        this.category = category;
        this.consent = consent;
        this.grant = grant;
        this.name = name;
        this.description = description;
    }
}
