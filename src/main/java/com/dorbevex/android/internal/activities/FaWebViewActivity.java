/*
 * Title-less page viewer: onCreate loads the URL from the "EXTRA_FA_URL" extra into a FaWebView
 * and overlays an "X" button at the top right that closes the activity. The back key first steps
 * back through the web view's history and finishes the activity only when no history is left.
 */
package com.dorbevex.android.internal.activities;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dorbevex.android.FaWebView;

public class FaWebViewActivity extends Activity {

    private FaWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features cannot be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        String url = getIntent().getStringExtra("EXTRA_FA_URL");

        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundColor(Color.WHITE);

        webView = new FaWebView(this);
        layout.addView(webView);

        Button button = new Button(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        button.setLayoutParams(lp);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setText("X");
        button.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                FaWebViewActivity.this.finish();
            }
        });
        // Added after the web view, so the RelativeLayout draws it on top of the page.
        layout.addView(button);

        setContentView(layout);
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                    // Returning true consumes the back key, so the default handling does not also
                    // finish the activity.
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
