/*
 * Pairs a name with a value read by Gson and exposes the pair as an AccountDetail. GsonAccount and
 * GsonMetaData hold lists of it, and a static helper folds such a list into a table keyed by name.
 */
package com.orange.eden.data.parser.gson.generic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.model.entity.AccountDetail;

import java.util.Hashtable;
import java.util.List;

public class GsonNameValue implements AccountDetail {
    @SerializedName(value = "name")
    @Expose
    private String name;

    @SerializedName(value = "value")
    @Expose
    private String value;

    /**
     * Returns null for a null or empty list. Otherwise the last entry wins on a repeated name, so
     * [a=1, a=2] yields {a=2}, and a null name or value throws NullPointerException from
     * Hashtable.
     */
    public static Hashtable<String, String> convertToHashtable(final List<GsonNameValue> gsonNameValues) {
        Hashtable<String, String> hashtable = null;
        if (gsonNameValues != null && gsonNameValues.isEmpty() == false) {
            hashtable = new Hashtable<String, String>();
            GsonNameValue gsonNameValue;
            for (int i = 0; i < gsonNameValues.size(); i++) {
                gsonNameValue = gsonNameValues.get(i);
                hashtable.put(gsonNameValue.getName(), gsonNameValue.getValue());
            }
        }
        return hashtable;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
