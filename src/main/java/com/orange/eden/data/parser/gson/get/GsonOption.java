package com.orange.eden.data.parser.gson.get;

import com.google.a.a.a;
import com.google.a.a.c;
import com.orange.eden.data.model.item.FieldToFill;
import com.orange.eden.data.model.item.Option;
import com.orange.eden.data.model.item.OptionValue;

import java.util.ArrayList;
import java.util.List;

public class GsonOption implements Option {

    @c(a = "activable")
    @a
    private boolean activable;

    @c(a = "activationMode")
    @a
    private int activationMode = -1;

    @c(a = "buttonName")
    @a
    private String buttonName;

    @c(a = "category")
    @a
    private String category;

    @c(a = "complientType")
    @a
    private int complientType;

    @c(a = "desactivable")
    @a
    private boolean desactivable;

    @c(a = "description")
    @a
    private String description;

    @c(a = "hidden")
    @a
    private boolean isHidden;

    @c(a = "value")
    @a
    private String value;

    @c(a = "listFieldsToFill")
    @a
    private List<GsonFieldsToFill> listFieldsToFill = new ArrayList<GsonFieldsToFill>();

    @c(a = "sufficientCredit")
    @a
    private boolean isCreditSufficient = true;

    @c(a = "name")
    @a
    private String name;

    @c(a = "id")
    @a
    private String id;

    @c(a = "shortDescription")
    @a
    private String shortDescription;

    @c(a = "renewable")
    @a
    private boolean renewable = false;

    @c(a = "iconText")
    @a
    private String iconText;

    @c(a = "tags")
    @a
    private List<Integer> tags = new ArrayList<Integer>();

    @c(a = "terms")
    @a
    private String terms;

    @c(a = "type")
    @a
    private String type;

    @c(a = "values")
    @a
    private List<GsonOptionValues> values = new ArrayList<GsonOptionValues>();

    @c(a = "metadata")
    @a
    private GsonMetaData metaData;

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
