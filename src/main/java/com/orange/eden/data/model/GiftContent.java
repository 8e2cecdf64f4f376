package com.orange.eden.data.model;

/**
 * Content of the "chooseLoyaltyGift" request: the points left and their unit.
 */
public interface GiftContent {

	String getPoints();

	String getUnit();
}
