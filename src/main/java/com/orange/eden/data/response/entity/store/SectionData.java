package com.orange.eden.data.response.entity.store;

import java.util.List;

/**
 * A section of a shop list and its shops.
 */
public interface SectionData {

	String getSectionName();

	List<? extends StoreData> getStores();
}
