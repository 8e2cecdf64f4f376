/*
 * Holds a type string and a list of GsonNameValue entries read by Gson. Because GsonNameValue
 * implements AccountDetail, getValues can return the list as AccountDetail items without copying.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.model.entity.AccountDetail;
import com.orange.eden.data.model.entity.MetaData;
import com.orange.eden.data.parser.gson.generic.GsonNameValue;

import java.util.List;

public class GsonMetaData implements MetaData {

    @SerializedName(value = "type")
    @Expose
    private String type;
    /**
     * This field has no initializer, so getValues returns null when "values" is absent.
     */
    @SerializedName(value = "values")
    @Expose
    private List<? extends GsonNameValue> values;

    @Override
    public String getType() {
        return type;
    }

    @Override
    public List<? extends AccountDetail> getValues() {
        return values;
    }

}
