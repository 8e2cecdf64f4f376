package com.orange.essentials.otb.model.type;

/**
 * Kind of content of a trust badge text element.
 */
public enum TrustBadgeContentType
{
    TEXT
}
