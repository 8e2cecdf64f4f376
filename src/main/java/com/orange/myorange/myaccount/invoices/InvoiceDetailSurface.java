/*
 * Draws a ring (donut) chart of a list of values onto a SurfaceView. setData stores the colours
 * and the values as absolute numbers, and computeAngles turns them into cumulative end angles.
 * When the surface is created, surfaceCreated recomputes the angles and paints the background, one
 * pie slice per angle, and then an inner circle in the background colour, which leaves a ring.
 * onSizeChanged sets the three rectangles that the drawing uses. values must therefore be set
 * before the surface is created.
 */
package com.orange.myorange.myaccount.invoices;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.orange.myorange.AppResources.ColorRes;

import java.util.Arrays;
import java.util.List;

public class InvoiceDetailSurface extends SurfaceView implements SurfaceHolder.Callback {

    public String logTag = "InvoiceDetailSurface";

    /**
     * Cumulative end angle of each slice in degrees, counted clockwise from the top. The last one
     * is forced to 360. The default {360} is one full slice.
     */
    public int[] angles = {360};
    public int count = 1;
    public int[] colors;
    public List<Double> values;

    /**
     * Runs during construction, after the SurfaceView constructor, so a background is available
     * even if setData is never called.
     */
    public int backgroundColor = getResources().getColor(ColorRes.white);

    public Rect bounds = new Rect();

    public RectF outerRect = new RectF();
    public RectF innerRect = new RectF();

    public RectF fullRect = new RectF();

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // Reads values and count, so setData must already have run, with at least one value.
        computeAngles();
        // In canvas degrees, -90 is the top of the circle, which is where the first slice starts.
        int startAngle = -90;
        SurfaceHolder mSurfaceHolder = getHolder();
        if (mSurfaceHolder.getSurface().isValid()) {
            Canvas canvas = mSurfaceHolder.lockCanvas();
            Paint paint = new Paint();

            paint.setColor(backgroundColor);
            canvas.drawRect(fullRect, paint);

            float tmp;
            for (int i = 0; i < angles.length; i++) {

                // Colours are reused in a cycle when there are more slices than colours.
                paint.setColor(colors[i % colors.length]);
                tmp = angles[i];
                // Converts the end angle from top-based to canvas degrees. The sweep is the gap
                // from the previous end. For example, angles {120, 360} give an arc from -90
                // sweeping 120, then from 30 sweeping 240.
                tmp = tmp - 90;
                canvas.drawArc(outerRect, startAngle, tmp - startAngle, true, paint);
                startAngle = (int) tmp;
            }

            // Paint the inner circle
            paint.setColor(backgroundColor);
            // Covers the centre of the pie with the background so only a ring stays visible.
            canvas.drawArc(innerRect, 0, 360, true, paint);

            mSurfaceHolder.unlockCanvasAndPost(canvas);

        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    public InvoiceDetailSurface(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public InvoiceDetailSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public InvoiceDetailSurface(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getHolder().addCallback(this);
    }

    public void computeAngles() {

        double cdt = 0;
        int temp;
        int[] tempOut = new int[count];
        for (int i = 0; i < count; i++) {
            cdt += values.get(i);
        }
        // A total of zero would divide by zero. With 1, every slice is 0 degrees and the last is
        // then stretched to 360.
        if (cdt == 0) {
            cdt = 1;
        }
        for (int i = 0; i < count; i++) {
            // Each slice is rounded on its own and added to the previous end. For example, seven
            // equal values give 51 each, ending at 357.
            float tempAngle = (float) (360 * values.get(i) / cdt);
            if (Math.round(tempAngle) == 0) {
                if (i > 0) {
                    tempOut[i] = (0 + tempOut[i - 1]);
                } else
                    tempOut[i] = 0;
            } else {
                if (i > 0) {
                    tempOut[i] = (Math.round(tempAngle) + tempOut[i - 1]);
                } else
                    tempOut[i] = Math.round(tempAngle);
            }
        }
        // The last slice takes up or gives back what rounding left over so the circle closes
        if (tempOut[count - 1] != 360) {
            // Here 357 becomes 360: the last slice grows by 3 degrees. A total above 360 is shrunk
            // the same way.
            temp = 360 - tempOut[count - 1];
            tempOut[count - 1] = (tempOut[count - 1] + temp);
        }
        angles = tempOut;

        Log.v(logTag, new StringBuilder("list of values : ").append(values.toString()).append("\n").append("list of angles : ").append(Arrays.toString(angles)).toString());
    }

    public void setData(int backgroundColor, int[] colors, List<Double> values) {
        this.backgroundColor = backgroundColor;
        this.values = values;
        // The caller's list is overwritten in place with absolute values, so negative amounts are
        // drawn by their size.
        count = values.size();
        for (int i = 0; i < count; i++) {
            this.values.set(i, Math.abs(this.values.get(i)));
        }
        this.colors = colors;
        computeAngles();
        this.postInvalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The outer radius is 0.4 of the smaller side and the inner radius is half of that. For
        // example, 500x300 gives an outer box from 130,30 to 370,270 and an inner radius of 60.
        float size = Math.min(w, h);
        size *= 0.4f;
        float centerX = w / 2.0f;
        float centerY = h / 2.0f;
        outerRect.left = centerX - size;
        outerRect.top = centerY - size;
        outerRect.right = centerX + size;
        outerRect.bottom = centerY + size;
        // Both calls write into the same bounds, so it ends up holding the rounded inner
        // rectangle.
        outerRect.round(bounds);
        size = size / 2f;
        innerRect.left = centerX - size;
        innerRect.top = centerY - size;
        innerRect.right = centerX + size;
        innerRect.bottom = centerY + size;
        innerRect.round(bounds);

        fullRect.top = 0;
        fullRect.bottom = h;
        fullRect.left = 0;
        fullRect.right = w;
    }
}
