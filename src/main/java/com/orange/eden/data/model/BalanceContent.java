package com.orange.eden.data.model;

import com.orange.eden.data.model.entity.Account;
import com.orange.eden.data.model.entity.Balances;
import com.orange.eden.data.model.entity.LastCallInfo;
import com.orange.eden.data.model.entity.PlanInfo;

import java.util.List;

/**
 * Content of the "get" request: the account, its balances, the last call and the plans, each present
 * only when its subsection was asked for.
 */
public interface BalanceContent {

	Account getAccount();

	Balances getBalances();

	LastCallInfo getLastCallInfo();

	List<? extends PlanInfo> getPlans();
}
