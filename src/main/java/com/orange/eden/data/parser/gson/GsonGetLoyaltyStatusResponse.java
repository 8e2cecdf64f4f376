/*
 * Gson model for a loyalty status reply. The constructor sets method "loyaltyStatus", and the
 * single "loyaltyStatus" object is returned as parsed.
 */
package com.orange.eden.data.parser.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.Response;
import com.orange.eden.data.model.LoyaltyStatusResponse;
import com.orange.eden.data.parser.gson.get.loyalty.GsonLoyaltyStatus;

/**
 * LoyaltyStatusResponse implementation.
 */
public class GsonGetLoyaltyStatusResponse extends Response implements LoyaltyStatusResponse {

	/**
	 * Stays null if the reply carries no "loyaltyStatus" object.
	 */
	@SerializedName("loyaltyStatus")
	@Expose
	private GsonLoyaltyStatus loyaltyStatus;

	public GsonGetLoyaltyStatusResponse() {
		setMethod("loyaltyStatus");
	}

	@Override
	public GsonLoyaltyStatus getLoyaltyStatus() {
		return loyaltyStatus;
	}

}
