package com.orange.eden.data.model.entity;

/**
 * Another line related to the account, and how.
 */
public interface RelatedParty {

	String getMsisdn();

	String getType();
}
