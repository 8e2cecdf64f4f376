/*
 * Gson model of one invoice subsection: an optional description amount plus a list of category
 * amounts, returned through the Subsection getters.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.client.data.model.content.item.Subsection;

import java.util.List;

public class GsonInvoiceDetailSubsection implements Subsection {

    @SerializedName("subSectionDescription")
    @Expose
    public GsonInvoiceAmount subSectionDescription;
    /**
     * Stays null when "categoriesList" is missing from the JSON, since no initializer replaces the
     * null.
     */
    @SerializedName("categoriesList")
    @Expose
    public List<GsonInvoiceAmount> categoriesList = null;

    @Override
    public GsonInvoiceAmount getSubSectionDescription() {
        return subSectionDescription;
    }

    @Override
    public List<GsonInvoiceAmount> getCategories() {
        return categoriesList;
    }
}
