/*
 * TextView whose constructor applies, through FontHelper, the font given by the apm_font_text
 * attribute of the TextViewFont styleable.
 */
package com.evrara.apm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evrara.apm.AppResources;
import com.evrara.core.util.FontHelper;

public class TextViewFont extends TextView {

    public TextViewFont(Context context, AttributeSet attrs) {
        super(context, attrs);

        FontHelper.applyFont(this, context, attrs, AppResources.styleable.TextViewFont,
                AppResources.styleable.TextViewFont_apm_font_text);

    }

}
