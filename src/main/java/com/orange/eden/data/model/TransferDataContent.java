package com.orange.eden.data.model;

import com.orange.eden.data.model.entity.AmountUnit;

/**
 * Content of the "transferData" request: the data left, the limits of a transfer and the subscription state.
 */
public interface TransferDataContent {

	String getRemaining();

	double getNRemaining();

	double getNMinVolumeTransferable();

	double getNMaxVolumeTransferable();

	AmountUnit getAmountUnit();

	String getShortDescription();

	String getMinDataRemaining();

	String getMinCreditRemaining();

	String getSubscriptionPrice();

	/**
	 * Null when the server does not say.
	 */
	Boolean getSubscribed();
}
