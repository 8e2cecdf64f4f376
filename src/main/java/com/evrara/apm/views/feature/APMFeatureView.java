/*
 * Builds one feature-access cell. The constructor inflates the theme-selected layout, gathers the
 * picto, two texts, separator line and notification badge, and styles them according to which
 * layout was chosen. The badge background is applied later through a posted Runnable, while all
 * other styling runs inside the constructor.
 */
package com.evrara.apm.views.feature;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrara.core.util.FontHelper;
import com.evrara.apm.AppResources;
import com.evrara.apm.config.ThemeKeys;
import com.evrara.apm.theme.BadgeData;
import com.evrara.apm.theme.TextStyler;
import com.evrara.apm.theme.ThemeManager;
import com.evrara.apm.views.line.APMLineView;

/**
 * Cellule pour accèder aux autres features
 */
public class APMFeatureView extends LinearLayout
{
    /**
     * Public references filled only outside edit mode. notifText is private, so callers can only
     * reach the badge through notifLayout.
     */
    public TextView pictoView;
    public TextView textView;
    public TextView text2View;
    public APMLineView lineView;
    public RelativeLayout notifLayout;
    private TextView notifText;

    public APMFeatureView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        if ( !isInEditMode() )
        {
            final View view = View.inflate(getContext(), getLayoutId(), this);

            // Récupération des vues
            this.pictoView = (TextView) view.findViewById(AppResources.id.TextViewPicto);
            this.textView = (TextView) view.findViewById(AppResources.id.TextViewText);
            this.text2View = (TextView) view.findViewById(AppResources.id.TextViewText2);
            // The separator is an APMLineView, which inflates and colors itself from the theme.
            this.lineView = (APMLineView) view.findViewById(AppResources.id.ViewLine);
            this.notifLayout = (RelativeLayout) view.findViewById(AppResources.id.RelativeLayoutNotif);
            this.notifText = (TextView) view.findViewById(AppResources.id.TextViewNotif);

            final BadgeData badgeData = ThemeManager.getTheme();

            // The Runnable runs from the view's message queue after the constructor returns. It
            // then uses half of the badge's layout-params width as the corner radius, so a width
            // of 40 px gives a radius of 20.
            this.notifLayout.post(
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            final ViewGroup.LayoutParams layoutParams = APMFeatureView.this.notifLayout
                                    .getLayoutParams();
                            FontHelper.setRoundedBackground(APMFeatureView.this.notifLayout, 0, 0, layoutParams.width / 2,
                                    ThemeManager.getTheme().getInt(ThemeKeys.FEATURE_NOTIF_BACKGROUND_COLOR));
                        }
                    }
            );

            // The picto color is applied whichever layout is chosen.
            this.pictoView.setTextColor(badgeData.getInt(ThemeKeys.FEATURE_PICTO_COLOR));

            // Application du style
            if ( getLayoutId() == AppResources.layout.apm_v_feature )
            {
                TextStyler.applyStyle(this.textView, ThemeKeys.FEATURE_TEXT_COLOR, ThemeKeys.FEATURE_TEXT_SIZE, ThemeKeys.FEATURE_TEXT_FONT);
                TextStyler.applyStyle(this.text2View, ThemeKeys.FEATURE_TEXT2_COLOR, ThemeKeys.FEATURE_TEXT2_SIZE, ThemeKeys.FEATURE_TEXT2_FONT);

                this.notifText.setTextColor(badgeData.getInt(ThemeKeys.FEATURE_NOTIF_TEXT_COLOR));
                this.notifText.setTypeface(badgeData.getTypeface(ThemeKeys.FONT_TEXT));
                this.notifText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(AppResources.dimen.SP16));
                // Only the first layout sets the notification text color, size and a fixed "1";
                // the second layout sets only the typeface.
                this.notifText.setText("1");
            }
            else if ( getLayoutId() == AppResources.layout.apm_v_feature_2 )
            {
                // apm_v_feature_2 keeps its inflated text colors and sizes and changes only the
                // fonts.
                this.textView.setTypeface(badgeData.getTypeface(ThemeKeys.FEATURE_TEXT_FONT));
                this.text2View.setTypeface(badgeData.getTypeface(ThemeKeys.FEATURE_TEXT2_FONT));
                this.notifText.setTypeface(badgeData.getTypeface(ThemeKeys.FONT_TEXT));
            }

        }
    }

    /**
     * @return l'id du layout à afficher
     */
    public static int getLayoutId()
    {
        // Any negative FEATURE_LAYOUT falls back to apm_v_feature.
        int layoutId = ThemeManager.getTheme().getInt(ThemeKeys.FEATURE_LAYOUT);
        if ( layoutId < 0 )
        {
            layoutId = AppResources.layout.apm_v_feature;
        }
        return layoutId;
    }
}
