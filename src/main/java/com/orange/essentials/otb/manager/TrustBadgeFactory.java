package com.orange.essentials.otb.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.orange.essentials.otb.model.TrustBadgeElement;
import com.orange.essentials.otb.model.type.TrustBadgeCategory;
import com.orange.essentials.otb.model.type.TrustBadgeConsent;
import com.orange.essentials.otb.model.type.TrustBadgeCount;
import com.orange.essentials.otb.model.type.TrustBadgeGrant;
import com.orange.essentials.otb.model.type.TrustBadgeType;
import com.orange.myorange.R;

/**
 * Builds trust badge elements with their texts. An element backed by an Android permission is used
 * when the application requests that permission, and allowed when the permission is granted; any
 * other element is allowed when it is used.
 */
public final class TrustBadgeFactory
{
    private TrustBadgeFactory()
    {
    }

    /**
     * Builds an element whose use follows the application's requested permissions (not used when
     * the type has no permission).
     */
    public static TrustBadgeElement createElement(final Context context, final TrustBadgeType type, final TrustBadgeCategory category)
    {
        final String permission = getPermission(type);
        final TrustBadgeConsent consent = permission != null && isRequested(context, permission)
                ? TrustBadgeConsent.TRUE : TrustBadgeConsent.FALSE;
        return createElement(context, type, category, consent);
    }

    /**
     * Builds an element with the given use and the type's texts.
     */
    public static TrustBadgeElement createElement(final Context context, final TrustBadgeType type, final TrustBadgeCategory category,
            final TrustBadgeConsent consent)
    {
        final Pair<Integer, Integer> texts = getTextResources(type);
        return new TrustBadgeElement(type, category, consent, getGrant(context, type, consent),
                context.getString(texts.first), context.getString(texts.second));
    }

    /**
     * Builds a rating element (PEGI) with the given texts.
     */
    public static TrustBadgeElement createElement(final Context context, final TrustBadgeType type, final TrustBadgeCategory category,
            final TrustBadgeCount count, final String name, final String description)
    {
        final TrustBadgeElement element = new TrustBadgeElement(type, category, TrustBadgeConsent.TRUE,
                getGrant(context, type, TrustBadgeConsent.TRUE), name, description);
        element.count = count;
        return element;
    }

    /**
     * @return the string resource ids of the name (first) and description (second) of a type; the
     * PEGI ones take the application name as argument
     */
    public static Pair<Integer, Integer> getTextResources(final TrustBadgeType type)
    {
        switch (type)
        {
            case IDENTITY:
                return Pair.create(R.string.otb_identity_name, R.string.otb_identity_description);
            case LOCATION:
                return Pair.create(R.string.otb_location_name, R.string.otb_location_description);
            case STORAGE:
                return Pair.create(R.string.otb_storage_name, R.string.otb_storage_description);
            case CONTACTS:
                return Pair.create(R.string.otb_contacts_name, R.string.otb_contacts_description);
            case IMPROVEMENT_PROGRAM:
                return Pair.create(R.string.otb_improvement_program_name, R.string.otb_improvement_program_description);
            case PHONE:
                return Pair.create(R.string.otb_phone_name, R.string.otb_phone_description);
            case PEGI:
                return Pair.create(R.string.otb_pegi_name, R.string.otb_pegi_description);
            case BILLING:
                return Pair.create(R.string.otb_billing_name, R.string.otb_billing_description);
            case ADVERTISE:
                return Pair.create(R.string.otb_advertise_name, R.string.otb_advertise_description);
            default:
                return Pair.create(R.string.otb_social_info_name, R.string.otb_social_info_description);
        }
    }

    /**
     * @return the Android permission behind a type, or null
     */
    private static String getPermission(final TrustBadgeType type)
    {
        switch (type)
        {
            case LOCATION:
                return Manifest.permission.ACCESS_FINE_LOCATION;
            case STORAGE:
                return Manifest.permission.WRITE_EXTERNAL_STORAGE;
            case CONTACTS:
                return Manifest.permission.READ_CONTACTS;
            case PHONE:
                return Manifest.permission.READ_PHONE_STATE;
            default:
                return null;
        }
    }

    private static TrustBadgeGrant getGrant(final Context context, final TrustBadgeType type, final TrustBadgeConsent consent)
    {
        final String permission = getPermission(type);
        final boolean granted = permission != null
                ? ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
                : consent == TrustBadgeConsent.TRUE;
        return granted ? TrustBadgeGrant.GRANTED : TrustBadgeGrant.NOT_GRANTED;
    }

    /**
     * @return whether the application's manifest requests the permission
     */
    private static boolean isRequested(final Context context, final String permission)
    {
        try
        {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null)
            {
                for (String requested : info.requestedPermissions)
                {
                    if (permission.equals(requested))
                    {
                        return true;
                    }
                }
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
        return false;
    }
}
