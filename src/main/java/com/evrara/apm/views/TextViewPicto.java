/*
 * TextView whose one-argument setTypeface ignores the typeface passed in and loads the
 * apm_appsmiles font resource instead, so that font replaces the requested one.
 */
package com.evrara.apm.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evrara.apm.AppResources;
import com.evrara.core.util.FontHelper;

public class TextViewPicto extends TextView {

	public TextViewPicto(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setTypeface(Typeface tf) {
		super.setTypeface(FontHelper.loadTypeface(getContext(), AppResources.font.apm_appsmiles));
	}
}
