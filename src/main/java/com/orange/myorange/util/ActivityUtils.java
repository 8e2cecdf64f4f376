package com.orange.myorange.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.orange.eden.Response;
import com.orange.eden.log.Logger;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.Navigator;
import com.orange.myorange.R;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.GenericFragmentActivity;
import com.orange.myorange.util.request.RequestTask;
import com.orange.myorange.util.ui.StatusView;
import com.orange.myorange.web.WebFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Helpers of the screens: language, transitions, opening the screen of a menu code, resources by
 * name, and the common dialogs.
 */
public final class ActivityUtils {

    /** The dialog shown last by the app's dialog helpers. */
    public static Dialog currentDialog;
    /** Roaming status as last set by the roaming screens. */
    public static String status;
    private static final String SESSION_ID = UUID.randomUUID().toString();

    /** Answer of a warning dialog; dontShowAgain is the state of its check box. */
    public interface DialogListener {
        void onConfirm(boolean dontShowAgain);

        default void onCancel(boolean dontShowAgain) {
        }

        default void onBackAction() {
        }
    }

    private ActivityUtils() {
    }

    // ---- language ----

    /**
     * Applies the language chosen by the user (preference "language_key") to the context's
     * resources and the application's, and returns it; without a choice, the current locale.
     */
    public static Locale applyLocale(Context context) {
        String language = BalanceHelper.getPreference(context, "language_key", (String) null);
        Configuration configuration = context.getResources().getConfiguration();
        if (TextUtils.isEmpty(language)) {
            return configuration.locale;
        }
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        updateLocale(context, locale);
        updateLocale(context.getApplicationContext(), locale);
        return locale;
    }

    @SuppressWarnings("deprecation")
    private static void updateLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        if (!locale.equals(configuration.locale)) {
            configuration.setLocale(locale);
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        }
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    // ---- transitions ----

    /** Transition to a screen just started. */
    public static void applyTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /** Transition back, after finish(). */
    public static void applyBackTransition(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /** Closes a screen whose flow goes on in the screen just started (a forward move). */
    public static void closeActivity(Activity activity) {
        activity.finish();
        applyTransition(activity);
    }

    // ---- menus ----

    /**
     * Opens the screen the settings file gives for a menu code: an outside page for the browser
     * types, the dialer for ussd, an activity, or a fragment, shown in the main screen when it asks
     * for it (selectInDrawer), else in its own screen. The caller's extras go along.
     */
    public static void displayMenu(String tag, Activity activity, String menuCode, boolean withTransition, boolean selectInDrawer) {
        ConfigManager config = ConfigManager.getInstance(activity);
        ConfigManager.Menu menu = config.getMenu(menuCode);
        if (menu == null) {
            Logger.error(tag, "no menu " + menuCode);
            return;
        }
        Logger.debug(tag, "displayMenu " + menuCode + " (" + menu.type + ")");
        Navigator.menuCode = menuCode;
        if ("browser".equalsIgnoreCase(menu.type) || "chrometab".equalsIgnoreCase(menu.type)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(menu.url)));
            return;
        }
        if ("ussd".equalsIgnoreCase(menu.type)) {
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(menu.url))));
            return;
        }
        Class<?> menuClass = config.getMenuClass(menuCode);
        if (menuClass != null && Activity.class.isAssignableFrom(menuClass)) {
            Intent intent = new Intent(activity, menuClass);
            copyExtras(activity, intent);
            intent.putExtra("MENU_CODE", menuCode);
            activity.startActivity(intent);
        } else if (activity instanceof MyOrangeActivity && selectInDrawer) {
            // the page in view is the one hidden, whichever code was selected last
            FragmentManager pages = ((FragmentActivity) activity).getSupportFragmentManager();
            for (Fragment page : pages.getFragments()) {
                if (page.getId() == R.id.content && !page.isHidden() && !menuCode.equals(page.getTag())) {
                    config.currentMenuCode = page.getTag();
                }
            }
            GenericFragmentActivity.displayFragment((FragmentActivity) activity, menuCode);
            // added at once, so that a second display of the code (goToHomeMenu) finds the page
            pages.executePendingTransactions();
            config.currentMenuCode = menuCode;
            return;
        } else if (menuClass != null && Fragment.class.isAssignableFrom(menuClass) || "webview".equalsIgnoreCase(menu.type)) {
            Intent intent = new Intent(activity, GenericFragmentActivity.class);
            copyExtras(activity, intent);
            intent.putExtra("MENU_CODE", menuCode);
            activity.startActivity(intent);
        } else {
            Logger.error(tag, "menu " + menuCode + " opens nothing");
            return;
        }
        if (withTransition) {
            applyTransition(activity);
        }
    }

    /**
     * Opens a page in the app's web screen (WebFragment) with a title; config names the web
     * configuration the url comes from. The caller's extras go along, and its "POST_DATA" extra,
     * when there is one, is posted to the page as a form. As with the menus, "chrometab" and
     * "browser" open the page outside the app.
     */
    public static void openWebView(Activity activity, String title, String config, String url, boolean withTransition) {
        Logger.debug("ActivityUtils", "openWebView " + config + ": " + url);
        if ("browser".equalsIgnoreCase(config) || "chrometab".equalsIgnoreCase(config)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return;
        }
        Intent intent = new Intent(activity, GenericFragmentActivity.class);
        copyExtras(activity, intent);
        intent.putExtra("fragment_class", WebFragment.class.getName());
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
        if (withTransition) {
            applyTransition(activity);
        }
    }

    private static void copyExtras(Activity activity, Intent intent) {
        if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            intent.putExtras(activity.getIntent().getExtras());
        }
    }

    // ---- resources by name ----

    /** Text of the string resource of that name, or the name itself when there is none. */
    public static String getStringByName(Context context, String name) {
        if (name == null) {
            return null;
        }
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }

    /** A colour: "#RRGGBB" or the name of a colour resource. */
    public static int getColorByName(Context context, String name) {
        if (name.startsWith("#")) {
            return Color.parseColor(name);
        }
        return context.getResources().getColor(context.getResources().getIdentifier(name, "color", context.getPackageName()));
    }

    /** Id of the drawable of that name, 0 when absent. */
    public static int getDrawableId(Context context, String name) {
        return name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /** Id of the layout of that name, 0 when absent. */
    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    /** Id of the array of that name, 0 when absent. */
    public static int getArrayId(Context context, String name) {
        return name == null ? 0 : context.getResources().getIdentifier(name, "array", context.getPackageName());
    }

    /** The view with the id of that name under root, or null. */
    public static View findViewByName(Context context, View root, String idName) {
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }

    // ---- misc ----

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** An id of this run of the app. */
    public static String getSessionId(Context context) {
        return SESSION_ID;
    }

    /** Distance in metres between two positions (degrees). */
    public static float distance(double latitude1, double longitude1, double latitude2, double longitude2) {
        float[] results = new float[1];
        Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
        return results[0];
    }

    /** Logs each extra of a screen's intent. */
    public static void logExtras(String tag, Bundle extras) {
        for (String key : extras.keySet()) {
            Logger.debug(tag, "extra " + key + "=" + extras.get(key));
        }
    }

    /** Hides the soft keyboard shown for the view. */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Date at which the data of the response was received. */
    public static String getRefreshDate(Context context, Response response) {
        return new SimpleDateFormat(context.getString(R.string.General_Format_Date), applyLocale(context)).format(new Date(timestamp(response)));
    }

    /** Time at which the data of the response was received. */
    public static String getRefreshTime(Context context, Response response) {
        return new SimpleDateFormat(context.getString(R.string.General_Format_Time), applyLocale(context)).format(new Date(timestamp(response)));
    }

    private static long timestamp(Response response) {
        return response != null && response.getTimestamp() > 0 ? response.getTimestamp() : System.currentTimeMillis();
    }

    /** A time formatted with the date or time pattern of the string resource formatResId. */
    public static String formatDate(Context context, int formatResId, long time) {
        return new SimpleDateFormat(context.getString(formatResId), applyLocale(context)).format(new Date(time));
    }

    /** A date of the back end (see parseDate) formatted with the pattern of the string resource formatResId. */
    public static String formatDate(Context context, int formatResId, String date) {
        return formatDate(context, formatResId, parseDate(context, date).getTime());
    }

    /** A date of the back end (yyyy-MM-dd'T'HH:mm:ss, or yyyy-MM-dd); the current time when it can't be read. */
    public static Date parseDate(Context context, String value) {
        for (String pattern : new String[] {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(value);
            } catch (ParseException | NullPointerException e) {
                // next pattern
            }
        }
        Logger.warn("ActivityUtils", "unreadable date " + value);
        return new Date();
    }

    // ---- dialogs ----

    /** Closes the dialog shown last. */
    public static void dismissCurrentDialog() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = null;
    }

    private static Dialog show(AlertDialog.Builder builder) {
        currentDialog = builder.create();
        currentDialog.show();
        return currentDialog;
    }

    /** A title and a message with OK. */
    public static void showMessageDialog(Context context, int titleResId, int messageResId) {
        show(new AlertDialog.Builder(context).setTitle(titleResId).setMessage(messageResId)
                .setPositiveButton(R.string.General_Buttons_Ok_btn, null));
    }

    /** A message with a "don't show again" check box, OK and, when withCancel, Cancel. */
    public static void showWarningDialog(Context context, int messageResId, final DialogListener listener, boolean withCancel) {
        showCheckDialog(context, context.getString(messageResId), listener, withCancel);
    }

    /** Warning before a link opens outside the app. */
    public static void showWebWarning(Context context, DialogListener listener) {
        showCheckDialog(context, context.getString(R.string.PopUp_WebWarning_Msg), listener, true);
    }

    private static void showCheckDialog(Context context, String message, final DialogListener listener, boolean withCancel) {
        View content = View.inflate(context, R.layout.warning_dialog, null);
        final CheckBox check = content.findViewById(R.id.dont_show_again);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setView(content)
                .setPositiveButton(R.string.General_Buttons_Ok_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm(check.isChecked());
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onBackAction();
                    }
                });
        if (withCancel) {
            builder.setNegativeButton(R.string.General_Buttons_Cancel_btn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onCancel(check.isChecked());
                }
            });
        }
        show(builder);
    }

    /**
     * Shows an error on the StatusView of an error screen: the message (when empty, the text of the
     * error code: no connection for 528, else a technical error) and the detail below it.
     */
    public static void showError(Activity activity, StatusView statusView, boolean reload, int errorCode, String message, String detail) {
        if (TextUtils.isEmpty(message)) {
            message = activity.getString(errorCode == 528 ? R.string.General_Messages_NoConnection : R.string.GenericErrors_TechnicalError_desc);
        }
        statusView.setMessage(message);
        statusView.setDescription(detail);
        statusView.setState(StatusView.State.WARNING);
    }

    /** The outcome of an action that keeps the user on the screen: the acknowledgement or the error message. */
    public static void showResult(Activity activity, int status, String ackMessage, String errorMessage, Response response) {
        String message = status == 0 ? ackMessage : TextUtils.isEmpty(errorMessage) ? activity.getString(R.string.GenericErrors_TechnicalError_desc) : errorMessage;
        show(new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(R.string.General_Buttons_Ok_btn, null));
    }

    /** "No connection" message; Retry sends the request again when there is one. */
    public static void showNoConnectionError(final RequestTask task, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(R.string.General_Messages_Sorry)
                .setMessage(R.string.General_Messages_NoConnection)
                .setNegativeButton(R.string.General_Buttons_Cancel_btn, null);
        if (task != null) {
            builder.setPositiveButton(R.string.General_Buttons_Retry_btn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    task.refresh();
                }
            });
        }
        show(builder);
    }
}
