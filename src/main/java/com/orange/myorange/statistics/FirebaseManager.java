/*
 * Sends analytics to Firebase, driven by string-array resources named after each event. Every send
 * method first checks isStatActivated, looks up the array resource whose name is the event name,
 * and reads it by position. Item 0 is the Firebase path, item 1 is an optional comma-separated
 * list of parameter names, and item 2 is an optional enabled flag. View and error events are
 * logged as select_content with the path, a category taken from the path's first underscore
 * segment and a content type. Bool and string info events instead set a user property named by the
 * path. Every click overload is routed to sendViewEvent with a null activity, and
 * setStatActivation also switches Firebase collection on or off.
 */
package com.orange.myorange.statistics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import base.client.app.util.ResourceUtils;
import base.client.core.log.Logger;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FirebaseManager extends StatisticsManager {

    /**
     * Stored by init and used by every send method for resource lookups and to get the
     * FirebaseAnalytics instance.
     */
    public Context mContext;

    public FirebaseManager(Context context) {
        super();
        // TAG is replaced before init runs so log lines from this point on carry this class name.
        TAG = FirebaseManager.class.getSimpleName();
        init(context);
    }

    /**
     * Returns the text before the first underscore, used as the event category. For example,
     * "topup_success" gives "topup", a path with no underscore is returned whole, and null or
     * empty gives "nr".
     */
    private String getCategory(String path) {
        String category = null;
        if (path != null && path.length() > 0) {
            String[] split = path.split("_");
            if (split != null && split.length > 0) {
                category = split[0];
            }
        }
        // A path made only of underscores splits to an empty array, so it also ends here and gets
        // "nr".
        if (category == null) {
            // By default, empty or not found path items have nr value
            category = "nr";
        }
        return category;
    }

    @Override
    public void init(Context context) {
        mContext = context;
        super.init(context);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void removeUserId() {

    }

    @SuppressLint("MissingPermission")
    @Override
    public void sendBoolInfoEvent(String name, boolean value) {
        if (isStatActivated()) {
            // A result of 0 or less means no array resource has this name, which is logged as NOT
            // FOUND.
            int resId = ResourceUtils.getArrayResId(mContext,name);
            if (resId > 0) {
                List<String> ids = new ArrayList<>(Arrays.asList(
                        mContext.getResources().getStringArray(resId)));
                boolean enabled = true;
                // Boolean.valueOf is true only for "true" ignoring case, so any other third item
                // such as "yes" or "1" disables the event; arrays with two or fewer items stay
                // enabled.
                if (ids.size() > 2) {
                    enabled = Boolean.valueOf(ids.get(2));
                }
                if (enabled) {
                    String path = ids.get(0);
                    if (!TextUtils.isEmpty(path)) {
                        Logger.verbose(TAG, "sendBoolInfoEvent " + name + "(" + path + ") = " + value);
                        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
                        firebaseAnalytics.setUserProperty(path, Boolean.toString(value));
                    } else {
                        Logger.verbose(TAG, "sendBoolInfoEvent (with extra) " + name
                                + " NOK : path or description is empty, path=" + path);
                    }
                } else {
                    Logger.info(TAG, "sendBoolInfoEvent (with extra) " + name + "DISABLED");
                }
            } else {
                Logger.error(TAG, "sendBoolInfoEvent (with extra) " + name + " NOT FOUND");
            }
        } else {
            Logger.info(TAG, "Statistics are not ready or disabled");
        }
    }

    @Override
    public void sendClickEvent(String name) {
        // Clicks produce the same select_content view event as screens; the parameters keep their
        // order and fill the configured parameter names from the first slot onward.
        sendViewEvent(null, name);
    }

    @Override
    public void sendClickEvent(String name, int headerPushId) {
        // The push id is turned into text so it can be stored as the first configured parameter.
        sendViewEvent(null, name, String.valueOf(headerPushId));
    }

    @Override
    public void sendClickEvent(String name, int headerPushId, boolean isEstimated) {
        sendViewEvent(null, name, String.valueOf(headerPushId));
    }

    @Override
    public void sendClickEvent(String name, String objectId) {
        sendViewEvent(null, name, objectId);
    }

    @Override
    public void sendClickEvent(String name, String objectId, String context) {
        sendViewEvent(null, name, objectId, context);
    }

    @Override
    public void sendClickEvent(String name, String channel, String objectId, String context) {
        sendViewEvent(null, name, channel, objectId, context);
    }

    @Override
    public void sendClickEvent(String name, String channel, String objectId, String context, boolean isEstimated) {
        sendViewEvent(null, name, channel, objectId, context);
    }

    @Override
    public void sendClickEvent(String name, String objectId, String context, boolean isEstimated) {
        sendViewEvent(null, name, objectId, context);
    }

    @Override
    public void sendClickEvent(String name, String objectId, boolean isEstimated) {
        // A null objectId skips the first parameter slot, as in the two-argument overload.
        sendViewEvent(null, name, objectId);
    }

    @Override
    public void sendClickEvent(String name, boolean isEstimated) {
        sendViewEvent(null, name);
    }

    @Override
    public void sendErrorEvent(String name) {
        // With every optional argument null, only the isAlert slot (false) can be added, and only
        // if three or more parameter names are configured.
        sendErrorEvent(name, null, null, false, null, null);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void sendErrorEvent(String name, String errorCode, String errorLib, boolean isAlert, String statusCode, String context) {
        if (isStatActivated()) {
            int resId = ResourceUtils.getArrayResId(mContext,name);
            if (resId > 0) {
                List<String> ids = new ArrayList<>(Arrays.asList(
                        mContext.getResources().getStringArray(resId)));
                boolean enabled = true;
                if (ids.size() > 2) {
                    enabled = Boolean.valueOf(ids.get(2));
                }
                if (enabled) {
                    String path = ids.get(0);
                    String paramString = null;
                    if (ids.size() > 1) {
                        paramString = ids.get(1);
                    }
                    // Names are split on commas and used exactly as written, so "code, lib" would
                    // produce a key with a leading space; an empty second item means no parameters
                    // are added.
                    String[] params = !TextUtils.isEmpty(paramString) ? paramString.split(",") : null;
                    if (!TextUtils.isEmpty(path)) {
                        Logger.verbose(TAG, "sendErrorEvent " + name + "(" + path + ")");
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, path);
                        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, getCategory(path));
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "errorEvent");
                        if (params != null) {
                            if (errorCode != null && params.length > 0 && params[0] != null) {
                                bundle.putString(params[0], errorCode);
                                Logger.verbose(TAG, "with " + params[0] + " = " + errorCode);
                            }
                            if (errorLib != null && params.length > 1 && params[1] != null) {
                                bundle.putString(params[1], errorLib);
                                Logger.verbose(TAG, "with " + params[1] + " = " + errorLib);
                            }
                            // isAlert is a primitive, so unlike the other values it is added
                            // whenever a third parameter name exists, even for plain
                            // sendErrorEvent(name).
                            if (params.length > 2 && params[2] != null) {
                                bundle.putString(params[2], String.valueOf(isAlert));
                                Logger.verbose(TAG, "with " + params[2] + " = " + isAlert);
                            }
                            if (statusCode != null && params.length > 3 && params[3] != null) {
                                bundle.putString(params[3], statusCode);
                                Logger.verbose(TAG, "with " + params[3] + " = " + statusCode);
                            }
                            if (context != null && params.length > 4 && params[4] != null) {
                                bundle.putString(params[4], context);
                                Logger.verbose(TAG, "with " + params[4] + " = " + context);
                            }
                        }
                        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
                        // View and error events share the select_content event name and are told
                        // apart by the content_type value in the bundle.
                        firebaseAnalytics.logEvent("select_content", bundle);
                    } else {
                        Logger.verbose(TAG, "sendErrorEvent (with extra) " + name
                                + " NOK : path or description is null, path=" + path);
                    }
                } else {
                    Logger.info(TAG, "sendErrorEvent " + name + "DISABLED");
                }
            } else {
                Logger.error(TAG, "sendErrorEvent " + name + " NOT FOUND");
            }
        } else {
            Logger.info(TAG, "Statistics are not ready or disabled");
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void sendStringInfoEvent(String name, String value) {
        if (isStatActivated()) {
            int resId = ResourceUtils.getArrayResId(mContext,name);
            if (resId > 0) {
                List<String> ids = new ArrayList<>(Arrays.asList(
                        mContext.getResources().getStringArray(resId)));
                boolean enabled = true;
                if (ids.size() > 2) {
                    enabled = Boolean.valueOf(ids.get(2));
                }
                if (enabled) {
                    String path = ids.get(0);
                    if (!TextUtils.isEmpty(path)) {
                        Logger.verbose(TAG, "sendStringInfoEvent " + name + "(" + path + ") = " + value);
                        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
                        firebaseAnalytics.setUserProperty(path, value);
                    } else {
                        Logger.verbose(TAG, "sendStringInfoEvent (with extra) " + name
                                + " NOK : path or description is empty, path=" + path);
                    }
                } else {
                    Logger.info(TAG, "sendStringInfoEvent (with extra) " + name + "DISABLED");
                }
            } else {
                Logger.error(TAG, "sendStringInfoEvent (with extra) " + name + " NOT FOUND");
            }
        } else {
            Logger.info(TAG, "Statistics are not ready or disabled");
        }
    }

    @Override
    public void sendViewEvent(Activity activity, String name) {
        // The shorter overloads pad the missing parameters with null and end in the five-argument
        // version, where null parameters are simply not added.
        sendViewEvent(activity, name, null);
    }

    @Override
    public void sendViewEvent(Activity activity, String name, String param1) {
        sendViewEvent(activity, name, param1, null);
    }

    @Override
    public void sendViewEvent(Activity activity, String name, String param1, String param2) {
        sendViewEvent(activity, name, param1, param2, null);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void sendViewEvent(Activity activity, String name, String param1, String param2, String param3) {
        if (isStatActivated()) {
            int resId = ResourceUtils.getArrayResId(mContext,name);
            if (resId > 0) {
                List<String> ids = new ArrayList<>(Arrays.asList(
                        mContext.getResources().getStringArray(resId)));
                boolean enabled = true;
                if (ids.size() > 2) {
                    enabled = Boolean.valueOf(ids.get(2));
                }
                if (enabled) {
                    String path = ids.get(0);
                    String paramString = null;
                    if (ids.size() > 1) {
                        paramString = ids.get(1);
                    }
                    String[] params = !TextUtils.isEmpty(paramString) ? paramString.split(",") : null;
                    if (!TextUtils.isEmpty(path)) {
                        Logger.verbose(TAG, "sendViewEvent " + name + "(" + path + ")");
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, path);
                        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, getCategory(path));
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "viewEvent");
                        if (params != null) {
                            // Each value is added only when both it and a name at the same
                            // position exist, so extra values beyond the configured names are
                            // dropped silently.
                            if (param1 != null && params.length > 0 && params[0] != null) {
                                bundle.putString(params[0], param1);
                                Logger.verbose(TAG, "with " + params[0] + " = " + param1);
                            }
                            if (param2 != null && params.length > 1 && params[1] != null) {
                                bundle.putString(params[1], param2);
                                Logger.verbose(TAG, "with " + params[1] + " = " + param2);
                            }
                            if (param3 != null && params.length > 2 && params[2] != null) {
                                bundle.putString(params[2], param3);
                                Logger.verbose(TAG, "with " + params[2] + " = " + param3);
                            }
                        }
                        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
                        firebaseAnalytics.logEvent("select_content", bundle);
                    } else {
                        Logger.verbose(TAG, "sendViewEvent (with extra) " + name
                                + " NOK : path or description is null, path=" + path);
                    }
                } else {
                    Logger.info(TAG, "sendViewEvent (with extra) " + name + "DISABLED");
                }
            } else {
                Logger.error(TAG, "sendViewEvent (with extra) " + name + " NOT FOUND");
            }
        } else {
            Logger.info(TAG, "Statistics are not ready or disabled");
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void setStatActivation(boolean enable) {
        // The base flag is updated first, which is what isStatActivated checks, and Firebase's own
        // collection switch is then set to match, so both stop or resume together.
        super.setStatActivation(enable);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        firebaseAnalytics.setAnalyticsCollectionEnabled(enable);
    }

    @Override
    public void setUserId(String hasMsisdn, String isMainUser) {

    }

}
