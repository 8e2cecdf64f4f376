package com.orange.eden.data.parser.gson.get;

import com.google.a.a.a;
import com.google.a.a.c;
import com.orange.eden.data.model.item.AmountUnit;

/**
 * Both fields stay null until assigned; there is no fallback label.
 */
public class GsonAmountUnit implements AmountUnit {

    @c(a = "code")
    @a
    private String code;
    @c(a = "label")
    @a
    private String label;

    public GsonAmountUnit() {
    }

    @Override
    public String getCode() {
        return this.code;
    }

    @Override
    public String getLabel() {
        return this.label;
    }
}
