package com.orange.eden.data.parser.gson.get;

import com.google.a.a.a;
import com.google.a.a.c;
import com.orange.eden.data.model.item.Balances;

import java.util.List;

/**
 * Holds the balance list plus a raw outofbundle string.
 */
public class GsonBalances implements Balances {

    @c(a = "outofbundle")
    @a
    private String outofbundle;
    @c(a = "list")
    @a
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
