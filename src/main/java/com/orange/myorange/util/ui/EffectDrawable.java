package com.orange.myorange.util.ui;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * Wraps an image to tint it: in the effect colour when selected, else in the default colour (left
 * untinted when no default colour was given).
 */
public class EffectDrawable extends LayerDrawable {

	public boolean defaultColorUnset;
	public PorterDuffColorFilter effectFilter;
	public PorterDuffColorFilter defaultFilter;
	public boolean selected;

	public EffectDrawable(Drawable drawable, int effectColor, int defaultColor, boolean defaultColorUnset) {
		super(new Drawable[] { drawable });
		this.defaultColorUnset = defaultColorUnset;
		effectFilter = new PorterDuffColorFilter(effectColor, PorterDuff.Mode.SRC_ATOP);
		defaultFilter = new PorterDuffColorFilter(defaultColor, PorterDuff.Mode.SRC_ATOP);
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		if (selected) {
			setColorFilter(effectFilter);
		} else {
			setColorFilter(defaultColorUnset ? null : defaultFilter);
		}
	}
}
