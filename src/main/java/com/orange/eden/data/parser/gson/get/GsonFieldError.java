/*
 * One entry of the array GsonParser.parseError reads for error code 644: the name of a field and a
 * message, taken from the keys "fieldname" (all lower case) and "message".
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.model.entity.FieldError;

public class GsonFieldError implements FieldError {

    @SerializedName(value = "fieldname")
    @Expose
    private String fieldname;
    @SerializedName(value = "message")
    @Expose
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
