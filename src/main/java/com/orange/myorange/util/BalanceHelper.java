package com.orange.myorange.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.orange.myorange.myaccount.balances.model.AccountBalance;

import java.util.Arrays;

/**
 * The app's preferences (one file, the default shared preferences) and the account last received
 * from the back end, kept there as JSON so that the screens find it after a restart.
 */
public final class BalanceHelper {

    private static final String PREF_ACCOUNT = "account";

    private BalanceHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static String getPreference(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static boolean getPreference(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void setPreference(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setPreference(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** Index in the values array of the value stored under key (defaultValue when none); -1 when it is not in the array. */
    public static int getValueIndex(Context context, String key, String defaultValue, int valuesResId) {
        return Arrays.asList(context.getResources().getStringArray(valuesResId)).indexOf(getPreference(context, key, defaultValue));
    }

    /** The account of the last answer, or null (prospect). */
    public static AccountBalance getAccount(Context context) {
        String json = prefs(context).getString(PREF_ACCOUNT, null);
        return json == null ? null : new Gson().fromJson(json, AccountBalance.class);
    }

    /** Stores the account (null: forget it). */
    public static void setAccount(Context context, AccountBalance value) {
        prefs(context).edit().putString(PREF_ACCOUNT, value == null ? null : new Gson().toJson(value)).apply();
    }
}
