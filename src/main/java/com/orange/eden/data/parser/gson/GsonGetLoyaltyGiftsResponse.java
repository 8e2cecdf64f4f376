/*
 * Gson model for a loyalty gift catalog reply, tagged with method "loyaltyGifts" in the
 * constructor; the "loyaltyGiftCatalog" array becomes a list of categories.
 */
package com.orange.eden.data.parser.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.Response;
import com.orange.eden.data.model.LoyaltyGiftsResponse;
import com.orange.eden.data.parser.gson.get.loyalty.GsonLoyaltyGiftCategory;

import java.util.List;

/**
 * LoyaltyGiftsResponse implementation.
 */
public class GsonGetLoyaltyGiftsResponse extends Response implements LoyaltyGiftsResponse {

	/**
	 * Has no initializer, so getLoyaltyGiftCategoryList returns null when "loyaltyGiftCatalog" is
	 * absent.
	 */
	@SerializedName("loyaltyGiftCatalog")
	@Expose
	private List<GsonLoyaltyGiftCategory> loyaltyGiftCategoryList;

	public GsonGetLoyaltyGiftsResponse() {
		setMethod("loyaltyGifts");
	}

	@Override
	public List<GsonLoyaltyGiftCategory> getLoyaltyGiftCategoryList() {
		return loyaltyGiftCategoryList;
	}

}
