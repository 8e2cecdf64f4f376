/*
 * Models one push channel read by Gson. It holds a type string, two flags and the list of
 * GsonPushChannelMessage entries that Gson nests under the key list. Callers only read these
 * values back through the getters.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GsonPushChannel {
    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("subscribable")
    private boolean subscribable;

    /**
     * Starts at false, the same as the primitive default, so a payload without the key reports not
     * subscribed.
     */
    @Expose
    @SerializedName("subscribed")
    private boolean subscribed = false;

    /**
     * Has no initial list, so getList returns null rather than an empty list when the key is
     * absent.
     */
    @Expose
    @SerializedName("list")
    private List<GsonPushChannelMessage> list;

    public List<GsonPushChannelMessage> getList() {
        return list;
    }

    public String getType() {
        return type;
    }

    public boolean isSubscribable() {
        return subscribable;
    }

    public boolean isSubscribed() {
        return subscribed;
    }
}
