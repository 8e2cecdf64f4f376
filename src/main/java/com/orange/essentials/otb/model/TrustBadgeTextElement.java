package com.orange.essentials.otb.model;

import com.orange.essentials.otb.model.type.TrustBadgeContentType;

/**
 * A titled text of the trust badge (a commitment such as the terms of use or the privacy
 * policy), given as string resource ids.
 */
public class TrustBadgeTextElement
{
    /** How the content is shown. */
    public TrustBadgeContentType contentType;

    /** String resource id of the title. */
    public int titleId;

    /** String resource id of the content. */
    public int contentId;

    public TrustBadgeTextElement(final TrustBadgeContentType contentType, final int titleId, final int contentId)
    {
        this.contentType = contentType;
        this.titleId = titleId;
        this.contentId = contentId;
    }
}
