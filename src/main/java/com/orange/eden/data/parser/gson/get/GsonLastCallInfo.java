/*
 * Holds one record as Gson reads it. Duration, start time, total amount, transaction type and its
 * label are kept as strings, and a list of GsonChargedBalance entries pairs each balance label
 * with its amount. Everything is exposed unchanged through LastCallInfo.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.model.entity.LastCallInfo;

import java.util.ArrayList;
import java.util.List;

public class GsonLastCallInfo implements LastCallInfo {

    @SerializedName(value = "duration")
    @Expose
    private String duration;
    @SerializedName(value = "startDateAndTime")
    @Expose
    private String startDateAndTime;
    @SerializedName(value = "totalAmount")
    @Expose
    private String totalAmount;
    @SerializedName(value = "typeOfTransaction")
    @Expose
    private String typeOfTransaction;
    @SerializedName(value = "typeOfTransactionLabel")
    @Expose
    private String typeOfTransactionLabel;
    /**
     * Starts empty, so getBalancesList returns an empty list rather than null when "balancesList"
     * is absent. The getter hands out this list itself, so edits by a caller change the record.
     */
    @SerializedName(value = "balancesList")
    @Expose
    private List<GsonChargedBalance> balancesList = new ArrayList<GsonChargedBalance>();

    @Override
    public List<GsonChargedBalance> getBalancesList() {
        return balancesList;
    }

    @Override
    public String getDuration() {
        return duration;
    }

    @Override
    public String getStartDateAndTime() {
        return startDateAndTime;
    }

    @Override
    public String getTotalAmount() {
        return totalAmount;
    }

    @Override
    public String getTypeOfTransaction() {
        return typeOfTransaction;
    }

    @Override
    public String getTypeOfTransactionLabel() {
        return typeOfTransactionLabel;
    }
}
