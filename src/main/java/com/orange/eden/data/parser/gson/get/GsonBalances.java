/*
 * Wraps a list of GsonBalance entries read from the JSON key "list", plus a raw "outofbundle"
 * string. The list has no default, so getBalanceItems returns null when the key is absent.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.model.entity.Balances;

import java.util.List;

public class GsonBalances implements Balances {

    @SerializedName(value = "outofbundle")
    @Expose
    private String outofbundle;
    @SerializedName(value = "list")
    @Expose
    private List<GsonBalance> balances = null;

    public GsonBalances() {
    }

    @Override
    public List<GsonBalance> getBalanceItems() {
        return this.balances;
    }

    public String getOutOfBundle() {
        return this.outofbundle;
    }
}
