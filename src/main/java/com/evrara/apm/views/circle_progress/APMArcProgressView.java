/*
 * Draws one stroked arc whose start and sweep, in degrees, are set by the caller through the
 * public fields followed by invalidate. Angles are measured from the top of the view and run
 * clockwise for positive sweeps.
 */
package com.evrara.apm.views.circle_progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evrara.apm.config.ThemeKeys;
import com.evrara.apm.theme.ThemeManager;

public class APMArcProgressView extends View {

    public APMArcProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) return;

        this.startAngle = 0;
        this.sweepAngle = 0;
        this.arcColor = ThemeManager.getTheme().getInt(ThemeKeys.MAIN_COLOR);
        this.strokeWidth = ThemeManager.getTheme().getInt(ThemeKeys.ARC_STROKE_WIDTH);
        // Integer half of the stroke, used to inset the arc bounds so the stroke is not clipped at
        // the edges; for example, a stroke of 5 gives an inset of 2.
        this.halfStroke = strokeWidth / 2;
        this.arcPaint = new Paint();
        this.arcPaint.setStyle(Paint.Style.STROKE);
        this.arcPaint.setAntiAlias(true);
        this.arcPaint.setStrokeWidth(strokeWidth);
        this.arcPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isInEditMode()) return;

        arcPaint.setColor(this.arcColor);

        // Bounds are built from the view's size at the first draw and reused after that.
        if (arcBounds == null) {
            arcBounds = new RectF(halfStroke, halfStroke, getWidth()-halfStroke, getHeight()-halfStroke);
        }

        this.arcPath.reset();
        // Subtracting 90 moves angle 0 from the 3 o'clock position used by Canvas to 12 o'clock.
        this.arcPath.addArc(arcBounds, this.startAngle - 90, this.sweepAngle);
        canvas.drawPath(this.arcPath, this.arcPaint);
    }

    public int startAngle;
    public int sweepAngle;
    public int arcColor;
    public int strokeWidth;
    private int halfStroke;
    private Paint arcPaint;
    private Path arcPath;
    private RectF arcBounds;
}
