package com.orange.eden.data.model.entity;

/**
 * A plan: the current one or one offered.
 */
public interface PlanInfo {

	int getComplientType();

	String getDescription();

	String getIcon();

	String getId();

	String getName();

	String getShortDescription();

	String getTerms();

	String getValue();

	String getValueDesc();
}
