package com.orange.eden.data.model;

import com.orange.eden.data.model.entity.loyalty.GiftCategoryData;

import java.util.List;

/**
 * Content of the "loyaltyGifts" request: the gift catalog, by category.
 */
public interface LoyaltyGiftsResponse {

	List<? extends GiftCategoryData> getLoyaltyGiftCategoryList();
}
