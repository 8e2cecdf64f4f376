package com.orange.myorange.myaccount.transfer.model;

import java.io.Serializable;

/**
 * What the data transfer screens know of the sender's account: the data left and the limits of a
 * transfer (from the "transferData" answer), the subscription to the service, and the ids, fees and
 * thresholds of an offer with ranges when the account has one. The screens pass it on to each
 * other.
 */
public class TransferAccount implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Data left, as shown. */
	public String remainingVolume;
	/** Data left, in the unit of the amounts. */
	public double availableVolume;
	/** Smallest and largest transfer; a largest of 0 means no limit but the data left. */
	public double minTransferVolume;
	public double maxTransferVolume;
	/** Unit of the amounts: its label and its code. */
	public String unit;
	public String amountUnitCode;
	/** Data and credit an account must have to transfer, as shown. */
	public String minDataRemaining;
	public String minCreditRemaining;
	public String shortDescription;
	/** Price of the subscription to the service, as shown. */
	public String subscriptionPrice;
	public boolean subscribed = true;
	public String validity;
	/** Terms of the service; null: the terms bundled with the app. */
	public String terms;
	/** Ids of the account and of an offer with thresholds (iTop); null when none. */
	public String accountId;
	public String itopId;
	/** Ids of the offer and of the fee of the transfer; null when none. */
	public String offerId;
	public String feeId;
	/** Fee of the transfer and fee of the smallest range, as shown. */
	public String feeAmount;
	public String minFeeAmount;
	/** Bounds of the range of the offer, as shown. */
	public String minAmount;
	public String maxAmount;
	/** Thresholds of an offer with thresholds, and their labels. */
	public double minThreshold;
	public double maxThreshold;
	public String minThresholdLabel;
	public String maxThresholdLabel;
	/** Threshold of the recipient, when the offer has one. */
	public String recipientThreshold;
	/** The data left is within the range of the offer. */
	public boolean inRange;

	/** An account whose data left is only known as this text (e.g. the last balance) until the server answers. */
	public TransferAccount(String balance) {
		remainingVolume = balance;
	}

	@Override
	public String toString() {
		return "TransferAccount{remaining " + remainingVolume + " (" + availableVolume + " " + unit + "), transfer "
				+ minTransferVolume + ".." + maxTransferVolume + ", subscribed " + subscribed + ", offer " + offerId
				+ ", fee " + feeId + "}";
	}
}
