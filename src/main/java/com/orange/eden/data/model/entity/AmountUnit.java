package com.orange.eden.data.model.entity;

/**
 * A unit: its code and the label shown.
 */
public interface AmountUnit {

	String getCode();

	String getLabel();
}
