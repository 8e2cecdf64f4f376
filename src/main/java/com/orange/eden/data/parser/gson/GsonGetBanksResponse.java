/*
 * Gson model for a bank list reply; the constructor tags the response with method "getBanks", and
 * the "banks" array fills bankList.
 */
package com.orange.eden.data.parser.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.Response;
import com.orange.eden.data.model.BanksResponse;
import com.orange.eden.data.parser.gson.get.GsonBank;

import java.util.ArrayList;
import java.util.List;

/**
 * BanksResponse implementation.
 */
public class GsonGetBanksResponse extends Response implements BanksResponse {

	/**
	 * Empty by default, so getBankList returns an empty list rather than null when "banks" is
	 * absent.
	 */
	@SerializedName("banks")
	@Expose
	private List<GsonBank> bankList = new ArrayList<GsonBank>();

	public GsonGetBanksResponse() {
		this.setMethod("getBanks");
	}

	public List<GsonBank> getBankList() {
		return bankList;
	}
}
