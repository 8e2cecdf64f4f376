/*
 * Gson model for an emergency bundle reply. The constructor sets method "emergencyBundles", and
 * the JSON array of that name becomes a list of bundles.
 */
package com.orange.eden.data.parser.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.Response;
import com.orange.eden.data.model.SosBundlesResponse;
import com.orange.eden.data.parser.gson.get.GsonSosBundle;

import java.util.List;

/**
 * SosBundlesResponse implementation.
 */
public class GsonGetSosBundleResponse extends Response implements SosBundlesResponse {

	/**
	 * Has no initializer, so it is left null when "emergencyBundles" is absent.
	 */
	@SerializedName("emergencyBundles")
	@Expose
	private List<GsonSosBundle> emergencyBundleList;

	public GsonGetSosBundleResponse() {
		this.setMethod("emergencyBundles");
	}


	@Override
	public List<GsonSosBundle> getSosBundleList() {
		return emergencyBundleList;
	}
}
