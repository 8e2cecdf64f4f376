/*
 * Gson model for a store search reply; the constructor sets method "searchStores", and the
 * "storeList" array fills a list of store lists.
 */
package com.orange.eden.data.parser.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.Response;
import com.orange.eden.data.model.SearchStoresResponse;
import com.orange.eden.data.parser.gson.get.searchstores.GsonStoreList;

import java.util.ArrayList;
import java.util.List;

/**
 * SearchStoresResponse implementation.
 */
public class GsonGetSearchStoresResponse extends Response implements SearchStoresResponse {


	/**
	 * Empty by default, so getStoreLists returns an empty list rather than null when "storeList"
	 * is absent.
	 */
	@SerializedName("storeList")
	@Expose
	private List<GsonStoreList> storeListList = new ArrayList<GsonStoreList>();

	public GsonGetSearchStoresResponse() {
		this.setMethod("searchStores");
	}

	@Override
	public List<GsonStoreList> getStoreLists() {
		return storeListList;
	}

}
