package com.orange.eden.data.model.entity;

/**
 * One number of a group: whether it leads the group, and its state.
 */
public interface UserGroupNumber {

	boolean getIsMaster();

	String getMsisdn();

	int getState();
}
