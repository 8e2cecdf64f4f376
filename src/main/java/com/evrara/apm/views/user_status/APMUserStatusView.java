/*
 * A row view showing one status's icon glyph, name and description. Fonts and pixel text sizes
 * come from the theme once, in the constructor. setupWithUserStatus picks the selected or normal
 * color set by checking whether the status id equals the statusId in the session's user progress.
 * It then fills the three text views.
 */
package com.evrara.apm.views.user_status;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrara.core.model.status.UserStatus;
import com.evrara.core.session.SessionManager2;
import com.evrara.core.util.FontHelper;
import com.evrara.apm.AppResources;
import com.evrara.apm.config.ThemeKeys;
import com.evrara.apm.theme.BadgeData;
import com.evrara.apm.theme.ThemeManager;

public class APMUserStatusView extends LinearLayout
{
    private TextView pictoView;
    private TextView textView;
    private TextView subtextView;

    public APMUserStatusView (Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor nothing is inflated and the text view fields stay null.
        if (!isInEditMode()) {
            View view = inflate(getContext(), getLayoutId(), this);
            // init
            pictoView = (TextView) view.findViewById(AppResources.id.TextViewPicto);
            textView = (TextView) view.findViewById(AppResources.id.TextViewText);
            subtextView = (TextView) view.findViewById(AppResources.id.TextViewText2);
            // customization
            BadgeData data = ThemeManager.getTheme();
            textView.setTypeface(data.getTypeface(ThemeKeys.textTypeface));
            subtextView.setTypeface(data.getTypeface(ThemeKeys.subtextTypeface));
            // Theme sizes are read as pixel counts, because COMPLEX_UNIT_PX skips density scaling.
            pictoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.getInt(ThemeKeys.pictoSize));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.getInt(ThemeKeys.textSize));
            subtextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.getInt(ThemeKeys.subtextSize));
            // setup
            setupTheme(false);
        }
    }

    /**
     * Static, so the layout id can be read without an instance; the constructor inflates this same
     * layout.
     */
    public static int getLayoutId() {
        return AppResources.layout.apm_v_status;
    }

    /**
     * Picks either the four selected color keys or the four normal ones. The background color is
     * applied to the whole row, not just the texts.
     */
    private void setupTheme(boolean selected) {
        BadgeData data = ThemeManager.getTheme();
        int pictoColor, textColor, subtextColor, backgroundColor;
        if (selected) {
            pictoColor = data.getInt(ThemeKeys.pictoColorSelected);
            textColor = data.getInt(ThemeKeys.textColorSelected);
            subtextColor = data.getInt(ThemeKeys.subtextColorSelected);
            backgroundColor = data.getInt(ThemeKeys.backgroundSelected);
        } else {
            pictoColor = data.getInt(ThemeKeys.pictoColor);
            textColor = data.getInt(ThemeKeys.textColor);
            subtextColor = data.getInt(ThemeKeys.subtextColor);
            backgroundColor = data.getInt(ThemeKeys.background);
        }
        pictoView.setTextColor(pictoColor);
        textView.setTextColor(textColor);
        subtextView.setTextColor(subtextColor);
        setBackgroundColor(backgroundColor);
    }

    public void setupWithUserStatus(UserStatus status) {
        // The row is selected only when the session has user progress and its statusId equals this
        // status's id; null progress means unselected. The status itself must be non-null.
        setupTheme(SessionManager2.getInstance().getUserProgress() != null && status.id == SessionManager2.getInstance().getUserProgress().statusId);
        // A null name leaves the previous text in place, whereas a null description below is
        // cleared to an empty string.
        if (status.name != null) {
            textView.setText(status.name);
        }
        if (status.description != null) {
            subtextView.setText(FontHelper.formatText(status.description));
        } else {
            subtextView.setText("");
        }

        // A null iconCode leaves the picto text untouched, while a decoding failure sets it to an
        // empty string.
        if (status.iconCode != null) {
            String statusIconText = "";
            try {
                statusIconText = FontHelper.decodeIcon(status.iconCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            pictoView.setText(statusIconText);
        }
    }
}
