/*
 * Groups the stores of one named section of a store search result, with Gson filling the stores
 * array as GsonStore objects.
 */
package com.orange.eden.data.parser.gson.get.searchstores;

import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.response.entity.store.SectionData;
import com.orange.eden.data.response.entity.store.StoreData;

import java.util.ArrayList;
import java.util.List;

public class GsonSection implements SectionData {

    private final static String FIELD_NAME_SECTION_NAME = "sectionName";

    private final static String FIELD_NAME_STORES = "stores";

    @com.google.gson.annotations.Expose
    @SerializedName(value = FIELD_NAME_SECTION_NAME)
    private String sectionName;

    /**
     * Initialised empty, so a section without a stores key gives an empty list instead of null.
     * The GsonStore element type tells Gson which class to build for each array entry.
     */
    @com.google.gson.annotations.Expose
    @SerializedName(value = FIELD_NAME_STORES)
    private List<GsonStore> stores = new ArrayList<>();

    @Override
    public String getSectionName() {
        return sectionName;
    }

    /**
     * Returns the internal list typed as StoreData, so callers share the same instance.
     */
    @Override
    public List<? extends StoreData> getStores() {
        return stores;
    }
}
