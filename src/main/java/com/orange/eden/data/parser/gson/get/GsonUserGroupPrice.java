/*
 * Wraps a price label, parsed by Gson, behind the UserGroupPrice interface.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.Response;
import com.orange.eden.data.model.entity.UserGroupPrice;

public class GsonUserGroupPrice extends Response implements UserGroupPrice {

    /**
     * Starts as an empty string, so getLabel returns "" rather than null when the key is missing.
     * An explicit JSON null still sets it to null.
     */
    @Expose
    @SerializedName("label")
    private String label = "";

    @Override
    public String getLabel() {
        return label;
    }
}
