package com.orange.myorange.myaccount.orangemoney;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The mobile-money settings kept in the app's preferences ("myOrangePref"): the recipient rules
 * ("loki..." keys) that the configuration request of the mobile-money back end answers.
 */
public final class PreferenceUtils {

    /** The preferences file (the transfer screen reads the country codes from it directly). */
    public static final String PREFS = "myOrangePref";

    private PreferenceUtils() {
    }

    /** A stored text, or defValue. */
    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /** A stored flag, or defValue. */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    /**
     * Stores the configuration answer: its texts and flags under their own names; each country of
     * "lokiInternationalTransferCountries" as its code in the set "lokiInternationalTransferCountryCodes"
     * and its regex and template under "lokiInternationalTransferRecipientValidationRegex" and
     * "lokiInternationalTransferMsisdnE164Template" followed by the code.
     */
    public static void storeConfiguration(Context context, JSONObject configuration) {
        SharedPreferences.Editor editor = prefs(context).edit();
        Iterator<String> keys = configuration.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = configuration.opt(key);
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            }
        }
        JSONArray countries = configuration.optJSONArray("lokiInternationalTransferCountries");
        Set<String> codes = new HashSet<>();
        for (int i = 0; countries != null && i < countries.length(); i++) {
            JSONObject country = countries.optJSONObject(i);
            String code = country.optString("code");
            codes.add(code);
            editor.putString("lokiInternationalTransferRecipientValidationRegex" + code, country.optString("regex"));
            editor.putString("lokiInternationalTransferMsisdnE164Template" + code, country.optString("template"));
        }
        editor.putStringSet("lokiInternationalTransferCountryCodes", codes);
        editor.apply();
    }

    /** Whether the mobile-money requests name the wallet by the line's number (the back end has no session of its own for it). */
    public static boolean useAccountForSession(Context context) {
        return getBoolean(context, "lokiUseAccountForSession", false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
