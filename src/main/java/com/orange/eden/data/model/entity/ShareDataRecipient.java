package com.orange.eden.data.model.entity;

/**
 * A recipient of shared data: the volumes shared and left, their validity and the SMS warning choice.
 */
public interface ShareDataRecipient {

	String getMsisdn();

	double getNRemainingVolume();

	double getNSharedVolume();

	String getRemainingVolume();

	String getValidity();

	boolean getWarnBySMS();
}
