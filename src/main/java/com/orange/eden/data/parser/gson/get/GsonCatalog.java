/*
 * Holds a name and a reference read by Gson from the keys "name" and "reference". The reference is
 * returned by geReference, and either value is null when its key is missing.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GsonCatalog {
    @SerializedName(value = "name")
    @Expose
    private String name;
    @SerializedName(value = "reference")
    @Expose
    private String reference;

    public GsonCatalog() {
    }

    public String geReference() {
        return reference;
    }

    public String getName() {
        return name;
    }

}
