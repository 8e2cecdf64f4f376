package com.orange.eden.data.model;

import com.orange.eden.data.model.entity.loyalty.LoyaltyStatusData;

/**
 * Content of the "loyaltyStatus" and "subscribeLoyalty" requests.
 */
public interface LoyaltyStatusResponse {

	LoyaltyStatusData getLoyaltyStatus();
}
