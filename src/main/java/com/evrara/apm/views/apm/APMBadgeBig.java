/*
 * A themed badge container whose top margin can be animated so it slides up or down. The
 * constructor reads the badge color, screen size and margin sizes once. onFinishInflate then
 * paints the themed rounded background, and animateTopMargin drives the vertical movement. Both
 * setup steps return early in the layout editor, so the theme and config lookups only run on a
 * device.
 */
package com.evrara.apm.views.apm;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evrara.core.display.ColorResources;
import com.evrara.core.anim.callback.Callback;
import com.evrara.core.util.FontHelper;
import com.evrara.apm.AppResources;
import com.evrara.apm.config.ThemeKeys;
import com.evrara.apm.managers.AppHelper;
import com.evrara.apm.theme.ThemeManager;

/**
 * Custom View extending RelativeLayout
 * Badge can be moved up and down
 */
public class APMBadgeBig extends RelativeLayout {

    public APMBadgeBig(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Edit mode returns before the config lookups, so in the layout editor every field keeps
        // its default value.
        if (isInEditMode()) return;

        this.badgeColor = FontHelper.parseColor(AppHelper.getBadgeConfig(getContext()).color);

        screenSize = ColorResources.getScreenSize(context);

        badgeMargin = getResources().getDimensionPixelSize(AppResources.dimen.DIP15);

        // Landscape gets the 5 dip margin, while portrait and any other orientation value get 60
        // dip. The value is read once here, so it reflects the orientation at construction time.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientationMargin = getResources().getDimensionPixelSize(AppResources.dimen.DIP5);
        } else {
            orientationMargin = getResources().getDimensionPixelSize(AppResources.dimen.DIP60);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) return;

        // Apply the themed rounded background
        FontHelper.setRoundedBackground(
                this,
                ThemeManager.getTheme().getInt(ThemeKeys.BADGE_BORDER_WIDTH),
                ThemeManager.getTheme().getInt(ThemeKeys.MAIN_COLOR),
                ThemeManager.getTheme().getInt(ThemeKeys.BADGE_CORNER_RADIUS),
                ThemeManager.getTheme().getInt(ThemeKeys.BADGE_BACKGROUND_COLOR)
        );
    }

    /**
     * Move up and down smoothly by animating the top margin
     */
    public final void animateTopMargin(int valueFrom, int valueTo) {
        // Animates over 600 ms with ValueAnimator's default accelerate-decelerate timing.
        // valueFrom may exceed valueTo to move the badge up: for example, 200 to 0 shrinks the top
        // margin back to zero.
        ValueAnimator animator = ValueAnimator.ofInt(valueFrom, valueTo);
        animator.setDuration(600L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                // Each frame casts the current layout params, so the badge must sit in a
                // RelativeLayout parent. Reassigning them through setLayoutParams is what requests
                // the new layout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                layoutParams.topMargin = (Integer) valueAnimator.getAnimatedValue();
                setLayoutParams(layoutParams);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Callback callback = null;
                if (callback != null) {
                    callback.call();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    public Point screenSize;

    public int badgeColor;

    public int badgeHeight;
    public int badgeWidth;
    public int badgeOffset;
    public int badgeMargin;
    public int orientationMargin;
    /**
     * Starts at 0, and unlike the other margins it is not set by the constructor.
     */
    public int topMargin = 0;
    public int topMarginMin;
    public int topMarginMax;
}
