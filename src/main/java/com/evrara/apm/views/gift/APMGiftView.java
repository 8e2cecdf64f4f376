/*
 * Builds one gift cell from a fixed layout. The constructor looks up the label, logo, value,
 * arrow, empty-logo text and progress bar, styles each from the theme, and fills the two icon
 * texts from the Localizer. The fields are public, and no method here sets any per-gift content.
 */
package com.evrara.apm.views.gift;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrara.core.util.FontHelper;
import com.evrara.core.util.Localizer;
import com.evrara.apm.AppResources;
import com.evrara.apm.config.ThemeKeys;
import com.evrara.apm.theme.BadgeData;
import com.evrara.apm.theme.ThemeManager;

/**
 * Cellule d'un cadeau
 */
public class APMGiftView extends LinearLayout
{

    public TextView labelView;
    public ImageView logoView;
    public TextView valueView;
    public TextView arrowView;
    public TextView logoEmpty;
    public ProgressBar progressBar;

    public APMGiftView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        if ( !isInEditMode() )
        {
            final View view = View.inflate(getContext(), getLayoutId(), this);

            // Récupération des vues
            this.labelView = (TextView) view.findViewById(AppResources.id.TextViewGiftLabel);
            this.logoView = (ImageView) view.findViewById(AppResources.id.ImageViewGiftLogo);
            this.valueView = (TextView) view.findViewById(AppResources.id.TextViewGiftValue);
            // Although its id names an ImageView, the arrow is cast to TextView and shows a
            // localized text set at the end of the constructor.
            this.arrowView = (TextView) view.findViewById(AppResources.id.ImageViewRightArrow);
            this.progressBar = (ProgressBar) view.findViewById(AppResources.id.ProgressBar);
            this.logoEmpty = (TextView) view.findViewById(AppResources.id.LogoEmpty);


            final BadgeData data = ThemeManager.getTheme();
            final Localizer localizer = Localizer.getInstance();

            this.labelView.setTypeface(data.getTypeface(ThemeKeys.GIFT_LABEL_FONT));
            this.valueView.setTypeface(data.getTypeface(ThemeKeys.GIFT_VALUE_FONT));

            // Theme sizes are applied as raw pixels via COMPLEX_UNIT_PX, so the theme must hold
            // pixel values.
            this.labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.getInt(ThemeKeys.GIFT_LABEL_SIZE));
            this.valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.getInt(ThemeKeys.GIFT_VALUE_SIZE));
            this.arrowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.getInt(ThemeKeys.GIFT_ARROW_SIZE));

            this.labelView.setTextColor(data.getInt(ThemeKeys.GIFT_LABEL_COLOR));
            this.valueView.setTextColor(data.getInt(ThemeKeys.GIFT_VALUE_COLOR));
            this.arrowView.setTextColor(data.getInt(ThemeKeys.GIFT_ARROW_COLOR));

            // mutate() gives this bar its own drawable state, so the color filter does not tint
            // other progress bars that share the drawable.
            this.progressBar.getIndeterminateDrawable().mutate().setColorFilter(data.getInt(ThemeKeys.GIFT_PROGRESS_COLOR), PorterDuff.Mode.SRC_IN);
            this.logoEmpty.setText(localizer.get("APMGiftCellIconGift"));
            // The empty-logo icon uses the theme color with a fixed alpha of 79 passed to
            // withAlpha.
            this.logoEmpty.setTextColor(FontHelper.withAlpha(data.getInt(ThemeKeys.GIFT_EMPTY_LOGO_COLOR), 79));

            this.arrowView.setText(localizer.get("APMGiftCellIconArrowRight"));
        }
    }

    /**
     * @return l'id du layout à afficher
     */
    public static int getLayoutId()
    {
        // Unlike the other cells, the gift layout does not come from the theme.
        return AppResources.layout.apm_v_gift;
    }
}
