package com.orange.eden.data.parser.gson.get;

import com.google.a.a.a;
import com.google.a.a.c;

/**
 * Plain pair of name and reference strings, both null until assigned.
 */
public class GsonBank {

    @c(a = "name")
    @a
    private String name;
    @c(a = "reference")
    @a
    private String reference;

    public GsonBank() {
    }

    public String getName() {
        return name;
    }

    public String getReference() {
        return reference;
    }

}
