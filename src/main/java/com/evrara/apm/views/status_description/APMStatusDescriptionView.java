/*
 * Builds a status description cell. The constructor inflates the theme-chosen layout and styles
 * its title and description through TextStyler using the STATUS_* color, size and font keys.
 */
package com.evrara.apm.views.status_description;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrara.apm.AppResources;
import com.evrara.apm.config.ThemeKeys;
import com.evrara.apm.theme.TextStyler;
import com.evrara.apm.theme.ThemeManager;

/**
 * Cellule de description de statut
 */
public class APMStatusDescriptionView extends LinearLayout
{
    /**
     * Public and left null in edit mode. titleView can also be null when the inflated layout has
     * no title view.
     */
    public TextView titleView;
    public TextView descriptionView;

    public APMStatusDescriptionView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        if ( !isInEditMode() )
        {
            final View view = View.inflate(getContext(), getLayoutId(), this);

            // Récupération des vues
            this.titleView = (TextView) view.findViewById(AppResources.id.TextViewTitle);
            this.descriptionView = (TextView) view.findViewById(AppResources.id.TextViewDescription);

            // Application du style
            if ( this.titleView != null )
            {
                // The title is optional: a layout without TextViewTitle leaves titleView null and
                // skips its styling, so callers must check it before use.
                TextStyler.applyStyle(this.titleView, ThemeKeys.STATUS_TITLE_COLOR, ThemeKeys.STATUS_TITLE_SIZE, ThemeKeys.STATUS_TITLE_FONT);
            }

            // The description has no null check, so every layout used here must contain
            // TextViewDescription.
            TextStyler.applyStyle(this.descriptionView, ThemeKeys.STATUS_DESCRIPTION_COLOR, ThemeKeys.STATUS_DESCRIPTION_SIZE, ThemeKeys.STATUS_DESCRIPTION_FONT);
        }
    }

    /**
     * @return l'id du layout à afficher
     */
    public static int getLayoutId()
    {
        // Any negative STATUS_DESCRIPTION_LAYOUT falls back to apm_v_status_description.
        int layoutId = ThemeManager.getTheme().getInt(ThemeKeys.STATUS_DESCRIPTION_LAYOUT);
        if ( layoutId < 0 )
        {
            layoutId = AppResources.layout.apm_v_status_description;
        }
        return layoutId;
    }
}
