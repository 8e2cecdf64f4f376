/*
 * A progress bar that swaps its progress drawable among up to three zone drawables as the progress
 * fraction crosses thresholds, and can draw an indicator drawable with a text label over the
 * progress end. The constructor reads the text style, indicator, offset, zone drawables and
 * thresholds from the SaundProgressBar styleable. setProgress picks the zone drawable and keeps
 * the previous bounds. onMeasure adds the indicator height to the view height. onDraw resizes the
 * progress and pattern layers to the fraction, lets ProgressBar draw them, then draws the
 * indicator and its label translated to the end of the progress.
 */
package com.orange.myorange.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.orange.myorange.R;

/***
 * A progress bar whose progress drawable changes by zone, based on the progress value,
 * and which can draw an indicator with the progress text above the bar.
 * <p>The progress bar can be initialized from XML resources, as follows: <code>
 *   <pre><my:ZoningProgressBar
 *     my:textColor = "#ffffff"
 *     my:textSize = "10dp"
 *     my:textAlign = "0"
 *     my:textStyle = "1"
 *     my:progressIndicator = "@drawable/progress_indicator"
 *     my:offset = "5sp"
 *     my:zone1ProgressDrawable = "@drawable/zone1ProgressDrawable"
 *     my:zone2ProgressDrawable = "@drawable/zone2ProgressDrawable"
 *     my:zone3ProgressDrawable = "@drawable/zone3ProgressDrawable"
 *     my:zone2Threshold = "0.25"
 *     my:zone3Threshold = "0.50" /></pre>
 * </code></p>
 * <p>The text color apply to all the zone progress.</p>
 */
public class ZoningProgressBar extends ProgressBar {

    /**
     * Supplies the label drawn on the indicator in place of the default rounded percentage; format
     * takes no arguments, so an implementation must get the value itself.
     */
    public interface TextFormatter {
        public String format();
    }

    private Drawable progressIndicator;
    /**
     * Subtracted from the indicator's x position. The constructor replaces the 5 with the offset
     * attribute, or 0 when the attribute is absent.
     */
    private int offset = 5;
    /**
     * When true, the progress and pattern layers keep their right edge fixed and grow leftwards;
     * swapZones does not change this flag.
     */
    public boolean reverse = false;
    /**
     * Fractions of max. The constructor default of -1 disables the zone, because the checks in
     * setProgress need a threshold of at least 0.
     */
    private float zone2Threshold;
    private float zone3Threshold;
    private Drawable zone1Drawable;
    private Drawable zone2Drawable;
    private Drawable zone3Drawable;
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private TextFormatter textFormatter;

    public ZoningProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private ZoningProgressBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // These defaults are overwritten below by attribute values or their fallbacks. Alignment
        // and style keep these defaults only when their attribute holds a value outside 0 to 2.
        textPaint.density = getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10);
        textPaint.setFakeBoldText(true);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SaundProgressBar, 0, 0);
        if(a != null) {
            textPaint.setTextSize(a.getDimension(R.styleable.SaundProgressBar_textSize, 10));
            textPaint.setColor(a.getColor(R.styleable.SaundProgressBar_textColor, Color.WHITE));

            // 0, 1 and 2 map to LEFT, CENTER and RIGHT; any other value leaves CENTER as set
            // above.
            final int textAlign = a.getInt(R.styleable.SaundProgressBar_textAlign, 1);
            if (textAlign == 0)
                textPaint.setTextAlign(Paint.Align.LEFT);
            else if (textAlign == 1)
                textPaint.setTextAlign(Paint.Align.CENTER);
            else if (textAlign == 2)
                textPaint.setTextAlign(Paint.Align.RIGHT);

            // 0 is plain, 1 is fake bold, and 2 is a -0.25 skew that imitates italic; other values
            // keep the fake bold set above.
            final int textStyle = a.getInt(R.styleable.SaundProgressBar_textStyle, 1);
            if(textStyle == 0) {
                textPaint.setTextSkewX(0);
                textPaint.setFakeBoldText(false);
            }
            else if(textStyle == 1) {
                textPaint.setTextSkewX(0);
                textPaint.setFakeBoldText(true);
            }
            else if(textStyle == 2) {
                textPaint.setTextSkewX(-0.25f);
                textPaint.setFakeBoldText(false);
            }

            progressIndicator = a.getDrawable(R.styleable.SaundProgressBar_progressIndicator);
            // The bounds start at the origin with intrinsic size. onDraw moves the indicator by
            // translating the canvas, not by changing these bounds, and getIndicatorWidth and
            // getIndicatorHeight read their size from them.
            if (progressIndicator != null) {
                progressIndicator.setBounds(0, 0, progressIndicator.getIntrinsicWidth(), progressIndicator.getIntrinsicHeight());
            }

            offset = (int) a.getDimension(R.styleable.SaundProgressBar_offset, 0);

            zone1Drawable = a.getDrawable(R.styleable.SaundProgressBar_zone1ProgressDrawable);
            zone2Drawable = a.getDrawable(R.styleable.SaundProgressBar_zone2ProgressDrawable);
            zone3Drawable = a.getDrawable(R.styleable.SaundProgressBar_zone3ProgressDrawable);

            zone2Threshold = a.getFloat(R.styleable.SaundProgressBar_zone2Threshold, -1);
            zone3Threshold = a.getFloat(R.styleable.SaundProgressBar_zone3Threshold, -1);

            a.recycle();
        }
    }

    //-----------------------------------------------------------------------------
    private float getProgressFraction(final int progress) {
        // Returns 0 when max is 0 or less, so there is no division by zero; for example, progress
        // 30 of max 120 gives 0.25.
        return getMax() > 0
                ? (float) progress / (float) getMax()
                : 0f;
    }

    private int getIndicatorHeight() {
        return progressIndicator == null ? 0 : progressIndicator.copyBounds().height();
    }

    private int getIndicatorWidth() {
        return progressIndicator == null ? 0 : progressIndicator.copyBounds().width();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        synchronized (this) {
            final float fraction = getProgressFraction(getProgress());
            Drawable progressDrawable = getProgressDrawable();
            // getBounds returns the drawable's own Rect, so these assignments edit each layer's
            // bounds in place. They move the top down to the indicator height, into the strip that
            // onMeasure adds above the bar.
            if (progressIndicator != null) {
                /* First translate progress bar and progress drawable down */
                if (progressDrawable != null && progressDrawable instanceof LayerDrawable) {
                    LayerDrawable progressLayerDrawable = (LayerDrawable) progressDrawable;
                    for (int i = 0; i < progressLayerDrawable.getNumberOfLayers(); i++) {
                        progressLayerDrawable.getDrawable(i).getBounds().top = getIndicatorHeight();
                        progressLayerDrawable.getDrawable(i).getBounds().bottom = progressLayerDrawable.getDrawable(i).getBounds().height() + getIndicatorHeight();
                    }
                } else if (progressDrawable != null) {
                    progressDrawable.getBounds().top = getIndicatorHeight();
                    progressDrawable.getBounds().bottom = progressDrawable.getBounds().height() + getIndicatorHeight();
                }
            }

            progressDrawable = getProgressDrawable();
            if (progressDrawable != null && progressDrawable instanceof LayerDrawable) {
                final LayerDrawable dLayerDrawable = (LayerDrawable) progressDrawable;
                final float progress = getProgressFraction(getProgress());

                // Set the progress bounds.
                final Drawable d = dLayerDrawable.findDrawableByLayerId(R.id.progress);
                final int maxWidth = (dLayerDrawable.getBounds().right - dLayerDrawable.getBounds().left);

                // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 0.5 of
                // a 201 px bar gives 100.5 + 0.5 = 101.
                int w = (int) ((progress * (float) maxWidth) + 0.5f); // rounded to the nearest pixel
                if (d != null) {
                    final Rect bounds = d.getBounds();
                    if (reverse) {
                        // Only one edge of the progress layer moves: the left edge in reverse,
                        // otherwise the right edge.
                        bounds.left = (bounds.right - w);
                    } else {
                        bounds.right = (bounds.left + w);
                    }
                    d.setBounds(bounds);
                }

                // Set the pattern's left and right bounds, based on the progress' bounds
                final Drawable pattern = dLayerDrawable.findDrawableByLayerId(R.id.pattern);
                if (pattern != null) {
                    if (d != null) {
                        // Start from the same bounds as for progress d.
                        final Rect progressBounds = d.copyBounds();
                        // Bring in the borders by 1 pixel.
                        final int left = progressBounds.left;
                        final int right = progressBounds.right;
                        if (reverse) {
                            // The pattern is inset one pixel on each side, but only where the
                            // inset keeps a valid edge. For example, progress bounds [0, 50] give
                            // pattern bounds [1, 49], while an empty [0, 0] stays [0, 0].
                            progressBounds.right = ((right - 1) >= left ? (right - 1) : right);
                            progressBounds.left = (left < maxWidth ? (left + 1) : left);
                        } else {
                            progressBounds.left = ((left + 1) <= right ? (left + 1) : left);
                            progressBounds.right = (right > 0 ? (right - 1) : right);
                        }
                        pattern.setBounds(progressBounds);
                    } else {
                        // Size the pattern's bounds like the progress.
                        final Rect bounds = pattern.getBounds();
                        // Without a progress layer, the pattern itself is sized to the same
                        // rounded width w.
                        if (reverse) {
                            bounds.left = (bounds.right - w);
                        } else {
                            bounds.right = (bounds.left + w);
                        }
                        pattern.setBounds(bounds);
                    }
                }
            }

            super.onDraw(canvas);

            if (progressIndicator != null) {
                canvas.save();

                /* Translate the progress bar indicator
                 * Calculate the position of the progress indicator
                 */
                int left = 0;
                if (progressDrawable != null && progressDrawable instanceof LayerDrawable) {
                    LayerDrawable progressLayerDrawable = (LayerDrawable) progressDrawable;
                    final Drawable progressLayer = progressLayerDrawable.findDrawableByLayerId(R.id.progress);
                    if (progressLayer != null) {
                        // The indicator is centered on the right edge of the progress layer as set
                        // above, even in reverse mode, where that edge stays fixed.
                        left = progressLayer.getBounds().right;
                    }
                } else if (progressDrawable != null) {
                    left = progressDrawable.getBounds().right;
                }
                // The left padding is added to match the position of the bar, which is drawn
                // inside the padding. For example, right edge 100, indicator width 30, offset 5
                // and padding 8 give 100 - 15 - 5 + 8 = 88.
                canvas.translate(left - (getIndicatorWidth() / 2) - offset + getPaddingLeft(), 0);

                // Draw the indicator
                progressIndicator.draw(canvas);

                // Draw the text
                final String progressText;
                if (this.textFormatter != null) {
                    progressText = this.textFormatter.format();
                } else {
                    // Rounds the fraction to a whole percent; 0.256 becomes 26%.
                    final int progress = Math.round(fraction * 100f);
                    progressText = Integer.toString(progress) + "%";
                }
                // The x position is the indicator's center, and the paint's alignment is applied
                // from there. The baseline sits one pixel below half the indicator height.
                canvas.drawText(progressText, getIndicatorWidth() / 2, (getIndicatorHeight() / 2) + 1, textPaint);

                canvas.restore();
            }
        }

    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The extra height makes room for the indicator above the bar. For example, a measured
        // height of 12 with a 24 px indicator becomes 36.
        if (progressIndicator != null) {
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();
            int padding = getIndicatorHeight(); // expand the height of view to put progress indicator above progress
            setMeasuredDimension(w, h + padding);
        }
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Set the text paint object used to draw the progress text
     * @param paint the new text paint
     */
    public void setPaint(TextPaint paint) {
        // The paint object is replaced. Styles set earlier on the old paint are not carried over,
        // and later text setters change the paint passed in here.
        textPaint = paint;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);

        // The old bounds are saved before any swap and set on the chosen drawable afterwards,
        // because a zone drawable may carry different bounds.
        final Rect bounds = getProgressDrawable().getBounds();
        final float fraction = getProgressFraction(getProgress());

        // zone1 is set first, and zone2 and zone3 then override it in that order, so the highest
        // threshold crossed wins. With thresholds 0.25 and 0.50, a fraction of 0.1 picks zone1,
        // 0.3 picks zone2 and 0.6 picks zone3. A null zone drawable leaves the drawable picked
        // before it in place.
        if (zone1Drawable != null) {
            setProgressDrawable(zone1Drawable);
        }

        if (zone2Threshold >= 0 && fraction >= zone2Threshold) {
            if (zone2Drawable != null) {
                setProgressDrawable(zone2Drawable);
            }
        }
        if (zone3Threshold >= 0 && fraction >= zone3Threshold) {
            if (zone3Drawable != null) {
                setProgressDrawable(zone3Drawable);
            }
        }

        getProgressDrawable().setBounds(bounds);

        invalidate();
    }

    public void setProgressIndicator(Drawable progressIndicatorDrawable) {
        progressIndicator = progressIndicatorDrawable;
        if (progressIndicator != null) {
            // Same intrinsic-size bounds as in the constructor, because the indicator size is read
            // from these bounds.
            progressIndicator.setBounds(0, 0, progressIndicator.getIntrinsicWidth(), progressIndicator.getIntrinsicHeight());
        }
    }

    public void setTextAlign(Paint.Align v) {
        textPaint.setTextAlign(v);
    }

    public void setTextBold(boolean v) {
        textPaint.setFakeBoldText(v);
    }

    public void setTextColor(int v) {
        textPaint.setColor(v);
    }

    public void setTextFormatter(final TextFormatter formatter) {
        this.textFormatter = formatter;
    }

    public void setTextSize(float v) {
        textPaint.setTextSize(v);
    }

    /**
     * Exchanges the zone1 and zone3 drawables and mirrors the thresholds around 1. For example,
     * 0.25 and 0.50 become 0.50 and 0.75, and a -1 becomes 2, which a fraction of at most 1 never
     * reaches. The change takes effect at the next setProgress.
     */
    public final void swapZones() {
        final Drawable tmpZoneDrawable = zone1Drawable;
        zone1Drawable = zone3Drawable;
        zone3Drawable = tmpZoneDrawable;
        final float t = zone3Threshold;
        zone3Threshold = 1 - zone2Threshold;
        zone2Threshold = 1 - t;
    }
}
