/*
 * Holds one option value that Gson reads from JSON. It maps the keys value, id and activated onto
 * private fields and exposes them read-only through the OptionValue interface. There are no
 * setters, so activated stays false when the payload omits it.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.model.entity.OptionValue;

public class GsonOptionValues implements OptionValue {
    @Expose
    @SerializedName("value")
    private String value;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("activated")
    private boolean activated;

    @Override
    public boolean getActivated() {
        return activated;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String getId() {
        return id;
    }
}
