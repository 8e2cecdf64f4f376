/*
 * Loads a drawable resource, wraps it with DrawableCompat and tints it, taking the color as a raw
 * ARGB int, a color resource or a ColorStateList resource. getTintedDrawableWithColorId resolves
 * the resource to an int and passes it to getTintedDrawableWithColor. The two-argument
 * getTintedDrawable picks a color from the host app or the theme and then calls one of those two
 * methods.
 */
package com.mitanix.dimelosdk.utilities;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.mitanix.dimelosdk.MitanixResources;

public class DrawableGenerator {

    /**
     * Tint precedence: a host-app color named mitanix_toolbar_background_color, then the theme's
     * colorPrimary, then blue_500. getIdentifier returns 0 when that color is not defined.
     */
    public static Drawable getTintedDrawable(Context context, int resId) {
        int colorId = context.getResources()
            .getIdentifier("mitanix_toolbar_background_color", "color", context.getPackageName());

        if (colorId != 0)
            return getTintedDrawableWithColorId(context, resId, colorId);

        final TypedValue typedValue = new TypedValue();
        // With resolveRefs true the attribute is followed to its final value, and typedValue.data
        // is then used directly as the color int.
        if (context.getTheme().resolveAttribute(MitanixResources.AttrResources.colorPrimary, typedValue, true))
            return getTintedDrawableWithColor(context, resId, typedValue.data);

        return getTintedDrawableWithColorId(context, resId, MitanixResources.ColorResources.blue_500);
    }

    public static Drawable getTintedDrawable(Context context, int resId, int colorId) {
        // A ColorStateList tint can change with the drawable's state, such as pressed or selected,
        // unlike the single color that setTint applies.
        ColorStateList color = ContextCompat.getColorStateList(context, colorId);
        Drawable d = DrawableCompat.wrap(ContextCompat.getDrawable(context, resId));
        DrawableCompat.setTintList(d, color);
        return d;
    }

    public static Drawable getTintedDrawableWithColor(Context context, int resId, int intColor) {
        Drawable d = DrawableCompat.wrap(ContextCompat.getDrawable(context, resId));
        DrawableCompat.setTint(d, intColor);
        return d;
    }

    public static Drawable getTintedDrawableWithColorId(Context context, int resId, int colorId) {
        int intColor = ContextCompat.getColor(context, colorId);
        return getTintedDrawableWithColor(context, resId, intColor);
    }
}
