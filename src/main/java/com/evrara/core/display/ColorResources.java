package com.evrara.core.display;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Display size, colours and backgrounds.
 */
public final class ColorResources {

	private ColorResources() {
	}

	/** Size of the window's display area in pixels. */
	public static Point getScreenSize(Context context) {
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Point size = new Point();
		manager.getDefaultDisplay().getSize(size);
		return size;
	}

	/** Sets (or clears, with null) the view's background. */
	public static void setBackground(View view, Drawable background) {
		view.setBackground(background);
	}

	/** A colour resource as ARGB. */
	public static int getColor(Context context, int colorRes) {
		return ContextCompat.getColor(context, colorRes);
	}
}
