/*
 * One option entry as Gson reads it, exposed through Option: flags, ints, strings, three lists and
 * a nested GsonMetaData. Field initializers decide what the getters return when a key is missing:
 * activationMode -1, sufficientCredit true, renewable false and the lists empty, while
 * uninitialized fields keep Java's defaults. Several JSON keys differ from the field or getter
 * names, so renames must keep the @SerializedName values.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.model.entity.FieldToFill;
import com.orange.eden.data.model.entity.Option;
import com.orange.eden.data.model.entity.OptionValue;

import java.util.ArrayList;
import java.util.List;

public class GsonOption implements Option {

    @SerializedName(value = "activable")
    @Expose
    private boolean activable;

    /**
     * Reads -1 when "activationMode" is absent, which keeps a missing mode apart from a real 0;
     * complientType below has no initializer and reads 0 instead.
     */
    @SerializedName(value = "activationMode")
    @Expose
    private int activationMode = -1;

    @SerializedName(value = "buttonName")
    @Expose
    private String buttonName;

    @SerializedName(value = "category")
    @Expose
    private String category;

    @SerializedName(value = "complientType")
    @Expose
    private int complientType;

    @SerializedName(value = "desactivable")
    @Expose
    private boolean desactivable;

    @SerializedName(value = "description")
    @Expose
    private String description;

    /**
     * The key is "hidden"; the field name isHidden plays no part in the mapping.
     */
    @SerializedName(value = "hidden")
    @Expose
    private boolean isHidden;

    @SerializedName(value = "value")
    @Expose
    private String value;

    @SerializedName(value = "listFieldsToFill")
    @Expose
    private List<GsonFieldsToFill> listFieldsToFill = new ArrayList<GsonFieldsToFill>();

    /**
     * Filled from "sufficientCredit" and true by default, so isCreditSufficient returns true for
     * an entry that lacks the key.
     */
    @SerializedName(value = "sufficientCredit")
    @Expose
    private boolean isCreditSufficient = true;

    @SerializedName(value = "name")
    @Expose
    private String name;

    @SerializedName(value = "id")
    @Expose
    private String id;

    @SerializedName(value = "shortDescription")
    @Expose
    private String shortDescription;

    @SerializedName(value = "renewable")
    @Expose
    private boolean renewable = false;

    @SerializedName(value = "iconText")
    @Expose
    private String iconText;

    /**
     * Each tag must be a JSON number Gson can read as an Integer; otherwise Gson throws and the
     * enclosing parse fails.
     */
    @SerializedName(value = "tags")
    @Expose
    private List<Integer> tags = new ArrayList<Integer>();

    @SerializedName(value = "terms")
    @Expose
    private String terms;

    @SerializedName(value = "type")
    @Expose
    private String type;

    /**
     * The GsonOptionValues elements are returned as List<? extends OptionValue>, which compiles
     * only because GsonOptionValues implements OptionValue.
     */
    @SerializedName(value = "values")
    @Expose
    private List<GsonOptionValues> values = new ArrayList<GsonOptionValues>();

    /**
     * The key is lower-case "metadata". With no initializer, getMetaData returns null when the key
     * is missing.
     */
    @SerializedName(value = "metadata")
    @Expose
    private GsonMetaData metaData;

    /**
     * activable, like desactivable and hidden, has no initializer and so reads false when its key
     * is absent.
     */
    @Override
    public boolean getActivable() {
        return activable;
    }

    @Override
    public int getActivationMode() {
        return activationMode;
    }

    @Override
    public String getButtonName() {
        return buttonName;
    }

    @Override
    public String getCategory() {
        return category;
    }

    @Override
    public int getComplientType() {
        return complientType;
    }

    @Override
    public boolean getDeactivable() {
        return desactivable;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public boolean isHidden() {
        return isHidden;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public List<? extends FieldToFill> getListFieldsToFill() {
        return listFieldsToFill;
    }

    @Override
    public boolean isCreditSufficient() {
        return isCreditSufficient;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getShortDescription() {
        return shortDescription;
    }

    @Override
    public boolean getRenewable() {
        return renewable;
    }

    @Override
    public String getIconText() {
        return iconText;
    }

    @Override
    public List<Integer> getTags() {
        return tags;
    }

    @Override
    public String getTerms() {
        return terms;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public List<? extends OptionValue> getValues() {
        return values;
    }

    @Override
    public GsonMetaData getMetaData() {
        return metaData;
    }
}
