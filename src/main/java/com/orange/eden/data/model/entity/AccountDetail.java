package com.orange.eden.data.model.entity;

/**
 * One named value attached to an account or to an option's metadata.
 */
public interface AccountDetail {

	String getName();

	String getValue();
}
