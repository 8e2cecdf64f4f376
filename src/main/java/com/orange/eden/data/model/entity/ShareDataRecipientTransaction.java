package com.orange.eden.data.model.entity;

/**
 * One volume shared with or taken back from a recipient.
 */
public interface ShareDataRecipientTransaction {

	String getDate();

	String getOperation();

	String getVolume();
}
