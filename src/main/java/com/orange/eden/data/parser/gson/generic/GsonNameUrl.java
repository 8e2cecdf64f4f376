package com.orange.eden.data.parser.gson.generic;

import com.google.a.a.a;
import com.google.a.a.c;

import java.util.Hashtable;
import java.util.List;

public class GsonNameUrl {
    @c(a = "name")
    @a
    private String name;

    @c(a = "url")
    @a
    private String url;

    /**
     * Returns null, not an empty table, for a null or empty list. Later entries overwrite earlier
     * ones with the same name. A null name or url makes Hashtable.put throw NullPointerException.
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
