package com.orange.eden.data.parser.gson.get.loyalty;

import com.google.a.a.a;
import com.google.a.a.c;
import com.orange.eden.data.a.a.a.d;

public class GsonLoyaltyStatus implements d {

    public final static String FIELD_NAME_MEMBERSHIP_LEVEL = "membershipLevel";
    public final static String FIELD_NAME_MEMBERSHIP_LEVEL_DATE = "membershipLevelDate";
    public final static String FIELD_NAME_LOYALTYBALANCE = "loyaltyBalance";
    public final static String FIELD_NAME_REGISTERED = "registered";
    public final static String FIELD_NAME_ELIGIBILITY = "eligibility";

    /**
     * Primitive int, so an unset level reads as 0.
     */
    @c(a = FIELD_NAME_MEMBERSHIP_LEVEL)
    @a
    private int membershipLevel;

    @c(a = FIELD_NAME_MEMBERSHIP_LEVEL_DATE)
    @a
    private String membershipLevelDate;

    /**
     * This has no initial value, so getLoyaltyBalance returns null until it is filled; check
     * before use.
     */
    @c(a = FIELD_NAME_LOYALTYBALANCE)
    @a
    private GsonLoyaltyBalance loyaltyBalance;

    /**
     * Both flags default to false, so an unfilled status reads as unregistered and not eligible.
     */
    @c(a = FIELD_NAME_REGISTERED)
    @a
    private boolean registered;

    @c(a = FIELD_NAME_ELIGIBILITY)
    @a
    private boolean eligibility;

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
