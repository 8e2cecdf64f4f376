/*
 * Stand-in for the arc gauge widget com.triggertrap.seekarc.SeekArc (a customised fork, served by no
 * registry): only the members the app calls. It draws a 270 degree track and the progress arc
 * (0..100) over it in the progress colour; with thresholds on, the colour turns to orange below 25 %
 * and red below 10 %.
 */
package com.triggertrap.seekarc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SeekArc extends View {

	private static final float START = 135f;
	private static final float SWEEP = 270f;

	private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private int progress;
	private int progressColor = Color.rgb(80, 190, 135);
	private boolean ignoreThresholds;

	public SeekArc(Context context, AttributeSet attrs) {
		super(context, attrs);
		float width = 6 * getResources().getDisplayMetrics().density;
		track.setStyle(Paint.Style.STROKE);
		track.setStrokeWidth(width);
		track.setColor(Color.LTGRAY);
		arc.setStyle(Paint.Style.STROKE);
		arc.setStrokeWidth(width);
		arc.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public void setProgressColor(int color) {
		progressColor = color;
		invalidate();
	}

	/** Draw in the progress colour whatever the level. */
	public void setIgnoreThresholds(boolean ignore) {
		ignoreThresholds = ignore;
		invalidate();
	}

	private int arcColor() {
		if (ignoreThresholds || progress >= 25) {
			return progressColor;
		}
		return progress >= 10 ? Color.rgb(255, 150, 0) : Color.rgb(205, 60, 20);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = track.getStrokeWidth();
		bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		canvas.drawArc(bounds, START, SWEEP, false, track);
		arc.setColor(arcColor());
		canvas.drawArc(bounds, START, SWEEP * progress / 100f, false, arc);
	}
}
