package com.orange.eden.data.parser.gson.get.searchstores;

import com.google.a.a.a;
import com.orange.eden.data.a.a.b.c;

import java.util.ArrayList;
import java.util.List;

public class GsonStoreList implements c {

    /**
     * The constant is named LABEL but holds the key "name"; only the string value matters.
     */
    private final static String FIELD_NAME_LABEL = "name";
    private final static String FIELD_NAME_SECTIONS = "sections";

    @a
    @com.google.a.a.c(a =FIELD_NAME_LABEL)
    private String name;

    /**
     * Starts empty, and getSections returns this same list, not a copy.
     */
    @a
    @com.google.a.a.c(a =FIELD_NAME_SECTIONS)
    private List<GsonSection> sections = new ArrayList<>();

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<? extends com.orange.eden.data.a.a.b.a> getSections() {
        return sections;
    }
}
