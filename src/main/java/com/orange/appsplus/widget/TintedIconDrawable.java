package com.orange.appsplus.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * An icon drawn in one colour, keeping its shape (alpha): the tint of the ImageView that shows it
 * when it has one, else the theme's accent colour.
 */
public final class TintedIconDrawable extends LayerDrawable {

	public TintedIconDrawable(Context context, Drawable icon, ImageView view) {
		super(new Drawable[] {icon});
		setColorFilter(new PorterDuffColorFilter(tintColor(context, view), PorterDuff.Mode.SRC_IN));
	}

	private static int tintColor(Context context, ImageView view) {
		ColorStateList tint = view.getImageTintList();
		if (tint != null) {
			return tint.getColorForState(view.getDrawableState(), tint.getDefaultColor());
		}
		TypedValue value = new TypedValue();
		return context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true) ? value.data : Color.BLACK;
	}
}
