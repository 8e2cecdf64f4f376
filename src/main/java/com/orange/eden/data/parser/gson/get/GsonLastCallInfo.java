package com.orange.eden.data.parser.gson.get;

import com.google.a.a.a;
import com.google.a.a.c;
import com.orange.eden.data.model.item.LastCallInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Duration, time and amount are raw strings, and nothing here converts them.
 */
public class GsonLastCallInfo implements LastCallInfo {

    @c(a = "duration")
    @a
    private String duration;
    @c(a = "startDateAndTime")
    @a
    private String startDateAndTime;
    @c(a = "totalAmount")
    @a
    private String totalAmount;
    @c(a = "typeOfTransaction")
    @a
    private String typeOfTransaction;
    @c(a = "typeOfTransactionLabel")
    @a
    private String typeOfTransactionLabel;
    @c(a = "balancesList")
    @a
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
