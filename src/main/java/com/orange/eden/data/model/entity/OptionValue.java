package com.orange.eden.data.model.entity;

/**
 * One value an option can take, and whether it is the active one.
 */
public interface OptionValue {

	boolean getActivated();

	String getValue();

	String getId();
}
