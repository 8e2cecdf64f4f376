package com.client.data.model.content.item;

import java.util.List;

/**
 * A subsection of an invoice: its own amount and the amounts of its categories.
 */
public interface Subsection {

	Amount getSubSectionDescription();

	List<? extends Amount> getCategories();
}
