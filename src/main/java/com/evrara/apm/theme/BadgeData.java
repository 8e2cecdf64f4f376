package com.evrara.apm.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;

import com.evrara.core.util.FontHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The SDK's theme and configuration: values by key (ThemeKeys), read from the theme file. A value
 * is read as the getter asks: colours "#RRGGBB"/"#AARRGGBB", sizes in px or with "dp"/"sp",
 * resources as "@type/name", typefaces as a font resource name or a family name (with " bold").
 * A missing key gives 0, false or null.
 */
public class BadgeData {

	/** Lets the host take a badge tap for itself. */
	public interface TapInterceptor {

		/** True when the host handled the tap: the badge then only collapses. */
		boolean intercept();
	}

	/** Set by the host to handle badge taps itself; null by default. */
	public TapInterceptor badgeTapInterceptor;

	private final Context context;
	private final Properties values;
	private final Map<String, Typeface> typefaces = new HashMap<>();

	public BadgeData(Context context, Properties values) {
		this.context = context;
		this.values = values;
	}

	public String getString(String key) {
		String value = values.getProperty(key);
		return value == null ? null : value.trim();
	}

	public int getInt(String key) {
		String value = getString(key);
		if (value == null || value.isEmpty()) {
			return 0;
		}
		if (value.startsWith("#")) {
			return Color.parseColor(value);
		}
		if (value.startsWith("@")) {
			return context.getResources().getIdentifier(value.substring(1), null, context.getPackageName());
		}
		if (value.endsWith("dp") || value.endsWith("sp")) {
			int unit = value.endsWith("dp") ? TypedValue.COMPLEX_UNIT_DIP : TypedValue.COMPLEX_UNIT_SP;
			float size = Float.parseFloat(value.substring(0, value.length() - 2));
			return Math.round(TypedValue.applyDimension(unit, size, context.getResources().getDisplayMetrics()));
		}
		return Integer.parseInt(value);
	}

	public double getDouble(String key) {
		String value = getString(key);
		return value == null ? 0 : Double.parseDouble(value);
	}

	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(getString(key));
	}

	public Typeface getTypeface(String key) {
		String value = getString(key);
		if (value == null) {
			return Typeface.DEFAULT;
		}
		Typeface typeface = typefaces.get(value);
		if (typeface == null) {
			int font = context.getResources().getIdentifier(value, "font", context.getPackageName());
			if (font != 0) {
				typeface = FontHelper.loadTypeface(context, font);
			}
			if (typeface == null) {
				boolean bold = value.endsWith(" bold");
				typeface = Typeface.create(bold ? value.substring(0, value.length() - 5) : value, bold ? Typeface.BOLD : Typeface.NORMAL);
			}
			typefaces.put(value, typeface);
		}
		return typeface;
	}
}
