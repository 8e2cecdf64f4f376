package com.orange.eden.data.model.entity;

/**
 * The price of a group, as text.
 */
public interface UserGroupPrice {

	String getLabel();
}
