/*
 * Runs the explicit authentication journey inside a WebView and reports the outcome to the
 * activity that started it. onCreate builds the start URL from two string resources placed around
 * an encoded device locator, then loads it through JourneyWebViewClient. That client intercepts
 * every navigation. Ordinary URLs are loaded in the same WebView. A URL starting with the
 * production or pre-production base URL, chosen by ApiRequestManager.serverMode, ends the journey.
 * On that end URL the client looks for a wassup cookie, stores it through EdenCookieHelper, and
 * finishes with RESULT_OK if one was found or RESULT_CANCELED otherwise.
 */
package com.orange.myorange.util.authent;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orange.eden.EdenDeviceHelper;
import com.orange.eden.cookie.EdenCookieHelper;
import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.Navigator;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.request.ApiRequestManager;
import com.orange.myorange.util.ui.StatusView;

import java.io.UnsupportedEncodingException;
import java.net.HttpCookie;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

public class MobileConnectActivity extends Activity {
    private String logTag = "MobileConnectActivity";
    
    // URL of the webview where the connection take place
    private String webViewUrl;

    // WebView element used in the activity
    private WebView webView;
    
    // loading page indicator
    private StatusView pageState = null;

    /**
     * Back first steps through the WebView history. Only with no page left does the activity
     * close, and then no result has been set, so the caller receives the default cancelled result.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            // There is some history displayed go back
            webView.goBack();
        } else {
            // the history is empty, exit normaly
            super.onBackPressed();
        }
    }

    // Class used to display the pages inside the current application
    // and also detect the end of the webview workflow
    final class JourneyWebViewClient extends WebViewClient {
        /**
         * Always returns true, so the WebView never loads a URL on its own. Each URL is either
         * loaded explicitly with loadUrl or ends the journey by finishing the activity.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.error(logTag, "shouldOverrideUrlLoading :" + url);
            boolean authSuccess = false;
            // Get The cookies from the default cookie manager
            CookieManager cookieManager = CookieManager.getInstance();
            // The cookies are those CookieManager holds for the target URL. Only whether any exist
            // is logged here, not their contents.
            String cookies = cookieManager.getCookie(url);
            Log.d(logTag, "Cookies present:" + (cookies != null));
            if ((ApiRequestManager.serverMode
            		.equalsIgnoreCase("FROM_EDEN_PROD_MODE")
                    && (url.startsWith(getString(AppResources.StringRes.prod_base_url))
                    || url.startsWith("http://" + getString(AppResources.StringRes.prod_base_url))
                    || url.startsWith("https://" + getString(AppResources.StringRes.prod_base_url)))
                    )
                    || 
                    (ApiRequestManager.serverMode
            		.equalsIgnoreCase("FROM_EDEN_PREPROD_MODE")
                    && (url.startsWith(getString(AppResources.StringRes.preprod_base_url))
                    || url.startsWith("http://" + getString(AppResources.StringRes.preprod_base_url))
                    || url.startsWith("https://" + getString(AppResources.StringRes.preprod_base_url)))
                    )
                    ) {
                // We detect the end of the "mobile connect" journey
                Log.d(logTag, "End of mobile connect journey");
                // An access_denied error skips the cookie search and falls through to the
                // cancelled result below.
                if (url.contains("error=access_denied")) {
                    // access is denied by the user
                    Log.d(logTag, "Error detected");
                } else {
                    Log.d(logTag, "Success - looking for wassup cookie");
                    // The cookie string is split on "; " into name=value items. With no cookies at
                    // all, authSuccess stays false.
                    if (cookies != null) {
                        // As it is a success we are looking for the wassup cookie
                        // and decode it
                        List<String> cookieItems = Arrays.asList(cookies.split("; "));
                        for (int i = 0; i < cookieItems.size(); i++) {
                            String cookie = cookieItems.get(i);
                            // The limit of 2 keeps any '=' inside the value. For example,
                            // "wassup=ab=c" gives the name "wassup" and the value "ab=c".
                            String[] cookieParts = cookie.split("=", 2);
                            // a cookie without value has no second part
                            if (cookieParts.length < 2) {
                                continue;
                            }
                            
                            String cookieName = cookieParts[0];
                            String cookieValue = cookieParts[1];
                            Logger.debug(logTag, "cookie " + cookieName);
                            // The name is compared ignoring case. Each matching item is handled in
                            // turn, so several wassup items would each be stored.
                            if (cookieName.equalsIgnoreCase("wassup")) {
                                // wassup cookie present -> the mobile connect authentication is success
                                authSuccess = true;

                                // decode the cookie just for debug information
                                byte[] rawCookie = EdenCookieHelper.decodeCookie(cookieValue);
                                String decodedWassup = new String(rawCookie);
                                Logger.debug(logTag, "decoded wassup cookie length = " + decodedWassup.length());
                                // The cached cookie is cleared before the new one is set and
                                // persisted. The stored cookie carries the raw encoded value, not
                                // the decoded text.
                                EdenCookieHelper.clearCachedCookie();
                                HttpCookie retrievedCookie = new HttpCookie(cookieName, cookieValue);
                                // If the URL cannot be parsed, the exception is only printed and
                                // the cookie is still stored with the initial host value as its
                                // domain.
                                String host = "";
                                try {
                                    host = (new URL(url)).getHost();
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                }
                                Logger.debug(logTag, "decoded wassup cookie domain = " + host);
                                retrievedCookie.setDomain(host);
                                EdenCookieHelper.setCookie(retrievedCookie);
                                EdenCookieHelper.persistCookie(retrievedCookie, MobileConnectActivity.this);
                            }
                        }
                    }
                    // setResult must precede finish for the caller to receive RESULT_OK. The
                    // original launch intent is returned as the result data.
                    if (authSuccess) {
                        // authentication is success
                        // jump back to the first calling activity 
                        MobileConnectActivity.this.setResult(Activity.RESULT_OK, getIntent());
                        MobileConnectActivity.this.finish();
                        return true;
                    }
                }
                // the authentication has failed
                MobileConnectActivity.this.setResult(Activity.RESULT_CANCELED, getIntent());
                // Reached on access_denied, when there are no cookies, or when no wassup cookie
                // was found; the result set just above is RESULT_CANCELED.
                MobileConnectActivity.this.finish();
                
            } else {
                // usual navigation just load the new page inside the webview
                webView.loadUrl(url);
            }
            return true;
        }

        JourneyWebViewClient() {
        }

        /**
         * A load error is only logged. The activity is not finished, so the journey does not end
         * on an error.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.error(logTag, "onReceivedError : " + errorCode + " - " + description + " - " + failingUrl);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * The indicator is set to LOADED after every finished page, starting with the first one
         * loaded in onCreate.
         */
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // stop the loading indicator
            pageState.setState(StatusView.State.LOADED);
        }
    }

    // Method called when the Activity is created
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.applyLocale((Context) this);
        // Implicit mode is switched off as soon as the explicit journey starts, whatever its
        // outcome.
        ConfigManager.getInstance(this).setImplicitMode(false);
        // mobile connect is done inside the app !!
    	setContentView(AppResources.LayoutRes.authexplicit_web_view);

        // change the current page state
        pageState = new StatusView(this, findViewById(AppResources.IdRes.waiting_layout), findViewById(AppResources.IdRes.empty_view),
                findViewById(AppResources.IdRes.web_view));
        // The indicator starts in LOADING and is only moved to LOADED by onPageFinished.
        pageState.setState(StatusView.State.LOADING);

        // build the mobile connect URL
		String strDomPXSX = getResources().getString(AppResources.StringRes.mobile_connect_url_px);
		EdenDeviceHelper.init(this);
		String urlLocator = EdenDeviceHelper.getUrlLocator();
		String strContDomSX = getResources().getString(AppResources.StringRes.mobile_connect_url_sx);
		// The locator is URL-encoded twice and the whole URL is then decoded once, so the locator
		// stays encoded once: "/" becomes "%2F", then "%252F", then "%2F" again. The decode also
		// applies to both resource parts, so any percent-escapes they contain are decoded too.
		String webViewUrl2 = strDomPXSX 
				+ URLEncoder.encode(URLEncoder.encode(urlLocator))
				+ strContDomSX; 
        
        if (webViewUrl2 != null) {
            try {
                // If utf-8 were reported as unsupported, the built URL would be used undecoded.
                webViewUrl = URLDecoder.decode(webViewUrl2, "utf-8");
            } catch (UnsupportedEncodingException e) {
            	webViewUrl=webViewUrl2;
            }
        }
        Logger.debug(logTag, "webViewUrl=" + webViewUrl);
        
        // Prepare the webview to run correctly
        webView = (WebView) findViewById(AppResources.IdRes.web_view);
        // The client is installed before loadUrl, so the very first page already goes through
        // shouldOverrideUrlLoading. JavaScript and DOM storage are enabled right after the load
        // call.
        webView.setWebViewClient(new JourneyWebViewClient());
        webView.loadUrl(webViewUrl);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
    }
    
    /**
     * The WebView cache, including its disk files, is cleared every time the activity pauses.
     */
    public void onPause(){
    	super.onPause();
    	Navigator.activityPaused(this);
    	webView.clearCache(true); 
    	
    }

    /**
     * Reports the resume to Navigator, matching the activityPaused call in onPause.
     */
    protected void onResume() {
        super.onResume();
        Navigator.activityResumed(this);
    }
}
