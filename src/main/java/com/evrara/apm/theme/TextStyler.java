/*
 * Reads three theme keys on each call from ThemeManager's current theme and applies them to a text
 * view; the label, date and default styles differ only in the keys they pass.
 */
package com.evrara.apm.theme;

import android.util.TypedValue;
import android.widget.TextView;

import com.evrara.apm.config.ThemeKeys;

/**
 * Applies theme text styles (colour, px size, typeface) to text views.
 */
public final class TextStyler {

	private TextStyler() {
	}

	/** Colour, size and typeface of the three keys. */
	public static void applyStyle(TextView view, String colorKey, String sizeKey, String fontKey) {
		BadgeData theme = ThemeManager.getTheme();
		view.setTextColor(theme.getInt(colorKey));
		// getInt already turns "14sp" or "16dp" into pixels, so the size is set as PX to avoid
		// scaling it twice; a missing key gives size 0.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, theme.getInt(sizeKey));
		view.setTypeface(theme.getTypeface(fontKey));
	}

	public static void applyLabelStyle(TextView view) {
		applyStyle(view, ThemeKeys.LABEL_TEXT_COLOR, ThemeKeys.LABEL_TEXT_SIZE, ThemeKeys.LABEL_TEXT_FONT);
	}

	public static void applyDateStyle(TextView view) {
		applyStyle(view, ThemeKeys.DATE_TEXT_COLOR, ThemeKeys.DATE_TEXT_SIZE, ThemeKeys.DATE_TEXT_FONT);
	}

	public static void applyDefaultStyle(TextView view) {
		applyStyle(view, ThemeKeys.DEFAULT_TEXT_COLOR, ThemeKeys.DEFAULT_TEXT_SIZE, ThemeKeys.DEFAULT_TEXT_FONT);
	}
}
