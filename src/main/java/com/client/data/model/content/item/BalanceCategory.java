package com.client.data.model.content.item;

/**
 * A category of balances: its id and name.
 */
public interface BalanceCategory {

	String getCategoryId();

	String getCategoryName();
}
