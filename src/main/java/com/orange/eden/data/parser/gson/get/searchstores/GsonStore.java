/*
 * Holds one store from a store search response: Gson sets each field from the JSON key named in
 * its constant, and the getters return the values unchanged. Every field, coordinates included, is
 * a String, so a missing key gives null and any numeric use needs parsing by the caller.
 */
package com.orange.eden.data.parser.gson.get.searchstores;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.response.entity.store.StoreData;

public class GsonStore implements StoreData {

    private final static String FIELD_NAME_ID = "id";

    private final static String FIELD_NAME_TYPE = "type";

    private final static String FIELD_NAME_NAME = "name";

    private final static String FIELD_NAME_ADDRESS = "address";

    private final static String FIELD_NAME_PHONE_NUMBER = "phoneNumber";

    private final static String FIELD_NAME_WORKING_HOURS = "workingHours";

    /**
     * The constant name is singular but the JSON key is "characteristics", and only the string
     * value is what Gson matches.
     */
    private final static String FIELD_NAME_CHARACTERISTIC = "characteristics";

    private final static String FIELD_NAME_LATITUDE = "latitude";

    private final static String FIELD_NAME_LONGITUDE = "longitude";

    @Expose
    @SerializedName(value = FIELD_NAME_ID)
    private String id;

    @Expose
    @SerializedName(value = FIELD_NAME_TYPE)
    private String type;

    @Expose
    @SerializedName(value = FIELD_NAME_NAME)
    private String name;

    @Expose
    @SerializedName(value = FIELD_NAME_ADDRESS)
    private String address;

    @Expose
    @SerializedName(value = FIELD_NAME_PHONE_NUMBER)
    private String phoneNumber;

    /**
     * Working hours are one free-text string, and the class does no splitting by day.
     */
    @Expose
    @SerializedName(value = FIELD_NAME_WORKING_HOURS)
    private String workingHours;

    @Expose
    @SerializedName(value = FIELD_NAME_CHARACTERISTIC)
    private String characteristics;

    /**
     * Latitude and longitude stay as text exactly as sent, with no check that they are numbers or
     * in range.
     */
    @Expose
    @SerializedName(value = FIELD_NAME_LATITUDE)
    private String latitude;

    @Expose
    @SerializedName(value = FIELD_NAME_LONGITUDE)
    private String longitude;

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public String getCharacteristics() {
        return characteristics;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getLatitude() {
        return latitude;
    }

    @Override
    public String getLongitude() {
        return longitude;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getWorkingHours() {
        return workingHours;
    }
}
