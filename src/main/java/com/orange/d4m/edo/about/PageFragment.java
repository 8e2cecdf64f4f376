package com.orange.d4m.edo.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/**
 * One about page: the content at the page's URL in a web view. A new view shows the page selected
 * in the parent {@link ContentListener}; links are handed to the title listener.
 */
public class PageFragment extends Fragment {

    /** Implemented by the fragment holding the page. */
    public interface ContentListener {
        AboutManager getAboutManager();
        int getSelectedIndex();
    }

    public ESSAboutContainerFragment.TitleListener titleListener;

    private WebView webView;
    private String url;

    /**
     * Shows the content at this URL (when the view is next created if it does not exist yet).
     */
    public void setUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        } else {
            this.url = url;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about_page_fragment, container, false);
        webView = view.findViewById(R.id.about_page_webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                if (titleListener == null) {
                    return false;
                }
                titleListener.setSubtitle(link);
                return true;
            }
        });

        String pageUrl = url;
        url = null;
        if (pageUrl == null) {
            ContentListener listener = (ContentListener) getParentFragment();
            pageUrl = listener.getAboutManager().getPageUrl(listener.getSelectedIndex());
        }
        webView.loadUrl(pageUrl);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView = null;
    }
}
