/*
 * Gson model for a transfer-data reply. The constructor tags it with method "transferData", and
 * Gson then fills each field from its JSON key. The remaining volume comes both as text and as the
 * double nRemaining. The transfer limits, amount unit, minimum thresholds, price and subscription
 * flag are returned as parsed, and the "ranges" array becomes a list.
 */
package com.orange.eden.data.parser.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.Response;
import com.orange.eden.data.model.TransferDataContent;
import com.orange.eden.data.model.entity.AmountUnit;
import com.orange.eden.data.parser.gson.get.GsonAmountUnit;
import com.orange.eden.data.parser.gson.get.GsonTransferDataRange;

import java.util.ArrayList;
import java.util.List;

/**
 * TransferDataContent implementation.
 */
public class GsonGetTransferDataResponse extends Response implements TransferDataContent {

	@SerializedName("remaining")
	@Expose
	private String remaining;

	/**
	 * Numeric values default to 0, so an omitted key reports 0; for example, a reply with no
	 * "nMinVolumeTransferable" gives getNMinVolumeTransferable() == 0.0.
	 */
	@SerializedName("nRemaining")
	@Expose
	private double nRemaining = 0;

	@SerializedName("nMinVolumeTransferable")
	@Expose
	private double nMinVolumeTransferable = 0;

	@SerializedName("nMaxVolumeTransferable")
	@Expose
	private double nMaxVolumeTransferable = 0;

	@SerializedName("terms")
	@Expose
	private String terms;

	@SerializedName("amountUnit")
	@Expose
	private GsonAmountUnit amountUnit;

	@SerializedName("shortDescription")
	@Expose
	private String shortDescription;

	@SerializedName("minDataRemaining")
	@Expose
	private String minDataRemaining;

	@SerializedName("minCreditRemaining")
	@Expose
	private String minCreditRemaining;

	@SerializedName("subscriptionPrice")
	@Expose
	private String subscriptionPrice;

	/**
	 * A boxed Boolean, so getSubscribed returns null when the key is missing, and unboxing that
	 * null into a boolean throws NullPointerException.
	 */
	@SerializedName("subscribed")
	@Expose
	private Boolean subscribed;

	/**
	 * Empty by default, so getTransferDataRangeList returns an empty list rather than null when
	 * "ranges" is missing.
	 */
	@SerializedName("ranges")
	@Expose
	private List<GsonTransferDataRange> transferDataRangeList = new ArrayList<GsonTransferDataRange>();


	public GsonGetTransferDataResponse() {
		this.setMethod("transferData");
	}


	@Override
	public String getRemaining() {
		return remaining;
	}

	@Override
	public double getNRemaining() {
		return nRemaining;
	}

	@Override
	public double getNMinVolumeTransferable() {
		return nMinVolumeTransferable;
	}

	@Override
	public double getNMaxVolumeTransferable() {
		return nMaxVolumeTransferable;
	}

	@Override
	public AmountUnit getAmountUnit() {
		return amountUnit;
	}

	@Override
	public String getShortDescription() {
		return shortDescription;
	}

	@Override
	public String getMinDataRemaining() {
		return minDataRemaining;
	}

	@Override
	public String getMinCreditRemaining() {
		return minCreditRemaining;
	}

	@Override
	public String getSubscriptionPrice() {
		return subscriptionPrice;
	}

	@Override
	public Boolean getSubscribed() {
		return subscribed;
	}

	public String getTerms() {
		return terms;
	}

	/**
	 * Typed as a wildcard Object list, so callers must cast each element to reach the range data.
	 */
	public List<? extends Object> getTransferDataRangeList() {
		return transferDataRangeList;
	}



}
