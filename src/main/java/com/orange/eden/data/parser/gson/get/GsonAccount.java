/*
 * Carries one account as Gson reads it from JSON: ten plain string fields returned unchanged, plus
 * two lists of related parties and name/value details, all exposed through the Account interface.
 * Because the parser only reads @Expose fields, each field here carries both @Expose and the JSON
 * key it maps to.
 */
package com.orange.eden.data.parser.gson.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.model.entity.Account;
import com.orange.eden.data.model.entity.AccountDetail;
import com.orange.eden.data.model.entity.RelatedParty;
import com.orange.eden.data.parser.gson.generic.GsonNameValue;

import java.util.ArrayList;
import java.util.List;

public class GsonAccount implements Account {

    @SerializedName(value = "accountType")
    @Expose
    private String accountType;
    @SerializedName(value = "billCycleDate")
    @Expose
    private String billCycleDate;
    @SerializedName(value = "icon")
    @Expose
    private String icon;
    @SerializedName(value = "msisdn")
    @Expose
    private String msisdn;
    @SerializedName(value = "plan")
    @Expose
    private String plan;
    @SerializedName(value = "planDescription")
    @Expose
    private String planDescription;
    @SerializedName(value = "planId")
    @Expose
    private String planId;
    @SerializedName(value = "planType")
    @Expose
    private String planType;
    @SerializedName(value = "status")
    @Expose
    private String status;
    @SerializedName(value = "userName")
    @Expose
    private String userName;

    /**
     * The JSON key "relatedParty" fills this list. It starts empty, so getRelatedPartyList gives
     * an empty list rather than null when the key is absent.
     */
    @SerializedName(value = "relatedParty")
    @Expose
    private List<GsonRelatedParty> relatedPartList = new ArrayList<GsonRelatedParty>();

    /**
     * Same empty-list default as relatedPartList, for the "accountDetails" key.
     */
    @SerializedName(value = "accountDetails")
    @Expose
    private List<GsonNameValue> accountDetails = new ArrayList<GsonNameValue>();

    /**
     * Returns the held list itself, not a copy, so a caller that edits it changes this account.
     * GsonNameValue implements AccountDetail, which lets the list pass as List<? extends
     * AccountDetail>.
     */
    @Override
    public List<? extends AccountDetail> getAccountDetails() {
        return this.accountDetails;
    }

    @Override
    public String getAccountType() {
        return accountType;
    }

    @Override
    public String getBillCycleDate() {
        return billCycleDate;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public String getMsisdn() {
        return msisdn;
    }

    @Override
    public String getPlan() {
        return plan;
    }

    @Override
    public String getPlanDescription() {
        return planDescription;
    }

    @Override
    public String getPlanId() {
        return planId;
    }

    @Override
    public String getPlanType() {
        return planType;
    }

    @Override
    public List<? extends RelatedParty> getRelatedPartyList() {
        return relatedPartList;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public String getUserName() {
        return userName;
    }
}
