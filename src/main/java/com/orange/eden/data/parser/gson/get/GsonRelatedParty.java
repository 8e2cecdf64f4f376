/*
 * Maps the msisdn and type keys of a JSON object onto two fields and returns them through the
 * RelatedParty getters.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.model.entity.RelatedParty;

public class GsonRelatedParty implements RelatedParty {
    @Expose
    @SerializedName("msisdn")
    private String msisdn;
    @Expose
    @SerializedName("type")
    private String type;

    @Override
    public String getMsisdn() {
        return msisdn;
    }

    @Override
    public String getType() {
        return type;
    }
}
