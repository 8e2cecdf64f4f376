/*
 * Holds a name, a type, a validation string and a list of prefilled values read by Gson and
 * exposed through FieldToFill. GsonOption holds a list of these under "listFieldsToFill".
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.model.entity.FieldToFill;

import java.util.List;

public class GsonFieldsToFill implements FieldToFill {

    @SerializedName(value = "name")
    @Expose
    private String name;
    /**
     * This field has no initializer, so getPrefilledValues returns null, not an empty list, when
     * the key is absent.
     */
    @SerializedName(value = "prefilledValues")
    @Expose
    private List<String> prefilledValues;
    @SerializedName(value = "type")
    @Expose
    private String type;
    @SerializedName(value = "validation")
    @Expose
    private String validation;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<String> getPrefilledValues() {
        return prefilledValues;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getValidation() {
        return validation;
    }
}
