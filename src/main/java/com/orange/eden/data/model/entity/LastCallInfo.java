package com.orange.eden.data.model.entity;

import java.util.List;

/**
 * The last call or transaction of the account and the balances it was charged on.
 */
public interface LastCallInfo {

	List<? extends ChargedBalance> getBalancesList();

	String getDuration();

	String getStartDateAndTime();

	String getTotalAmount();

	String getTypeOfTransaction();

	String getTypeOfTransactionLabel();
}
