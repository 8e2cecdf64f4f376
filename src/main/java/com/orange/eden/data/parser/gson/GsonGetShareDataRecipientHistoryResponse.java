/*
 * Gson model for a share-data recipient history reply. The constructor sets method
 * "shareDataRecipientHistory", and the JSON array of that name becomes a list of recipient
 * transactions.
 */
package com.orange.eden.data.parser.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.Response;
import com.orange.eden.data.model.ShareDataRecipientHistoryResponse;
import com.orange.eden.data.parser.gson.get.GsonShareDataRecipientTransaction;

import java.util.List;

/**
 * ShareDataRecipientHistoryResponse implementation.
 */
public class GsonGetShareDataRecipientHistoryResponse extends Response implements ShareDataRecipientHistoryResponse {

	/**
	 * Has no initializer, so getShareDataRecipientHistory returns null, not an empty list, when
	 * the key is absent.
	 */
	@SerializedName("shareDataRecipientHistory")
	@Expose
	private List<GsonShareDataRecipientTransaction> shareDataRecipientHistory;

	public GsonGetShareDataRecipientHistoryResponse() {
		this.setMethod("shareDataRecipientHistory");
	}

	@Override
	public List<GsonShareDataRecipientTransaction> getShareDataRecipientHistory() {
		return shareDataRecipientHistory;
	}

}
