package com.orange.eden.data.response.entity.store;

import java.util.List;

/**
 * A list of shops, split into sections.
 */
public interface StoreListData {

	String getName();

	List<? extends SectionData> getSections();
}
