package com.orange.eden.data.parser.gson.get;

import com.google.a.a.a;
import com.google.a.a.c;
import com.orange.eden.data.model.item.AccountDetail;
import com.orange.eden.data.model.item.MetaData;

import java.util.List;

/**
 * values uses the same element type as GsonAccount.accountDetails, exposed through the
 * AccountDetail interface.
 */
public class GsonMetaData implements MetaData {

    @c(a = "type")
    @a
    private String type;
    @c(a = "values")
    @a
    private List<? extends GsonKeyValue> values;

    @Override
    public String getType() {
        return type;
    }

    @Override
    public List<? extends AccountDetail> getValues() {
        return values;
    }

}
