/*
 * Gson model for an emergency credit reply. The constructor sets method "emergencyCredit", while
 * the JSON array is read from the plural key "emergencyCredits".
 */
package com.orange.eden.data.parser.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.Response;
import com.orange.eden.data.model.SosCreditsResponse;
import com.orange.eden.data.parser.gson.get.GsonSosCredit;

import java.util.List;

/**
 * SosCreditsResponse implementation.
 */
public class GsonGetSosCreditsResponse extends Response implements SosCreditsResponse {

	/**
	 * Has no default list, so getSosCreditList returns null when "emergencyCredits" is missing.
	 */
	@SerializedName("emergencyCredits")
	@Expose
	private List<GsonSosCredit> emergencyCreditList;

	public GsonGetSosCreditsResponse() {
		this.setMethod("emergencyCredit");
	}


	@Override
	public List<GsonSosCredit> getSosCreditList() {
		return emergencyCreditList;
	}
}
