package com.orange.eden.data.model.entity;

import java.util.List;

/**
 * An option that can be subscribed or ended, with its texts, price, fields to fill and values.
 */
public interface Option {

	boolean getActivable();

	int getActivationMode();

	String getButtonName();

	String getCategory();

	int getComplientType();

	boolean getDeactivable();

	String getDescription();

	boolean isHidden();

	String getValue();

	List<? extends FieldToFill> getListFieldsToFill();

	boolean isCreditSufficient();

	String getName();

	String getId();

	String getShortDescription();

	boolean getRenewable();

	String getIconText();

	List<Integer> getTags();

	String getTerms();

	String getType();

	List<? extends OptionValue> getValues();

	MetaData getMetaData();
}
