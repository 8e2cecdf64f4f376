package com.orange.eden.data.parser.gson.get;

import com.google.a.a.a;
import com.google.a.a.c;

/**
 * Same shape as GsonBank; the reference is read through geReference.
 */
public class GsonCatalog {
    @c(a = "name")
    @a
    private String name;
    @c(a = "reference")
    @a
    private String reference;

    public GsonCatalog() {
    }

    public String geReference() {
        return reference;
    }

    public String getName() {
        return name;
    }

}
