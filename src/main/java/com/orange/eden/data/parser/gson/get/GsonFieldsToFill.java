package com.orange.eden.data.parser.gson.get;

import com.google.a.a.a;
import com.google.a.a.c;
import com.orange.eden.data.model.item.FieldToFill;

import java.util.List;

/**
 * Unlike the other lists in this package, prefilledValues has no initializer and may be null.
 */
public class GsonFieldsToFill implements FieldToFill {

    @c(a = "name")
    @a
    private String name;
    @c(a = "prefilledValues")
    @a
    private List<String> prefilledValues;
    @c(a = "type")
    @a
    private String type;
    @c(a = "validation")
    @a
    private String validation;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<String> getPrefilledValues() {
        return prefilledValues;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getValidation() {
        // Returns the rule text unchanged; nothing here applies it.
        return validation;
    }
}
