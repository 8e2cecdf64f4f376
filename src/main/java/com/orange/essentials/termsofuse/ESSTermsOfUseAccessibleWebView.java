/*
 * A WebView that always reports itself as focused: hasFocus and the exported focus property
 * isFocused both return true whatever the real focus state.
 */
package com.orange.essentials.termsofuse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.webkit.WebView;

public class ESSTermsOfUseAccessibleWebView extends WebView {

    public ESSTermsOfUseAccessibleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean hasFocus() {
        return true;
    }

    @ViewDebug.ExportedProperty(category = "focus")
    @Override
    public boolean isFocused() {
        return true;
    }
}
