package com.orange.eden.data.parser.gson.get.searchstores;

import com.google.a.a.c;
import com.orange.eden.data.a.a.b.a;
import com.orange.eden.data.a.a.b.b;

import java.util.ArrayList;
import java.util.List;

public class GsonSection implements a {

    private final static String FIELD_NAME_SECTION_NAME = "sectionName";

    private final static String FIELD_NAME_STORES = "stores";

    @com.google.a.a.a
    @c(a = FIELD_NAME_SECTION_NAME)
    private String sectionName;

    /**
     * Starts empty, so a fresh section returns an empty list, not null.
     */
    @com.google.a.a.a
    @c(a = FIELD_NAME_STORES)
    private List<GsonStore> stores = new ArrayList<>();

    @Override
    public String getSectionName() {
        return sectionName;
    }

    /**
     * Returns the internal list typed as b, so callers share the same instance.
     */
    @Override
    public List<? extends b> getStores() {
        return stores;
    }
}
