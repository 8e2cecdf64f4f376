package com.client.data.model.content.item;

/**
 * An amount with its label, as text and as a number.
 */
public interface Amount {

	String getLabel();

	String getValue();

	double getNValue();
}
