package com.orange.eden.data.model.entity.loyalty;

/**
 * The customer's loyalty status: level, registration, eligibility and points balance.
 */
public interface LoyaltyStatusData {

	boolean getEligibility();

	LoyaltyBalanceData getLoyaltyBalance();

	int getMembershipLevel();

	String getMembershipLevelDate();

	boolean getRegistered();
}
