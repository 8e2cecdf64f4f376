package com.orange.eden.data.model.entity;

import java.util.List;

/**
 * A field the customer fills in to subscribe an option: its name, type, proposed values and validation rule.
 */
public interface FieldToFill {

	String getName();

	List<String> getPrefilledValues();

	String getType();

	String getValidation();
}
