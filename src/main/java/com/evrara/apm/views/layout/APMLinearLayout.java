/*
 * Exposes the view's horizontal position as a fraction of its own width, through a getter and
 * setter pair named xFraction.
 */
package com.evrara.apm.views.layout;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout surchargé pour remonter getXFraction et setXFraction
 *
 */
public class APMLinearLayout extends LinearLayout
{
    public APMLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public float getXFraction()
    {
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
        {
            // For x = 540 and width 1080 this returns 0.5. Below Honeycomb it returns 0, since
            // getX is not available there.
            return getX() / getWidth();
        }
        return 0;
    }

    public void setXFraction(float xFraction)
    {
        final int width = getWidth();

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
        {
            // Before layout the width is 0, so a fixed fallback position replaces the product.
            // Below Honeycomb the view is not moved.
            setX((width > 0) ? (xFraction * width) : -9999);
        }
    }

}
