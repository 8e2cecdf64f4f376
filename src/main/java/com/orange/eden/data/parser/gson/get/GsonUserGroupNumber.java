/*
 * Holds one member of a user group read by Gson. It extends Response and exposes msisdn, an int
 * state and the isMaster flag through the UserGroupNumber getters.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.Response;
import com.orange.eden.data.model.entity.UserGroupNumber;

public class GsonUserGroupNumber extends Response implements UserGroupNumber {

    @Expose
    @SerializedName("msisdn")
    private String msisdn;

    /**
     * A primitive int read from the key state. A missing key gives 0, which looks the same as a
     * sent 0.
     */
    @Expose
    @SerializedName("state")
    private int state;

    @Expose
    @SerializedName("isMaster")
    private boolean isMaster;

    @Override
    public boolean getIsMaster() {
        return isMaster;
    }

    @Override
    public String getMsisdn() {
        return msisdn;
    }

    @Override
    public int getState() {
        return state;
    }
}
