package com.orange.essentials.termsofuse;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.orange.myorange.R;

/**
 * Shows the terms of use (HTML text) with an Accept and a Decline button, in the theme it is
 * created with. The choice and any link the user opens go to {@link #listener}.
 */
public class TermsOfUseFragment extends Fragment {

    /**
     * Told of the user's choice and of the links opened in the terms.
     */
    public interface TermsListener {
        void onLinkClicked(String url);
        void onAccepted();
        void onDeclined();
    }

    private static final String ARG_THEME = "theme";

    /** Set by the host before the user can act. */
    public TermsListener listener;

    /**
     * @param theme the style the terms are shown with
     */
    public static TermsOfUseFragment newInstance(int theme) {
        TermsOfUseFragment fragment = new TermsOfUseFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_THEME, theme);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater themedInflater = inflater.cloneInContext(
                new ContextThemeWrapper(getActivity(), getArguments().getInt(ARG_THEME)));
        View view = themedInflater.inflate(R.layout.terms_fragment, container, false);

        WebView webView = view.findViewById(R.id.terms_webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                listener.onLinkClicked(url);
                return true;
            }
        });
        webView.loadDataWithBaseURL(null, getString(R.string.terms_content), "text/html", "utf-8", null);

        view.findViewById(R.id.terms_accept_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAccepted();
            }
        });
        view.findViewById(R.id.terms_decline_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeclined();
            }
        });
        return view;
    }
}
