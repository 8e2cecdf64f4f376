package com.orange.eden.data.model.entity;

import java.util.List;

/**
 * The customer's account as the "get" request returns it: line, plan and account details.
 */
public interface Account {

	List<? extends AccountDetail> getAccountDetails();

	String getAccountType();

	String getBillCycleDate();

	String getIcon();

	String getMsisdn();

	String getPlan();

	String getPlanDescription();

	String getPlanId();

	String getPlanType();

	List<? extends RelatedParty> getRelatedPartyList();

	String getStatus();

	String getUserName();
}
