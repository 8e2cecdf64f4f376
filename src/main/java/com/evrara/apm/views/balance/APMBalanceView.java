/*
 * Shows the user's points balance and, when present, an expiring balance in two text views
 * inflated from a layout chosen by the theme. The constructor inflates that layout and styles the
 * views according to which layout it is. updateBalance reads the session's progress and rewrites
 * both texts, so it must be called after construction and again whenever the balance changes.
 */
package com.evrara.apm.views.balance;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrara.core.model.UserProgress;
import com.evrara.core.session.SessionManager2;
import com.evrara.core.util.Localizer;
import com.evrara.apm.AppResources;
import com.evrara.apm.config.ThemeKeys;
import com.evrara.apm.text.CustomTypefaceSpan;
import com.evrara.apm.theme.BadgeData;
import com.evrara.apm.theme.TextStyler;
import com.evrara.apm.theme.ThemeManager;

public class APMBalanceView extends LinearLayout {

    public APMBalanceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) return;

        // Inflating with this as root attaches the layout's views directly to this LinearLayout,
        // so the findViewById lookups below search that inflated content.
        View rootView = View.inflate(getContext(), getLayoutId(), this);

        balanceView = (TextView) rootView.findViewById(AppResources.id.TextViewBalance);
        oldBalanceView = (TextView) rootView.findViewById(AppResources.id.TextViewOldBalance);

        BadgeData b = ThemeManager.getTheme();

        int layoutID = getLayoutId();

        //====================================================
        // Text styler for custom fonts
        //
        if (layoutID == AppResources.layout.apm_v_balance) {
            // Only the two known layouts get styling here; any other layout id from the theme
            // leaves both text views unstyled by this constructor.
            TextStyler.applyStyle(
                    balanceView,
                    ThemeKeys.BALANCE_TEXT_COLOR,
                    ThemeKeys.BALANCE_TEXT_SIZE,
                    ThemeKeys.FONT_TEXT
            );
            TextStyler.applyDefaultStyle(oldBalanceView);
        }
        else if (layoutID == AppResources.layout.apm_v_balance_2) {
            balanceView.setTypeface(b.getTypeface(ThemeKeys.FONT_TEXT));
            oldBalanceView.setTypeface(b.getTypeface(ThemeKeys.FONT_TEXT));
        }
    }

    public static int getLayoutId() {
        // A negative theme value falls back to the default balance layout; any non-negative value
        // is used as a layout resource id as is.
        int layoutId = ThemeManager.getTheme().getInt(ThemeKeys.BALANCE_LAYOUT);
        return (layoutId >= 0) ? layoutId : AppResources.layout.apm_v_balance;
    }

    public final void updateBalance() {
        UserProgress progress = SessionManager2.getInstance().getUserProgress();

        if (balanceView != null) {
            String l  = Localizer.getInstance().get("APMMyAccountLabelBalance");
            String nb = "" + progress.balance;

            // The localized label is a format string taking the balance number first and then the
            // program's points name.
            String s = String.format(l, nb, SessionManager2.getInstance().getProgram().getPointsName());

            // Finds the first occurrence of the number text. For example, with s = "Balance: 1250
            // pts" the index is 9 and the three spans cover 9 to 13, so only the digits get the
            // value font, color and size.
            int index = s.indexOf(nb);

            SpannableStringBuilder ssb = new SpannableStringBuilder(s);

            ssb.setSpan(
                    new CustomTypefaceSpan(
                            "",
                            ThemeManager.getTheme().getTypeface(ThemeKeys.BALANCE_VALUE_FONT)
                    ),
                    index,
                    index + nb.length(),
                    0
            );

            ssb.setSpan(
                    new ForegroundColorSpan(
                            ThemeManager.getTheme().getInt(ThemeKeys.BALANCE_VALUE_COLOR)
                    ),
                    index,
                    index + nb.length(),
                    0
            );

            // AbsoluteSizeSpan with a single argument treats the theme size as pixels.
            ssb.setSpan(new AbsoluteSizeSpan(ThemeManager.getTheme().getInt(ThemeKeys.BALANCE_VALUE_SIZE)), index, index + nb.length(), 0);

            balanceView.setText(ssb);
        }

        // A null, zero or negative expiring balance hides the line with GONE, so it takes no space
        // in the layout.
        if (progress.expiringBalance != null && progress.expiringBalance.intValue() > 0) {
            // Show expiring balance
            oldBalanceView.setVisibility(View.VISIBLE);

            String l = Localizer.getInstance().get("APMMyAccountLabelBalanceExpire");
            String nb = "" + progress.expiringBalance;

            String s = String.format(l, nb);

            oldBalanceView.setText(s);
        } else {
            // Hide expiring balance
            oldBalanceView.setVisibility(View.GONE);
            oldBalanceView.setText("");
        }
    }

    private TextView balanceView;
    private TextView oldBalanceView;
}
