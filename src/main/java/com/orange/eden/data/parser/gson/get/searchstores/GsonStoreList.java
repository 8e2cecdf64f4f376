/*
 * Forms the top level of a store search response: a name plus the sections that Gson parses into
 * GsonSection objects, each holding its own GsonStore list.
 */
package com.orange.eden.data.parser.gson.get.searchstores;

import com.google.gson.annotations.Expose;
import com.orange.eden.data.response.entity.store.StoreListData;

import java.util.ArrayList;
import java.util.List;

public class GsonStoreList implements StoreListData {

    /**
     * Despite the LABEL name, this constant maps the JSON key "name" to the name field.
     */
    private final static String FIELD_NAME_LABEL = "name";
    private final static String FIELD_NAME_SECTIONS = "sections";

    @Expose
    @com.google.gson.annotations.SerializedName(value =FIELD_NAME_LABEL)
    private String name;

    /**
     * Empty by default, so a response without a sections key yields an empty list.
     */
    @Expose
    @com.google.gson.annotations.SerializedName(value =FIELD_NAME_SECTIONS)
    private List<GsonSection> sections = new ArrayList<>();

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<? extends com.orange.eden.data.response.entity.store.SectionData> getSections() {
        return sections;
    }
}
