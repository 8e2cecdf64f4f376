package com.orange.eden.data.model.entity.loyalty;

/**
 * A loyalty gift: its price in points, value and texts, and whether it can be chosen.
 */
public interface GiftData {

	String getAmount();

	String getAmountFee();

	String getAmountUnit();

	String getCategoryId();

	String getDescription();

	String getGiftId();

	double getNAmount();

	double getNAmountFee();

	String getName();

	String getShortDescription();

	int getType();

	String getValue();

	boolean isUnlocked();
}
