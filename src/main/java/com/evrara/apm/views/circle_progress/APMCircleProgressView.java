/*
 * Shows a progress ring made of three concentric arcs around a colored center disc that holds a
 * picto text and an optional title. Callers set the public text, color and value fields, call
 * refresh to reset the arcs and apply the texts, then call startAnimation. The outer arc then
 * jumps to currentValue and the inner arc fills completely. When repeat is set, the middle arc
 * loops, sweeping from currentValue to targetValue. Handler messages 1 and 2 and the paused flag
 * run that loop, and stop ends it by setting paused and clearing both messages.
 */
package com.evrara.apm.views.circle_progress;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrara.core.anim.ViewAnimator;
import com.evrara.core.anim.callback.Callback;
import com.evrara.core.util.FontHelper;
import com.evrara.apm.AppResources;
import com.evrara.apm.config.ThemeKeys;
import com.evrara.apm.theme.BadgeData;
import com.evrara.apm.theme.ThemeManager;

public class APMCircleProgressView extends RelativeLayout {
    public APMCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) return;

        View v = View.inflate(getContext(), AppResources.layout.apm_v_circle_progress, this);

        arcOuter = (APMArcProgressView) v.findViewById(AppResources.id.ArcProgressView1);
        arcMiddle = (APMArcProgressView) v.findViewById(AppResources.id.ArcProgressView2);
        arcInner = (APMArcProgressView) v.findViewById(AppResources.id.ArcProgressView3);
        centerView = v.findViewById(AppResources.id.CircleCenterView);
        pictoView = (TextView) v.findViewById(AppResources.id.TextViewPicto);
        titleView = (TextView) v.findViewById(AppResources.id.TextViewTitle);
        // Default scale, so values are fractions of 100. maxValue must stay non-zero because every
        // angle divides by it.
        maxValue = 100;

        //=============================================
        // Apply custom theme
        //=============================================
        BadgeData t = ThemeManager.getTheme();

        pictoView.setTextColor(t.getInt(ThemeKeys.CIRCLE_PICTO_COLOR));
        titleView.setTextColor(t.getInt(ThemeKeys.CIRCLE_TITLE_COLOR));

        titleView.setTypeface(t.getTypeface(ThemeKeys.FONT_TEXT));

        pictoSize = t.getInt(ThemeKeys.CIRCLE_PICTO_SIZE);
        titleSize = t.getInt(ThemeKeys.CIRCLE_TITLE_SIZE);

        arcColorA = t.getInt(ThemeKeys.CIRCLE_ARC_COLOR_1);
        arcColorB = t.getInt(ThemeKeys.CIRCLE_ARC_COLOR_2);
        arcColorC = t.getInt(ThemeKeys.CIRCLE_ARC_COLOR_3);
        highlightColor = t.getInt(ThemeKeys.CIRCLE_HIGHLIGHT_COLOR);
        baseColor = t.getInt(ThemeKeys.CIRCLE_BASE_COLOR);

        // Set before the first layout, so the theme size applies without a further layout request.
        centerView.getLayoutParams().width = t.getInt(ThemeKeys.CIRCLE_CENTER_SIZE);
        centerView.getLayoutParams().height = t.getInt(ThemeKeys.CIRCLE_CENTER_SIZE);


        // Handler(Callback) binds to the looper of the constructing thread. Message 1 restarts the
        // middle arc sweep and schedules message 2 three seconds later. Message 2 runs the middle
        // arc fade and, once it finishes, schedules message 1 one second later unless stop has set
        // paused. Either message does nothing, and so ends the loop, when this view is not VISIBLE
        // at that moment.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    // Animate the middle arc again from the start
                    if (APMCircleProgressView.this.getVisibility() == VISIBLE) {
                        // Removing before sending keeps at most one pending message 2.
                        handler.removeMessages(2);
                        handler.sendEmptyMessageDelayed(2, 3000);

                        ViewAnimator.animate(arcMiddle, true, 0L, 0f);

                        APMArcProgressView arc = arcMiddle;
                        arc.sweepAngle = 0;
                        arc.invalidate();

                        Callback colorTween = new Callback() {
                            @Override
                            public void call() {
                                // Runs only when the middle arc reaches the full circle from
                                // below, for example current 80 and target 100 of 100. It then
                                // blends the center from the highlight back to the base color in
                                // 400 ms.
                                if (currentValue < maxValue && targetValue >= maxValue) {
                                    // tween color
                                    animateColor(highlightColor, baseColor, 400);
                                }
                            }
                        };

                        // Integer angles: current 30 and target 250 of 100 give 108 and 900, and
                        // the clamp below cuts the end to 360.
                        int startAngle = (currentValue * 360 / maxValue);
                        int endAngle = (targetValue * 360 / maxValue);

                        if (startAngle > 360) { startAngle = 360; }
                        if (endAngle > 360) { endAngle = 360; }

                        animateArc(arcMiddle, startAngle, endAngle, 1000, colorTween);
                    }
                } else if (msg.what == 2) {
                    if (APMCircleProgressView.this.getVisibility() == VISIBLE) {
                        // The paused check covers a fade already running when stop was called,
                        // since stop only clears queued messages.
                        ViewAnimator.fadeWithCallback(arcMiddle, true, 1000L, new Callback() {
                            @Override
                            public void call() {
                                if (!paused) {
                                    handler.removeMessages(1);
                                    handler.sendEmptyMessageDelayed(1, 1000);
                                }
                            }
                        });

                        // Same full-circle condition as the end-of-sweep tween but in the other
                        // direction, blending base to highlight over the 1000 ms fade.
                        if (currentValue < maxValue && targetValue >= maxValue) {
                            // tween color
                            animateColor(baseColor, highlightColor, 1000);
                        }
                    }
                }

                // Returning false lets the Handler's own handleMessage run as well.
                return false;
            }
        });
    }

    /**
     * Sets the start angle at once, then grows sweepAngle linearly from 0 to endAngle -
     * startAngle. For example, 108 to 360 sweeps 252 degrees and reaches 126 halfway. A duration
     * of 0 reaches the end in the first frame. When onEnd is not null, it runs after the last
     * update.
     */
    final void animateArc(final APMArcProgressView arc, final int startAngle, final int endAngle, long duration, final Callback onEnd) {
        arc.startAngle = startAngle;
        final int sweep = endAngle-startAngle;

        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);

        animator.setInterpolator(new LinearInterpolator());

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float value = (Float) valueAnimator.getAnimatedValue();
                arc.sweepAngle = (int) (sweep * value);
                arc.invalidate();
            }
        });

        animator.setDuration(duration);

        AnimatorSet set = new AnimatorSet();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (onEnd != null) {
                    onEnd.call();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.play(animator);

        set.start();
    }

    public final void refresh() {
        arcOuter.arcColor = arcColorA;
        arcOuter.sweepAngle = 0;
        arcOuter.invalidate();

        arcMiddle.arcColor = arcColorB;
        arcMiddle.sweepAngle = 0;
        arcMiddle.invalidate();

        arcInner.arcColor = arcColorC;
        arcInner.sweepAngle = 0;
        arcInner.invalidate();

        // getWidth inside the Runnable resolves to this layout, so the corner radius is half its
        // width, and both color arguments are the highlight color. Posting defers that width read
        // to a later turn of the message queue.
        centerView.post(new Runnable() {
            @Override
            public void run() {
                FontHelper.setRoundedBackground(centerView, 0, highlightColor, getWidth()/2, highlightColor);
            }
        });

        pictoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pictoSize);
        pictoView.setText(pictoText);

        // A null or empty title hides the title view with GONE and clears its text.
        if (titleText != null && !titleText.equals("")) {
            titleView.setVisibility(VISIBLE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            titleView.setText(titleText);
        } else {
            titleView.setVisibility(GONE);
            titleView.setText("");
        }
    }

    /**
     * Blends colorA to colorB with ArgbEvaluator over duration ms, repainting the center
     * background on every frame with a radius of half this layout's width.
     */
    final void animateColor(final int colorA, final int colorB, long duration) {
        final ArgbEvaluator evaluator = new ArgbEvaluator();

        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float value = (Float) valueAnimator.getAnimatedValue();

                int color = (Integer)evaluator.evaluate(value, colorA, colorB);

                FontHelper.setRoundedBackground(centerView, 0, color, getWidth()/2, color);
            }
        });
        animator.setDuration(duration);

        AnimatorSet set = new AnimatorSet();
        set.play(animator);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Callback onEnd = null;
                if (onEnd != null) {
                    onEnd.call();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        set.start();
    }

    public final void startAnimation() {
        // Runs when the outer arc finishes. Clearing paused here is what lets a loop that was
        // stopped earlier continue, since the fade callback checks paused before scheduling
        // message 1.
        final Callback onDone = new Callback() {
            @Override
            public void call() {
                // Fill the inner arc at once
                animateArc(arcInner, 0, 360, 0, null);

                // Animate the middle arc again from the start
                if (repeat) {
                    paused = false;

                    if (APMCircleProgressView.this.getVisibility() == VISIBLE) {
                        APMCircleProgressView.this.handler.removeMessages(2);
                        APMCircleProgressView.this.handler.sendEmptyMessageDelayed(2, 3000);

                        ViewAnimator.animate(arcMiddle, true, 0L, 0f);

                        APMArcProgressView arc = arcMiddle;
                        arc.sweepAngle = 0;
                        arc.invalidate();

                        Callback colorTween = new Callback() {
                            @Override
                            public void call() {
                                if (currentValue < maxValue && targetValue >= maxValue) {
                                    // tween color
                                    animateColor(highlightColor, baseColor, 400);
                                }
                            }
                        };

                        int startAngle = (currentValue * 360 / maxValue);
                        int endAngle = (targetValue * 360 / maxValue);

                        if (startAngle > 360) { startAngle = 360; }
                        if (endAngle > 360) { endAngle = 360; }

                        animateArc(arcMiddle, startAngle, endAngle, 1000, colorTween);
                    }
                }
            }
        };

        // Animate the outer arc after a 1 ms delay
        postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Duration 0 draws the outer arc to currentValue in the first frame.
                            // For example, 75 of 100 gives 270 degrees, and values past maxValue
                            // are clamped to a full circle.
                            int endAngle = (currentValue * 360 / maxValue);
                            if (endAngle > 360) { endAngle = 360; }
                            animateArc(arcOuter, 0, endAngle, 0, onDone);
                        }
                    },
                1);
    }

    public final void stop() {
        // Animators already running are not cancelled; paused only stops the fade callback from
        // scheduling message 1 again.
        paused = true;

        handler.removeMessages(1);
        handler.removeMessages(2);
    }

    /**
     * Shared with the handler loop: set by stop, and cleared by startAnimation when repeat is set.
     */
    boolean paused;
    Handler handler;

    public APMArcProgressView arcOuter;
    public APMArcProgressView arcMiddle;
    public APMArcProgressView arcInner;
    private View centerView;
    private TextView pictoView;
    private TextView titleView;

    public String pictoText;
    public String titleText;

    public int pictoSize;
    public int titleSize;

    public int arcColorA;
    public int arcColorB;
    public int arcColorC;

    public int highlightColor;
    public int baseColor;

    public boolean repeat;
    /**
     * currentValue is the level the outer arc and each middle sweep start from; targetValue is
     * where each middle sweep ends.
     */
    public int currentValue;
    public int targetValue;
    public int maxValue;
}
