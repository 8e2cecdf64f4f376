/*
 * Describes one data-share recipient as parsed by Gson. It extends Response and implements
 * ShareDataRecipient, whose getters return the six parsed fields unchanged. Volumes come in two
 * shapes: a double read from the n-prefixed key and a String read from the unprefixed key.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.Response;
import com.orange.eden.data.model.entity.ShareDataRecipient;

public class GsonShareDataRecipientDetail extends Response implements ShareDataRecipient {

    @Expose
    @SerializedName("msisdn")
    private String msisdn;

    /**
     * Gson parses a JSON number for this double. Without the key it stays 0.0, the same value as a
     * real zero volume.
     */
    @Expose
    @SerializedName("nRemainingVolume")
    private double nRemainingVolume;

    @Expose
    @SerializedName("nSharedVolume")
    private double nSharedVolume;

    @Expose
    @SerializedName("remainingVolume")
    private String remainingVolume;

    @Expose
    @SerializedName("validity")
    private String validity;

    /**
     * A primitive boolean, so a missing warnBySMS key reads as false in getWarnBySMS.
     */
    @Expose
    @SerializedName("warnBySMS")
    private boolean warnBySMS;

    @Override
    public String getMsisdn() {
        return msisdn;
    }

    @Override
    public double getNRemainingVolume() {
        return nRemainingVolume;
    }

    @Override
    public double getNSharedVolume() {
        return nSharedVolume;
    }

    @Override
    public String getRemainingVolume() {
        return remainingVolume;
    }

    @Override
    public String getValidity() {
        return validity;
    }

    @Override
    public boolean getWarnBySMS() {
        return warnBySMS;
    }
}
