package com.orange.eden.data.parser.gson.get;

import com.google.a.a.a;
import com.google.a.a.c;
import com.orange.eden.data.model.item.FieldError;

/**
 * parseError reads an array of these for error code 644.
 */
public class GsonFieldError implements FieldError {

    @c(a = "fieldname")
    @a
    private String fieldname;
    @c(a = "message")
    @a
    private String message;

    public GsonFieldError() {
    }

    @Override
    public String getFieldname() {
        return fieldname;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
