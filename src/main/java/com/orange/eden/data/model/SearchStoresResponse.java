package com.orange.eden.data.model;

import com.orange.eden.data.response.entity.store.StoreListData;

import java.util.List;

/**
 * Content of the "searchStores" request: the lists of shops.
 */
public interface SearchStoresResponse {

	List<? extends StoreListData> getStoreLists();
}
