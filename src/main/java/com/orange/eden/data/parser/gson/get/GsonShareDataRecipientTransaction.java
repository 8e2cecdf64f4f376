/*
 * Holds one entry of a share-data recipient's history. Gson fills date, operation and volume from
 * the keys of the same names, all as plain strings, and the ShareDataRecipientTransaction getters
 * return them as received.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.model.entity.ShareDataRecipientTransaction;

public class GsonShareDataRecipientTransaction implements ShareDataRecipientTransaction {

    @Expose
    @SerializedName("date")
    private String date;

    @Expose
    @SerializedName("operation")
    private String operation;

    @Expose
    @SerializedName("volume")
    private String volume;

    @Override
    public String getDate() {
        return date;
    }

    @Override
    public String getOperation() {
        return operation;
    }

    @Override
    public String getVolume() {
        return volume;
    }
}
