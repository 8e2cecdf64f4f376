package com.orange.eden.data.model.entity;

/**
 * An emergency credit offered: amount, fees and total, as text and as numbers.
 */
public interface SosCredit {

	String getAmount();

	String getFees();

	String getId();

	double getNAmount();

	double getNFees();

	double getNTotal();

	String getTotal();

	String getUnit();

	String getValidity();
}
