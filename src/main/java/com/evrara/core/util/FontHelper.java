package com.evrara.core.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.text.HtmlCompat;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Fonts, texts, colours, rounded backgrounds and the SDK's private files.
 */
public final class FontHelper {

	private static final String TAG = "APM";

	private FontHelper() {
	}

	/** A rounded rectangle background: stroke width and colour, corner radius (px) and fill colour. */
	public static void setRoundedBackground(View view, int strokeWidth, int strokeColor, int radius, int fill) {
		if (view != null) {
			view.setBackground(rounded(strokeWidth, strokeColor, radius, fill));
		}
	}

	/** Same rounded background, with a darker fill while pressed. */
	public static void setButtonStyle(View view, int strokeWidth, int strokeColor, int radius, int fill) {
		if (view == null) {
			return;
		}
		StateListDrawable states = new StateListDrawable();
		int pressed = Color.argb(Color.alpha(fill), Color.red(fill) * 3 / 4, Color.green(fill) * 3 / 4, Color.blue(fill) * 3 / 4);
		states.addState(new int[] {android.R.attr.state_pressed}, rounded(strokeWidth, strokeColor, radius, pressed));
		states.addState(new int[0], rounded(strokeWidth, strokeColor, radius, fill));
		view.setBackground(states);
	}

	private static GradientDrawable rounded(int strokeWidth, int strokeColor, int radius, int fill) {
		GradientDrawable shape = new GradientDrawable();
		shape.setCornerRadius(radius);
		shape.setColor(fill);
		if (strokeWidth > 0) {
			shape.setStroke(strokeWidth, strokeColor);
		}
		return shape;
	}

	/** Height of the host's top bar that the badge keeps clear of, 0 without one. */
	public static int getTopInset(View topBar) {
		return topBar == null ? 0 : topBar.getHeight();
	}

	/** Writes the object to the app's private file of that name (errors are logged). */
	public static void saveToFile(Context context, String name, Serializable object) {
		try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE))) {
			out.writeObject(object);
		} catch (Exception e) {
			Log.e(TAG, "cannot save " + name, e);
		}
	}

	/** The object saved by saveToFile, or null when there is none or it cannot be read. */
	public static Object readFromFile(Context context, String name) {
		if (!context.getFileStreamPath(name).exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(name))) {
			return in.readObject();
		} catch (Exception e) {
			Log.e(TAG, "cannot read " + name, e);
			return null;
		}
	}

	public static void log(String message) {
		Log.d(TAG, message);
	}

	/** Applies the font resource named by the view's string attribute (styleable[index]), if any. */
	public static void applyFont(TextView view, Context context, AttributeSet attrs, int[] styleable, int index) {
		TypedArray values = context.obtainStyledAttributes(attrs, styleable);
		String name = values.getString(index);
		values.recycle();
		if (name != null) {
			int font = context.getResources().getIdentifier(name, "font", context.getPackageName());
			if (font != 0) {
				view.setTypeface(loadTypeface(context, font));
			}
		}
	}

	/** A font resource, or null when it cannot be loaded. */
	public static Typeface loadTypeface(Context context, int fontRes) {
		try {
			return ResourcesCompat.getFont(context, fontRes);
		} catch (RuntimeException e) {
			Log.e(TAG, "cannot load font " + fontRes, e);
			return null;
		}
	}

	/** "#RRGGBB" or "#AARRGGBB" as ARGB. */
	public static int parseColor(String color) {
		return Color.parseColor(color);
	}

	/** The colour with its alpha (0-255) replaced. */
	public static int withAlpha(int color, int alpha) {
		return (color & 0x00ffffff) | (alpha << 24);
	}

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/** Server text with simple HTML markup. */
	public static CharSequence formatText(String text) {
		return HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY);
	}

	/** The glyph of the picto font for a hexadecimal code point, e.g. "2605"; throws on a bad code. */
	public static String decodeIcon(String iconCode) {
		return new String(Character.toChars(Integer.parseInt(iconCode.trim(), 16)));
	}
}
