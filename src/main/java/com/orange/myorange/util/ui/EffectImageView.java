package com.orange.myorange.util.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.orange.myorange.R;

/**
 * An ImageView that wraps its image in an {@link EffectDrawable} to tint it.
 * <p>The default color comes from {@code EffectImageView_defaultColor} and the effect color from
 * {@code EffectImageView_effectColor}; the selected state is forwarded to the effect drawable.</p>
 */
public class EffectImageView extends ImageView {

    /**
     * Overwritten by the effectColor attribute when it is set; read only when an effect drawable
     * is built or refreshed.
     */
    int effectColor = Color.WHITE;
    private int defaultColor = Color.WHITE;
    private boolean defaultColorUnset = true;
    /**
     * Stays false while the ImageView constructor runs, so a drawable set from XML during super()
     * is passed on unwrapped; the constructor re-applies it once the colors are read.
     */
    private boolean constructed = false;

    private EffectDrawable effectDrawable;
    private Drawable originalDrawable;

    public EffectImageView(Context context) {
        super(context);
        constructed = true;
    }

    public EffectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EffectImageView);
        try {
            ColorStateList c = array.getColorStateList(R.styleable.EffectImageView_defaultColor);
            if (c != null) {
                defaultColorUnset = false;
                defaultColor = c.getDefaultColor();
            }
            c = array.getColorStateList(R.styleable.EffectImageView_effectColor);
            if (c != null) {
                effectColor = c.getDefaultColor();
            }
        } finally {
            array.recycle();
        }
        // Must be set before re-applying the drawable below, or setImageDrawable would take the
        // unwrapped branch again.
        constructed = true;

        Drawable d = getDrawable();
        if (d != null) {
            setImageDrawable(d);
        }
        if (!defaultColorUnset) {
            setColorFilter(defaultColor);
        }
    }

    public final void updateEffect(){
        Drawable d = getDrawable();
        if(d != null) {
            // The wrapper is built from a fresh instance from the constant state, not from the
            // drawable being shown.
            final boolean wrapped = d == effectDrawable;
            if (!wrapped) {
                originalDrawable = d;
            }
            d = originalDrawable.getConstantState().newDrawable();
            if (!wrapped) {
                effectDrawable = new EffectDrawable(d, effectColor, defaultColor, defaultColorUnset);
                effectDrawable.setSelected(false);
            } else {
                // Reuses the existing wrapper and rebuilds both filters from the current colors,
                // so setDefaultColor changes show up here.
                effectDrawable.defaultColorUnset = defaultColorUnset;
                effectDrawable.effectFilter = new PorterDuffColorFilter(effectColor, PorterDuff.Mode.SRC_ATOP);
                effectDrawable.defaultFilter = new PorterDuffColorFilter(defaultColor, PorterDuff.Mode.SRC_ATOP);
                // Re-applies the wrapper's selected state to the view and the wrapper.
                setSelected(effectDrawable.selected);
            }
            super.setImageDrawable(effectDrawable);
            // The view-level filter is set only when a default color was given; otherwise any
            // existing filter is left as is.
            if (!defaultColorUnset) {
                setColorFilter(defaultColor);
            }
        }
    }

    /**
     * Sets the default color used to tint the image.
     * It is applied by the next {@link #updateEffect()}.
     *
     * @param defaultColor The color to tint the icon.
     */
    public final void setDefaultColor(int defaultColor) {
        defaultColorUnset = false;
        this.defaultColor = defaultColor;
    }

    /**
     * Sets a drawable as the content of this ImageView.
     * <p>Also wraps this "new" drawable in a new effect drawable.</p>
     *
     * @param originalDrawable The new drawable.
     */
    @Override
    public void setImageDrawable(Drawable originalDrawable) {
        // Wraps only a drawable different from the last one wrapped, and only after construction;
        // any other call passes the drawable to ImageView as given.
        if (originalDrawable != null && (this.originalDrawable == null || this.originalDrawable != originalDrawable) && constructed) {
            this.originalDrawable = originalDrawable;
            final Drawable newDrawable = originalDrawable.getConstantState().newDrawable();
            // Carries the selected state over to the new wrapper, so swapping images keeps the
            // highlight.
            boolean selected = effectDrawable != null && effectDrawable.selected;
            effectDrawable = new EffectDrawable(newDrawable, effectColor, defaultColor, defaultColorUnset);
            effectDrawable.setSelected(selected);
            super.setImageDrawable(effectDrawable);
            if (!defaultColorUnset) {
                setColorFilter(this.defaultColor);
            }
        } else {
            super.setImageDrawable(originalDrawable);
        }
    }

    @Override
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);
        // No wrapper exists before the first drawable is wrapped; only the view state changes
        // then.
        if(effectDrawable != null){
            effectDrawable.setSelected(isSelected);
        }
    }

}
