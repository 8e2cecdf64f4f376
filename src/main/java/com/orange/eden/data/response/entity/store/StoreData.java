package com.orange.eden.data.response.entity.store;

/**
 * A shop: address, phone, opening hours, characteristics and position (as text).
 */
public interface StoreData {

	/** The shop's id; may be null. */
	String getId();

	String getAddress();

	String getCharacteristics();

	String getLatitude();

	String getLongitude();

	String getName();

	String getPhoneNumber();

	String getType();

	String getWorkingHours();
}
