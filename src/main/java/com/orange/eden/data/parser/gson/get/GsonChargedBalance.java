package com.orange.eden.data.parser.gson.get;

import com.google.a.a.a;
import com.google.a.a.c;
import com.orange.eden.data.model.item.ChargedBalance;

/**
 * detailAmount is kept as a string, and no amount arithmetic happens here.
 */
public class GsonChargedBalance implements ChargedBalance {

    @c(a = "balanceLabel")
    @a
    private String balanceLabel;
    @c(a = "detailAmount")
    @a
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
