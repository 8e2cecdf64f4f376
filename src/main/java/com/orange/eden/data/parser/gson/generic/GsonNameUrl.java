/*
 * Pairs a name with a url, both read by Gson from keys of the same names, and folds a list of such
 * pairs into a lookup table keyed by name.
 */
package com.orange.eden.data.parser.gson.generic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Hashtable;
import java.util.List;

public class GsonNameUrl {
    @SerializedName(value = "name")
    @Expose
    private String name;

    @SerializedName(value = "url")
    @Expose
    private String url;

    /**
     * Returns null, not an empty table, for a null or empty list. A repeated name keeps the last
     * url, and because Hashtable refuses null, an entry missing its name or url throws
     * NullPointerException.
     */
    public static Hashtable<String, String> convertToHashtable(final List<GsonNameUrl> gsonNameUrls) {
        Hashtable<String, String> hashtable = null;
        if (gsonNameUrls != null && gsonNameUrls.isEmpty() == false) {
            hashtable = new Hashtable<String, String>();
            GsonNameUrl gsonNameUrl;
            for (int i = 0; i < gsonNameUrls.size(); i++) {
                gsonNameUrl = gsonNameUrls.get(i);
                hashtable.put(gsonNameUrl.getName(), gsonNameUrl.getUrl());
            }
        }
        return hashtable;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
