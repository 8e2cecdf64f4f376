/*
 * Holds a name and a reference string as Gson reads them from the keys "name" and "reference";
 * both getters return null for a missing key.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GsonBank {

    @SerializedName(value = "name")
    @Expose
    private String name;
    @SerializedName(value = "reference")
    @Expose
    private String reference;

    public GsonBank() {
    }

    public String getName() {
        return name;
    }

    public String getReference() {
        return reference;
    }

}
