package com.orange.eden.data.model.entity;

import java.util.List;

/**
 * An emergency data bundle offered, with its price, volume, validity and fees.
 */
public interface SosBundle {

	String getId();

	double getNPrice();

	double getNVolume();

	String getName();

	String getPrice();

	List<? extends SosBundleFee> getSosBundleFees();

	String getType();

	String getUnitVolume();

	String getValidity();

	String getVolume();
}
