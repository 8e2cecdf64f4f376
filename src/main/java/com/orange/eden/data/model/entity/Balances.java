package com.orange.eden.data.model.entity;

import java.util.List;

/**
 * The balances of the account.
 */
public interface Balances {

	List<? extends Balance> getBalanceItems();
}
