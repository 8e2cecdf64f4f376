/*
 * Holds a label and an amount, both kept as the strings sent under "balanceLabel" and
 * "detailAmount" and returned through ChargedBalance. GsonLastCallInfo keeps a list of these under
 * "balancesList".
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.model.entity.ChargedBalance;

public class GsonChargedBalance implements ChargedBalance {

    @SerializedName(value = "balanceLabel")
    @Expose
    private String balanceLabel;
    @SerializedName(value = "detailAmount")
    @Expose
    private String detailAmount;

    public GsonChargedBalance() {
    }

    @Override
    public String getBalanceLabel() {
        return balanceLabel;
    }

    @Override
    public String getDetailAmount() {
        return detailAmount;
    }

}
