/*
 * Builds one row of the points-earning history. The constructor inflates the layout the theme
 * selects and styles the label, date and two value views. setupWithEarn or setupWithGenerosity
 * then fills the row, and both pass the point count to applyValue. Styling and value formatting
 * branch on the same two layout ids, so any other themed layout is inflated but left unstyled and
 * gets no value text.
 */
package com.evrara.apm.views.earn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrara.core.display.ColorResources;
import com.evrara.core.model.EarnData;
import com.evrara.core.model.GenerosityData;
import com.evrara.core.util.DefaultText;
import com.evrara.core.util.FontHelper;
import com.evrara.core.util.Localizer;
import com.evrara.apm.AppResources;
import com.evrara.apm.config.ThemeKeys;
import com.evrara.apm.theme.BadgeData;
import com.evrara.apm.theme.TextStyler;
import com.evrara.apm.theme.ThemeManager;

/**
 * Cellule de l'historique d'accumulation de points
 */
public class APMEarnView extends LinearLayout
{
    /**
     * Public view references filled by the constructor. They stay null when the view is built in
     * edit mode, so the setup methods must not be called there.
     */
    public LinearLayout pictoLayout;
    public TextView label;
    public TextView date;
    public TextView value1;
    public TextView value2;

    public APMEarnView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        if ( !isInEditMode() )
        {
            final View view = View.inflate(getContext(), getLayoutId(), this);

            // Récupération des vues
            this.pictoLayout = (LinearLayout) view.findViewById(AppResources.id.LinearLayoutPicto);
            this.label = (TextView) view.findViewById(AppResources.id.TextViewLabel);
            this.value1 = (TextView) view.findViewById(AppResources.id.TextViewValue1);
            this.value2 = (TextView) view.findViewById(AppResources.id.TextViewValue2);
            this.date = (TextView) view.findViewById(AppResources.id.TextViewDate);

            final BadgeData badgeData = ThemeManager.getTheme();
            // getLayoutId reads the theme again on each call. apm_v_earn gets full text styles
            // plus value colors, while apm_v_earn_2 only gets typefaces and keeps its text colors
            // as inflated.
            if ( getLayoutId() == AppResources.layout.apm_v_earn )
            {
                // Application du style
                TextStyler.applyLabelStyle(this.label);
                TextStyler.applyDateStyle(this.date);

                this.value1.setTextColor(badgeData.getInt(ThemeKeys.EARN_VALUE_COLOR));
                this.value1.setTypeface(badgeData.getTypeface(ThemeKeys.FONT_EARN_VALUE));
                this.value2.setTextColor(badgeData.getInt(ThemeKeys.EARN_VALUE_COLOR));
                this.value2.setTypeface(badgeData.getTypeface(ThemeKeys.FONT_EARN_VALUE));
            }
            else if ( getLayoutId() == AppResources.layout.apm_v_earn_2 )
            {
                // Application des polices
                this.label.setTypeface(badgeData.getTypeface(ThemeKeys.FONT_TEXT));
                this.date.setTypeface(badgeData.getTypeface(ThemeKeys.FONT_TEXT));
                this.value1.setTypeface(badgeData.getTypeface(ThemeKeys.FONT_EARN_POINTS));
                this.value2.setTypeface(badgeData.getTypeface(ThemeKeys.FONT_TEXT));
            }

        }
    }

    /**
     * @return l'id du layout à afficher
     */
    public static int getLayoutId()
    {
        // Any negative EARN_LAYOUT falls back to apm_v_earn. Non-negative values are returned as
        // layout ids without further checks.
        int layoutId = ThemeManager.getTheme().getInt(ThemeKeys.EARN_LAYOUT);
        if ( layoutId < 0 )
        {
            layoutId = AppResources.layout.apm_v_earn;
        }
        return layoutId;
    }

    /**
     * @param earn les données
     */
    public void setupWithEarn(final EarnData earn)
    {
        // A null label leaves whatever text the label view already shows, whereas a null date
        // below explicitly clears the date view.
        if ( earn.label != null )
        {
            this.label.setText(earn.label);
        }

        if ( earn.date != null )
        {
            // APMEarnCellDate is a format template. It receives the date rendered with the pattern
            // stored under APMEarnCellDateFormat, so both localized strings must agree on a single
            // substitution slot.
            String dateFormat = Localizer.getInstance().get("APMEarnCellDate");
            String dateFileFormat = Localizer.getInstance().get("APMEarnCellDateFormat");

            dateFormat = String.format(dateFormat, FontHelper.formatDate(earn.date, dateFileFormat));
            this.date.setText(dateFormat);
        }
        else
        {
            this.date.setText("");
        }

        // A null points value makes applyValue do nothing, leaving the value views and their
        // visibility as they were.
        applyValue(earn.points);
    }

    /**
     * @param generosity les données
     */
    public void setupWithGenerosity(final GenerosityData generosity)
    {
        if ( generosity.label != null )
        {
            this.label.setText(generosity.label);
        }

        this.date.setText("");

        applyValue(generosity.points);
    }

    /**
     * @param value la valeur des points
     */
    private void applyValue(final Integer value)
    {
        if ( value != null )
        {
            // EARN_SHOW_VALUES hides the values with INVISIBLE rather than GONE, so they keep
            // their space and their text is still set below.
            if ( ThemeManager.getTheme().getBoolean(ThemeKeys.EARN_SHOW_VALUES) )
            {
                this.value1.setVisibility(VISIBLE);
                this.value2.setVisibility(VISIBLE);
            }
            else
            {
                this.value1.setVisibility(INVISIBLE);
                this.value2.setVisibility(INVISIBLE);
            }

            if ( getLayoutId() == AppResources.layout.apm_v_earn )
            {
                final int backgroundColor;

                // In the first layout, the sign and the magnitude go in separate views: -20 gives
                // "-" and "20" on a transparent picto background.
                final int absIntegerValue = Math.abs(value);
                if ( value >= 0 )
                {
                    this.value1.setText("+");

                    // Larger positive points tint the picto more strongly. 0 gives (15 + 0) * 255
                    // / 100 = 38, and 100 gives (15 + 85) * 255 / 100 = 255; the result is passed
                    // with EARN_PICTO_COLOR to withAlpha.
                    final int intensity = (int) ((15 + ((double) value * 0.85)) * 255 / 100);
                    backgroundColor = FontHelper.withAlpha(ThemeManager.getTheme().getInt(ThemeKeys.EARN_PICTO_COLOR), intensity);
                }
                else
                {
                    this.value1.setText("-");
                    backgroundColor = ColorResources.getColor(getContext(), android.R.color.transparent);
                }

                FontHelper.setRoundedBackground(this.pictoLayout, 0, 0, ThemeManager.getTheme().getInt(ThemeKeys.EARN_PICTO_CORNER_RADIUS), backgroundColor);

                this.value2.setText(String.valueOf(absIntegerValue));
            }
            else if ( getLayoutId() == AppResources.layout.apm_v_earn_2 )
            {
                // The second layout puts the signed number in a single view, with 15 giving "+15"
                // and -5 giving "-5", and fills value2 with DefaultText.
                this.value1.setText(value >= 0 ? "+" + value : String.valueOf(value));
                this.value2.setText(DefaultText.get());
            }
        }
    }
}
