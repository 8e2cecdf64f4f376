/*
 * A compound view showing two circular gauges with captions: one for the user's progress through
 * status tiers and one for gift points. setData is the entry point. It caches progress, generosity
 * data, gift config and the status list from the session singleton, then resolves the current and
 * next status. It then applies the show flags, fills each circle and starts the animation of each
 * visible circle. The cached fields are shared state read by the private update methods, which are
 * called only from setData. Taps on either circle are forwarded to an optional StatusGiftListener.
 */
package com.evrara.apm.views.status_gift_progress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrara.core.model.GenerosityData;
import com.evrara.core.model.GiftConfig;
import com.evrara.core.model.UserProgress;
import com.evrara.core.model.status.StatusList;
import com.evrara.core.model.status.UserStatus;
import com.evrara.core.session.SessionManager2;
import com.evrara.core.util.FontHelper;
import com.evrara.core.util.Localizer;
import com.evrara.core.util.logic.status.StatusCalculator;
import com.evrara.apm.AppResources;
import com.evrara.apm.config.ThemeKeys;
import com.evrara.apm.utils.Logger;
import com.evrara.apm.theme.BadgeData;
import com.evrara.apm.theme.TextStyler;
import com.evrara.apm.theme.ThemeManager;
import com.evrara.apm.views.circle_progress.APMCircleProgressView;

public class APMStatusGiftProgressView extends LinearLayout implements View.OnClickListener
{
    private TextView statusText;
    private TextView giftText;
    private APMCircleProgressView statusCircle;
    private APMCircleProgressView giftCircle;
    private View emptyMargin;

    /**
     * Session data cached by setData; any of these can be null when the session lacks it, and each
     * update method checks for that before reading.
     */
    private UserProgress progressInfo;
    private GenerosityData giftInfo;
    private GiftConfig giftConfig;
    private StatusList statusList;
    private UserStatus currentStatus;
    private UserStatus nextStatus;

    private StatusGiftListener listener;
    /**
     * Show flags from the last setData call; when a flag is false, its circle and caption are
     * hidden regardless of the data.
     */
    private boolean showStatus;
    private boolean showGift;

    public APMStatusGiftProgressView (Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // In the layout editor nothing is inflated, so every view field stays null.
        if (!isInEditMode()) {
            // layout
            View view = inflate(getContext(), AppResources.layout.apm_v_status_gift_progress, this);

            // layout
            statusText = (TextView) view.findViewById(AppResources.id.TextViewStatus);
            giftText = (TextView) view.findViewById(AppResources.id.TextViewGift);
            statusCircle = (APMCircleProgressView) view.findViewById(AppResources.id.APMCircleProgressViewStatus);
            giftCircle = (APMCircleProgressView) view.findViewById(AppResources.id.APMCircleProgressViewGift);
            emptyMargin = view.findViewById(AppResources.id.ViewEmptyMargin);
            // the status circle shows a percentage
            statusCircle.maxValue = 100;
            // listener
            statusCircle.setOnClickListener(this);
            giftCircle.setOnClickListener(this);
            // customization
            BadgeData theme = ThemeManager.getTheme();
            // The three keys give the caption's normal, pressed and disabled text colors.
            TextStyler.applyStyle(statusText, ThemeKeys.statusTextColor, ThemeKeys.statusTextColorPressed, ThemeKeys.statusTextColorDisabled);
            statusText.setText(Localizer.getInstance().get("APMMyAccountLabelStatut"));
            TextStyler.applyStyle(giftText, ThemeKeys.giftTextColor, ThemeKeys.giftTextColorPressed, ThemeKeys.giftTextColorDisabled);
            giftText.setText(Localizer.getInstance().get("APMMyAccountLabelGift"));
            // picto
            statusCircle.pictoSize = theme.getInt(ThemeKeys.statusPictoSize);
            // title
            statusCircle.titleSize = theme.getInt(ThemeKeys.statusTitleSize);
            // gift
            giftCircle.pictoText = Localizer.getInstance().get("APMStatusGiftProgressViewIconGift");
            giftCircle.pictoSize = theme.getInt(ThemeKeys.giftPictoSize);
            // One theme size sets both width and height of both circles, so they render as equal
            // squares.
            giftCircle.getLayoutParams().width = theme.getInt(ThemeKeys.circleSize);
            giftCircle.getLayoutParams().height = theme.getInt(ThemeKeys.circleSize);
            statusCircle.getLayoutParams().width = theme.getInt(ThemeKeys.circleSize);
            statusCircle.getLayoutParams().height = theme.getInt(ThemeKeys.circleSize);
        }
    }

    /**
     * The spacer view is shown only when both gauges are shown, so a single gauge has no dangling
     * gap beside it.
     */
    private void updateVisibility() {
        if (showStatus) {
            statusCircle.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);
        } else {
            statusCircle.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
        }
        if (showGift) {
            giftCircle.setVisibility(View.VISIBLE);
            giftText.setVisibility(View.VISIBLE);
        } else {
            giftCircle.setVisibility(View.GONE);
            giftText.setVisibility(View.GONE);
        }
        if (showStatus && showGift) {
            emptyMargin.setVisibility(View.VISIBLE);
        } else {
            emptyMargin.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the position within the current tier as a percentage. For example, with a current
     * minimum of 1000, a next minimum of 2000, 1500 points and a bonus of 300: the user progress
     * is 500, the target is 800 and the span is 1000, giving 50 and 80. Integer division
     * truncates, so 1 point of a 3-point span gives 33.
     */
    private void updateStatusProgress() {
        if (showStatus && progressInfo != null && currentStatus != null) {
            int statusMin = currentStatus.minPoints;
            int currentUserProgress = progressInfo.statusPoints - statusMin;
            // Without generosity data the target stays 0, so targetPercent is 0 whenever the span
            // is non-zero.
            int targetProgress = 0;
            int progressMax = 0;
            if (giftInfo != null) {
                targetProgress = (progressInfo.statusPoints + giftInfo.bonusPoints) - statusMin;
            }
            if (nextStatus != null) {
                Logger.log("Next status is : " + nextStatus.name, 3, false);
                progressMax = nextStatus.minPoints - statusMin;
            } else {
                Logger.log("You are in LAST status", 3, false);
                // On the last status the span equals the user's own progress, so the progress
                // shows as 100.
                progressMax = currentUserProgress;
            }
            // A zero span means the user has exactly the tier minimum on the last status, or the
            // next tier shares the same minimum. Both cases show 100 instead of dividing by zero.
            int userPercent = progressMax != 0 ? (currentUserProgress * 100) / progressMax : 100;
            int targetPercent = progressMax != 0 ? (targetProgress * 100) / progressMax : 100;
            String iconText = "";
            // If decoding fails, the circle gets an empty picto instead of the exception
            // propagating.
            try {
                iconText = FontHelper.decodeIcon(currentStatus.iconCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            statusCircle.pictoText = iconText;
            statusCircle.currentValue = userPercent;
            statusCircle.targetValue = targetPercent;
            // When the theme flag is off, titleText is not assigned here and keeps whatever value
            // the circle already had.
            if (ThemeManager.getTheme().getBoolean(ThemeKeys.statusShowTitle)) {
                statusCircle.titleText = currentStatus.name;
            }
            // On the last status the first arc uses the done color and the main highlight.
            // Otherwise it uses the pending color and the alternate highlight. The other two arcs
            // are the same in both cases.
            if (nextStatus == null) {
                statusCircle.arcColorA = ThemeManager.getTheme().getInt(ThemeKeys.progressColorDone);
                statusCircle.arcColorB = ThemeManager.getTheme().getInt(ThemeKeys.progressColorDone);
                statusCircle.arcColorC = ThemeManager.getTheme().getInt(ThemeKeys.progressColorLast);
                statusCircle.highlightColor = ThemeManager.getTheme().getInt(ThemeKeys.progressHighlight);
            } else {
                statusCircle.arcColorA = ThemeManager.getTheme().getInt(ThemeKeys.progressColorPending);
                statusCircle.arcColorB = ThemeManager.getTheme().getInt(ThemeKeys.progressColorDone);
                statusCircle.arcColorC = ThemeManager.getTheme().getInt(ThemeKeys.progressColorLast);
                statusCircle.highlightColor = ThemeManager.getTheme().getInt(ThemeKeys.progressHighlightAlt);
            }
            statusCircle.baseColor = ThemeManager.getTheme().getInt(ThemeKeys.progressHighlight);
            statusCircle.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);
        } else {
            hideStatus();
        }
    }

    private void hideStatus() {
        statusCircle.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
    }

    /**
     * Works in raw points, not percent: the gauge maximum is the gift threshold. For example, with
     * a threshold of 500, 320 points and a bonus of 100, current is 320, target is 420, and
     * pending colors are used. At 500 points or more, done colors are used.
     */
    private void updateGiftProgress() {
        if (showGift && progressInfo != null) {
            // With no gift config the circle's values and colors are left as they were, but it is
            // still made visible below.
            if (giftConfig != null) {
                giftCircle.currentValue = progressInfo.giftPoints;
                // Without generosity data targetValue is not reassigned and keeps its previous
                // value.
                if (giftInfo != null) {
                    giftCircle.targetValue = progressInfo.giftPoints + giftInfo.bonusPoints;
                }
                giftCircle.maxValue = giftConfig.giftThreshold;
                if (progressInfo.giftPoints >= giftConfig.giftThreshold) {
                    giftCircle.arcColorA = ThemeManager.getTheme().getInt(ThemeKeys.progressColorDone);
                    giftCircle.arcColorB = ThemeManager.getTheme().getInt(ThemeKeys.progressColorDone);
                    giftCircle.arcColorC = ThemeManager.getTheme().getInt(ThemeKeys.progressColorLast);
                    giftCircle.highlightColor = ThemeManager.getTheme().getInt(ThemeKeys.progressHighlight);
                } else {
                    giftCircle.arcColorA = ThemeManager.getTheme().getInt(ThemeKeys.progressColorPending);
                    giftCircle.arcColorB = ThemeManager.getTheme().getInt(ThemeKeys.progressColorDone);
                    giftCircle.arcColorC = ThemeManager.getTheme().getInt(ThemeKeys.progressColorLast);
                    giftCircle.highlightColor = ThemeManager.getTheme().getInt(ThemeKeys.progressHighlightAlt);
                }
                giftCircle.baseColor = ThemeManager.getTheme().getInt(ThemeKeys.progressHighlight);
            }
            giftCircle.setVisibility(View.VISIBLE);
            giftText.setVisibility(View.VISIBLE);
        } else {
            hideGift();
        }
    }

    private void hideGift() {
        giftCircle.setVisibility(View.GONE);
        giftText.setVisibility(View.GONE);
    }


    // PUBLIC METHODS

    public final void animateProgress() {
        statusCircle.stop();
        giftCircle.stop();
    }

    /**
     * Order matters: the session is read first, then the statuses are resolved, then visibility is
     * applied, then the gauges are filled. Only after that is the visibility checked to decide
     * which circles to refresh and animate.
     */
    public final void setData(boolean animated, boolean showStatus, boolean showGift) {
        this.showStatus = showStatus;
        this.showGift = showGift;

        progressInfo = SessionManager2.getInstance().getUserProgress();
        giftInfo = SessionManager2.getInstance().getGenerosityData();
        giftConfig = SessionManager2.getInstance().getGiftConfig();
        statusList = SessionManager2.getInstance().getStatusList();

        // Statuses are looked up only with a non-empty list and a positive statusId. Otherwise
        // both are cleared, and updateStatusProgress then hides the status gauge.
        if (statusList != null && statusList.size() > 0 && progressInfo != null && progressInfo.statusId > 0) {
            currentStatus = StatusCalculator.findStatusById(progressInfo.statusId, statusList);
            nextStatus = StatusCalculator.findNextStatus(currentStatus, statusList);
        } else {
            currentStatus = nextStatus = null;
        }
        // update visibility
        updateVisibility();
        // update gadgets
        updateStatusProgress();
        updateGiftProgress();
        // refresh
        if (statusCircle.getVisibility() == View.VISIBLE) {
            statusCircle.refresh();
            statusCircle.repeat = animated;
            statusCircle.startAnimation();
        }
        if (giftCircle.getVisibility() == View.VISIBLE) {
            giftCircle.refresh();
            giftCircle.repeat = animated;
            giftCircle.startAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view id; with no listener set, taps on either circle are ignored.
        if (v.getId() == statusCircle.getId() && listener != null) {
            listener.onStatusClick();
        }
        else if (v.getId() == giftCircle.getId() && listener != null) {
            listener.onGiftClick();
        }
    }

    public void setListener(StatusGiftListener listener) {
        this.listener = listener;
    }


    // STATUS GIFT LISTENER

    public interface StatusGiftListener {
        void onStatusClick();
        void onGiftClick();
    }
}
