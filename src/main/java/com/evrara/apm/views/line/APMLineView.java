/*
 * Draws a themed separator line. The constructor inflates the theme-chosen layout and paints its
 * single image view with LINE_COLOR as the background.
 */
package com.evrara.apm.views.line;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrara.apm.AppResources;
import com.evrara.apm.config.ThemeKeys;
import com.evrara.apm.theme.BadgeData;
import com.evrara.apm.theme.ThemeManager;

/**
 * Ligne de séparation
 */
public class APMLineView extends LinearLayout
{
    /**
     * Null when the view is constructed in edit mode.
     */
    public ImageView imageView;

    public APMLineView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        if ( !isInEditMode() )
        {
            final View view = View.inflate(getContext(), getLayoutId(), this);

            // Récupération des vues
            this.imageView = (ImageView) view.findViewById(AppResources.id.ImageViewLine);

            final BadgeData badgeData = ThemeManager.getTheme();

            this.imageView.setBackgroundColor(badgeData.getInt(ThemeKeys.LINE_COLOR));
        }
    }

    /**
     * @return l'id du layout à afficher
     */
    public static int getLayoutId()
    {
        // Any negative LINE_LAYOUT falls back to apm_v_line. Whichever layout is chosen must
        // contain ImageViewLine, because the constructor sets its background without a null check.
        int layoutId = ThemeManager.getTheme().getInt(ThemeKeys.LINE_LAYOUT);
        if ( layoutId < 0 )
        {
            layoutId = AppResources.layout.apm_v_line;
        }
        return layoutId;
    }

}
