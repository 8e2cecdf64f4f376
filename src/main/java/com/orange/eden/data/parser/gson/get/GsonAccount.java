package com.orange.eden.data.parser.gson.get;

import com.google.a.a.a;
import com.google.a.a.c;
import com.orange.eden.data.model.item.Account;
import com.orange.eden.data.model.item.AccountDetail;
import com.orange.eden.data.model.item.RelatedParty;

import java.util.ArrayList;
import java.util.List;

/**
 * All scalar fields are strings taken as-is. No date or number in them is parsed here.
 */
public class GsonAccount implements Account {

    @c(a = "accountType")
    @a
    private String accountType;
    @c(a = "billCycleDate")
    @a
    private String billCycleDate;
    @c(a = "icon")
    @a
    private String icon;
    @c(a = "msisdn")
    @a
    private String msisdn;
    @c(a = "plan")
    @a
    private String plan;
    @c(a = "planDescription")
    @a
    private String planDescription;
    @c(a = "planId")
    @a
    private String planId;
    @c(a = "planType")
    @a
    private String planType;
    @c(a = "status")
    @a
    private String status;
    @c(a = "userName")
    @a
    private String userName;

    @c(a = "relatedParty")
    @a
    private List<GsonRelatedParty> relatedPartList = new ArrayList<GsonRelatedParty>();

    @c(a = "accountDetails")
    @a
    private List<GsonKeyValue> accountDetails = new ArrayList<GsonKeyValue>();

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
