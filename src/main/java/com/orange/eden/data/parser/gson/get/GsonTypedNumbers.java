/*
 * Holds a typed list of numbers with its option id and a count, parsed by Gson. The defaults let
 * callers tell missing keys apart: the list starts empty and the count starts at -1.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GsonTypedNumbers {

    @Expose
    @SerializedName("list")
    private List<String> list = new ArrayList<>();

    @Expose
    @SerializedName("type")
    private String type;

    /**
     * Keeps -1 when the key is absent, so getTotalAvailable returns -1 for no value and 0 only
     * when the payload sent 0.
     */
    @Expose
    @SerializedName("totalAvailable")
    private int totalAvailable = -1;

    @Expose
    @SerializedName("optionID")
    private String optionID;

    /**
     * Returns the field itself, so changes a caller makes to the list show up in this object.
     */
    public List<String> getNumbers() {
        return list;
    }

    public String getOptionID() {
        return optionID;
    }

    public int getTotalAvailable() {
        return totalAvailable;
    }

    public String getType() {
        return type;
    }
}
