/*
 * Describes the user-group option as parsed by Gson. It nests a GsonUserGroupPrice under price,
 * and two lists of GsonUserGroupNumbers for groups the user is master of or member of. The
 * counters start at -1 and the lists start as null, so callers can detect keys the payload left
 * out.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.Response;
import com.orange.eden.data.model.entity.UserGroup;

import java.util.List;

public class GsonUserGroups extends Response implements UserGroup {

    @Expose
    @SerializedName("label")
    private String label;

    /**
     * A nested object. It stays null when the key is missing, and only then does
     * GsonUserGroupPrice's empty-string label default apply to nothing.
     */
    @Expose
    @SerializedName("price")
    private GsonUserGroupPrice price;

    /**
     * Keeps -1 unless nTotalAvailable is present. This lets -1 mean not sent, while 0 means none
     * available; nTotalFree below follows the same rule.
     */
    @Expose
    @SerializedName("nTotalAvailable")
    private int nTotalAvailable = -1;

    @Expose
    @SerializedName("nTotalFree")
    private int nTotalFree = -1;

    @Expose
    @SerializedName("optionID")
    private String optionID;

    /**
     * Null when absent, and an empty list only when the payload sends []. getMasterOf returns this
     * field directly, and memberOf behaves the same way.
     */
    @Expose
    @SerializedName("masterOf")
    private List<GsonUserGroupNumbers> masterOf = null;

    @Expose
    @SerializedName("memberOf")
    private List<GsonUserGroupNumbers> memberOf = null;

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public List<GsonUserGroupNumbers> getMasterOf() {
        return masterOf;
    }

    @Override
    public List<GsonUserGroupNumbers> getMemberOf() {
        return memberOf;
    }

    @Override
    public int getNTotalAvailable() {
        return nTotalAvailable;
    }

    @Override
    public int getNTotalFree() {
        return nTotalFree;
    }


    @Override
    public String getOptionID() {
        return optionID;
    }

    @Override
    public GsonUserGroupPrice getPrice() {
        return price;
    }
}
