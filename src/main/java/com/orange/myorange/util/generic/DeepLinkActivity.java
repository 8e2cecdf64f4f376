/*
 * Routes an incoming deep-link URI to a screen and finishes itself on every path without showing
 * any UI. The URI host selects the route. "authentication" forwards the whole URI to
 * MyOrangeActivity. "menu" and "home" restart the app through SplashActivity with the target menu
 * in the extras. Any other host is looked up as a menu code in ConfigManager to open its Activity
 * or Fragment directly, falling back to SplashActivity.
 */
package com.orange.myorange.util.generic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.orange.eden.log.Logger;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.SplashActivity;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.config.ConfigManager;

import java.util.Arrays;
import java.util.List;

public class DeepLinkActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Logger.debug("DeepLinkActivity", "onCreate ");

        Intent intent = getIntent();

        //entrer de deeplink
        String hostDeepLink=null;
        String pathDepLink=null;
        // The launch intent must carry a URI, because getData() is dereferenced without a null
        // check. If the host is null, nothing is started and the activity just finishes.
        Logger.debug("DeepLinkActivity", "deep link host= "+intent.getData().getHost());
        Logger.debug("DeepLinkActivity", "deep link path= "+intent.getData().getPath());
        hostDeepLink = intent.getData().getHost();
        pathDepLink = intent.getData().getPath();
        if (hostDeepLink != null) {
            if (hostDeepLink.equalsIgnoreCase("authentication")) {
                // The URI is passed on unchanged for MyOrangeActivity to read.
                Intent intent2 = new Intent(getBaseContext(), MyOrangeActivity.class);
                intent2.setData(intent.getData());
                startActivity(intent2);

            } else {
                Intent intent3=null;
                String menuName=null;
                String paramName=null;
                if (hostDeepLink.equalsIgnoreCase("menu") || hostDeepLink.equalsIgnoreCase("home")) {
                    // path is /menu[/param]
                    if (pathDepLink != null&& pathDepLink.length()>1) {
                        // A path of "/bills/detail" gives menuName "bills" and paramName "detail".
                        // A path of "/" or an empty path leaves both null, and sections after the
                        // second are ignored.
                        List<String>  sections= Arrays.asList(pathDepLink.substring(1).split("/"));
                        menuName=sections.get(0);
                        if (sections.size()>1) {
                            paramName=sections.get(1);
                        }
                    }
                    Logger.debug("DeepLinkActivity", "launchMyOrange with menu " + menuName);
                    intent3 = new Intent(getBaseContext(), SplashActivity.class);

                    // A "debug" menu name, like a missing one, launches the splash screen with no
                    // target menu.
                    if (menuName != null&&!menuName.equalsIgnoreCase("debug"))
                    { // need to set the target menu :

                        intent3.putExtra("setMenu",menuName);
                        if (paramName!=null) {
                            Logger.debug("DeepLinkActivity", "it has a param "+paramName);
                            intent3.putExtra("param1",paramName);
                        }
                    }
                    // NEW_TASK together with CLEAR_TASK discards the existing task, so the app
                    // starts again from the splash screen.
                    intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getBaseContext().startActivity(intent3);
                } else {
                    // For other hosts only the first path section is kept. It is passed as param1
                    // to an Activity target but not to a Fragment target.
                    if (pathDepLink != null&&pathDepLink.length()>1) {
                        // the first path section is passed as parameter
                        List<String>  sections= Arrays.asList(pathDepLink.substring(1).split("/"));

                        menuName=sections.get(0);

                    }

                    // The host is used as the menu code, and the suffix of the configured class
                    // name decides how it opens. An Activity is started directly; a Fragment is
                    // hosted in GenericFragmentActivity with its class name and menu code. Any
                    // other class, or no class, leaves intent3 null.
                    Class<?> deeplinkClass=ConfigManager.getInstance(this).getMenuClass(hostDeepLink);
                    if (deeplinkClass!=null) {
                        String cname=deeplinkClass.getName();

                        if (cname.endsWith("Activity")) {
                            intent3 = new Intent(getBaseContext(), deeplinkClass);
                            if (menuName!=null) {
                                intent3.putExtra("param1",menuName);
                            }
                        } else if (cname.endsWith("Fragment")) {
                            intent3 = new Intent(getBaseContext(), GenericFragmentActivity.class);
                            intent3.putExtra("fragment_class", deeplinkClass.getName());
                            intent3.putExtra("MENU_CODE", hostDeepLink);
                        }
                    }
                    if (intent3!=null) {
                        intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getBaseContext().startActivity(intent3);
                        ActivityUtils.applyTransition(this);

                    } else {
                        // launch myorange
                        Intent intent2 = new Intent(getBaseContext(), SplashActivity.class);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getBaseContext().startActivity(intent2);
                    }
                }

            }

        }
        // Called on every branch, including a null host, so this routing activity closes right
        // after dispatching.
        finish();
    }
}
