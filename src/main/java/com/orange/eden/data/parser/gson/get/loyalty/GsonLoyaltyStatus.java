/*
 * Maps a loyalty status JSON object and serves its values through the LoyaltyStatusData getters.
 * The nested loyaltyBalance object is parsed by Gson into a GsonLoyaltyBalance.
 */
package com.orange.eden.data.parser.gson.get.loyalty;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.model.entity.loyalty.LoyaltyStatusData;

public class GsonLoyaltyStatus implements LoyaltyStatusData {

    public final static String FIELD_NAME_MEMBERSHIP_LEVEL = "membershipLevel";
    public final static String FIELD_NAME_MEMBERSHIP_LEVEL_DATE = "membershipLevelDate";
    public final static String FIELD_NAME_LOYALTYBALANCE = "loyaltyBalance";
    public final static String FIELD_NAME_REGISTERED = "registered";
    public final static String FIELD_NAME_ELIGIBILITY = "eligibility";

    /**
     * Because membershipLevel is an int, a missing key reads as level 0.
     */
    @SerializedName(value = FIELD_NAME_MEMBERSHIP_LEVEL)
    @Expose
    private int membershipLevel;

    @SerializedName(value = FIELD_NAME_MEMBERSHIP_LEVEL_DATE)
    @Expose
    private String membershipLevelDate;

    /**
     * Null when the loyaltyBalance key is absent, so callers of getLoyaltyBalance must check it
     * before reading amounts or points.
     */
    @SerializedName(value = FIELD_NAME_LOYALTYBALANCE)
    @Expose
    private GsonLoyaltyBalance loyaltyBalance;

    @SerializedName(value = FIELD_NAME_REGISTERED)
    @Expose
    private boolean registered;

    @SerializedName(value = FIELD_NAME_ELIGIBILITY)
    @Expose
    private boolean eligibility;

    /**
     * The boolean getters use the get prefix rather than is, as LoyaltyStatusData requires, and
     * missing eligibility or registered keys read as false.
     */
    @Override
    public boolean getEligibility() {
        return eligibility;
    }

    @Override
    public GsonLoyaltyBalance getLoyaltyBalance() {
        return loyaltyBalance;
    }

    @Override
    public int getMembershipLevel() {
        return membershipLevel;
    }

    @Override
    public String getMembershipLevelDate() {
        return membershipLevelDate;
    }

    @Override
    public boolean getRegistered() {
        return registered;
    }
}
