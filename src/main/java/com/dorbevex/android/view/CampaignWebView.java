/*
 * Wraps a FaWebView in a frame, either filling it or as a centered popup over a dimmed background,
 * and routes every link through its WebViewClient. Web links load in place; any other link sets
 * closeRequested and calls the adapter's onClose, after non-close links have been passed to the
 * message handler with their query parameters.
 */
package com.dorbevex.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.norlenor.internal.FaInternalComponent;
import com.norlenor.internal.NorleNorInternal;
import com.dorbevex.android.FaWebView;
import com.dorbevex.android.internal.AnalyticsHub;
import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.data.campaign.template.InAppDisplay;
import com.dorbevex.android.webview.CurrentCampaignAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows an in-app campaign page, full screen or as a centered popup of the display's size.
 * A link to {@code dorbevex://close} closes it; a link with another non-web scheme goes to the
 * message handler and closes it; web links open in the view.
 */
public class CampaignWebView extends FrameLayout {

    /**
     * Set true by the first non-web link and never reset here.
     */
    public boolean closeRequested;
    private final WebView webView;

    @SuppressLint("ViewConstructor")
    public CampaignWebView(final Context context, final boolean fullscreen, final InAppDisplay display, final String url,
                           final CurrentCampaignAdapter adapter) {
        super(context);
        webView = new FaWebView(context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String link) {
                final Uri uri = Uri.parse(link);
                // Returning false lets the WebView load http and https itself; a link with no
                // scheme has a null scheme and falls through to closing.
                if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
                    return false;
                }
                if (!link.startsWith("dorbevex://close")) {
                    openLink(context, link, uri);
                }
                closeRequested = true;
                adapter.onClose();
                return true;
            }
        });
        final LayoutParams params;
        // The popup needs a display; without one the view falls back to full size. Alpha 128 of
        // 255 dims the area around the popup to half-black.
        if (fullscreen || display == null) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } else {
            setBackgroundColor(Color.argb(128, 0, 0, 0));
            params = new LayoutParams(Configuration.dpToPx(display.getWidth()), Configuration.dpToPx(display.getHeight()), Gravity.CENTER);
        }
        addView(webView, params);
        // With a null url nothing loads; getWebView lets a caller load content instead.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    private static void openLink(final Context context, final String link, final Uri uri) {
        final Map<String, String> params = new HashMap<>();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        NorleNorInternal.componentInit(new FaInternalComponent() {
            @Override
            public void init(final AnalyticsHub hub) {
                hub.messageHandler.onInAppMessageClicked(context, link, params);
            }
        });
    }
}
