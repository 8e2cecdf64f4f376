package com.orange.eden.data.model.entity.loyalty;

import java.util.List;

/**
 * A category of the loyalty gift catalog and its gifts.
 */
public interface GiftCategoryData {

	/**
	 * The catalog id.
	 */
	String getCatalogIg();

	List<? extends GiftData> getLoyaltyGiftList();

	String getName();

	int getType();
}
