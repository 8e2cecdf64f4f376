/*
 * Gson model of a URL and its numeric type, read through the UrlAndType getters.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.client.data.model.content.item.UrlAndType;

public class GsonEdenUrlAndType implements UrlAndType {

    @SerializedName("url")
    @Expose
    public String url;
    /**
     * Stays -1 when "urlType" is absent, which matches neither type 1 nor type 3 that the invoice
     * screen accepts.
     */
    @SerializedName("urlType")
    @Expose
    public int type = -1;

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
