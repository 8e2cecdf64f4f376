/*
 * Describes one plan as Gson builds it from a JSON object. Nine keys map one-to-one onto private
 * fields through @SerializedName, and the PlanInfo getters hand them back unchanged. There are no
 * setters or logic, so an instance reflects only what Gson filled in. The string fields are null
 * when their keys are absent.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.model.entity.PlanInfo;

public class GsonPlan implements PlanInfo {

    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("shortDescription")
    private String shortDescription;
    @Expose
    @SerializedName("valueDesc")
    private String valueDesc;
    @Expose
    @SerializedName("terms")
    private String terms;
    @Expose
    @SerializedName("value")
    private String value;
    /**
     * Read from the key complientType into a primitive int. When that key is missing the field
     * stays 0, so getComplientType cannot tell a missing key from a sent 0.
     */
    @Expose
    @SerializedName("complientType")
    private int complientType;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("icon")
    private String icon;

    @Override
    public int getComplientType() {
        return complientType;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getShortDescription() {
        return shortDescription;
    }

    @Override
    public String getTerms() {
        return terms;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String getValueDesc() {
        return valueDesc;
    }
}
