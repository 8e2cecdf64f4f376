/*
 * Reports itself as focused at all times, so any focus check made through these two methods sees
 * the web view as focused whatever its real focus state.
 */
package com.orange.d4m.edo.about;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.webkit.WebView;

/**
 * A WebView whose hasFocus and isFocused methods always return true.
 */
public class ESSAboutAccessibleWebView extends WebView {

    public ESSAboutAccessibleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean hasFocus() {
        return true;
    }

    /**
     * The ExportedProperty annotation keeps this value listed under the focus category when the
     * view hierarchy is inspected.
     */
    @Override
    @ViewDebug.ExportedProperty(category = "focus")
    public boolean isFocused() {
        return true;
    }
}
