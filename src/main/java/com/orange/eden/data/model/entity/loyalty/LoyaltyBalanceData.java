package com.orange.eden.data.model.entity.loyalty;

/**
 * The loyalty points of the customer and what they are worth.
 */
public interface LoyaltyBalanceData {

	String getAmount();

	String getAmountUnit();

	double getConversion();

	String getDate();

	String getPoints();

	String getUnit();

	boolean isUsable();
}
