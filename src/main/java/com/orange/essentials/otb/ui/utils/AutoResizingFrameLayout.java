/*
 * When its width changes, the layout sets LinearLayout params with parent width and a height of
 * nine sixteenths of that width. It then posts a layout request so the new height is applied after
 * the current layout pass.
 */
package com.orange.essentials.otb.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Custom {@link FrameLayout} that resizes itself to a 16/9 ratio when its width changes.
 */
public class AutoResizingFrameLayout extends FrameLayout
{
    //region Constructors
    public AutoResizingFrameLayout(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }
    //endregion

    //region Overridden methods
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // Only a width change resizes, so the later height-only change caused by the new params
        // does not set them again.
        if (w != oldw)
        {
            // Height is truncated: a width of 1080 gives 607.5, stored as 607.
            setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (w * 9f / 16f)));
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    requestLayout();
                }
            });
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }
    //endregion
}
