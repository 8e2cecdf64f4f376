/*
 * Carries one push message, filled by Gson from the title, message, pubDate, category, contentUrl
 * and linkToIcon keys. The getters return the parsed text as received. setMessage is the single
 * way to change an instance after parsing.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GsonPushChannelMessage {

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("message")
    private String message;

    /**
     * The annotation, not the field name, decides which key is read. This field is filled from
     * pubDate, although the field and its getter are called date.
     */
    @Expose
    @SerializedName("pubDate")
    private String date;

    @Expose
    @SerializedName("category")
    private String category;

    @Expose
    @SerializedName("contentUrl")
    private String contentUrl;

    @Expose
    @SerializedName("linkToIcon")
    private String linkToIcon;

    public String getCategory() {
        return category;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getDate() {
        return date;
    }

    public String getLinkToIcon() {
        return linkToIcon;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Only setter in the class. It overwrites the parsed message in place, so every later
     * getMessage call on the same object returns the new text.
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
