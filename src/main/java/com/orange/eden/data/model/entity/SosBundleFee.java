package com.orange.eden.data.model.entity;

/**
 * One fee of an emergency data bundle.
 */
public interface SosBundleFee {

	String getAmount();

	boolean getIsFree();

	String getLabel();

	double getNAmount();
}
