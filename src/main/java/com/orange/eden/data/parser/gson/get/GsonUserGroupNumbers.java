/*
 * Groups the numbers of one user group under its id. Gson parses each element of the numbers array
 * into a GsonUserGroupNumber, and getNumbers returns that same list.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.Response;
import com.orange.eden.data.model.entity.UserGroupNumbers;

import java.util.List;

public class GsonUserGroupNumbers extends Response implements UserGroupNumbers {

    @Expose
    @SerializedName("id")
    private String id;

    /**
     * Set to null explicitly, unlike the lists that start as an empty ArrayList. Callers must
     * check for null when the key is absent.
     */
    @Expose
    @SerializedName("numbers")
    private List<GsonUserGroupNumber> numbers = null;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public List<GsonUserGroupNumber> getNumbers() {
        return numbers;
    }

}
