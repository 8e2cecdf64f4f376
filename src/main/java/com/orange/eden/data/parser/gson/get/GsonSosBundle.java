/*
 * Describes an SOS bundle offer as Gson parses it. It pairs String and double versions of volume
 * and price. It also nests the bundle's fees as GsonSosBundleFee objects under the JSON key fees.
 * The SosBundle getters return the fields directly, including the fee list object itself rather
 * than a copy.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.model.entity.SosBundle;

import java.util.ArrayList;
import java.util.List;

public class GsonSosBundle implements SosBundle {
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("volume")
    private String volume;

    @Expose
    @SerializedName("unitVolume")
    private String unitVolume;

    /**
     * Filled from the separate key nVolume, not derived from volume or unitVolume. The string and
     * the number are only as consistent as the payload makes them.
     */
    @Expose
    @SerializedName("nVolume")
    private double nVolume;

    @Expose
    @SerializedName("price")
    private String price;

    @Expose
    @SerializedName("nPrice")
    private double nPrice;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("validity")
    private String validity;

    /**
     * Starts as an empty ArrayList, so a payload without fees yields an empty list. If the key
     * holds an explicit JSON null, Gson sets the field to null instead.
     */
    @Expose
    @SerializedName("fees")
    private List<GsonSosBundleFee> sosBundleFeeList = new ArrayList<>();

    @Override
    public String getId() {
        return id;
    }

    @Override
    public double getNPrice() {
        return nPrice;
    }

    @Override
    public double getNVolume() {
        return nVolume;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPrice() {
        return price;
    }

    /**
     * Narrows the interface's return type to a wildcard of GsonSosBundleFee. Callers can read fees
     * and remove entries, but cannot add anything except null, and any removal changes this
     * bundle's own list.
     */
    @Override
    public List<? extends GsonSosBundleFee> getSosBundleFees() {
        return sosBundleFeeList;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getUnitVolume() {
        return unitVolume;
    }

    @Override
    public String getValidity() {
        return validity;
    }

    @Override
    public String getVolume() {
        return volume;
    }

}
