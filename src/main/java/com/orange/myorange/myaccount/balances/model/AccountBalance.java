package com.orange.myorange.myaccount.balances.model;

import com.orange.eden.data.model.entity.Account;
import com.orange.eden.data.model.entity.RelatedParty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The account of the customer as the screens use it, built from the "account" part of the "get"
 * answer: its line, its types (which pick the side menu and the dashboard tiles), its plan, and
 * its other lines.
 */
public class AccountBalance implements Serializable {

	private static final long serialVersionUID = 1L;

	public String msisdn;
	public String ownNumber;
	public String name;
	public String label;
	public String customLabel;
	public String customerType;
	public String contractType;
	public String accountType;
	public String planType;
	public String planCode;
	public String planName;
	public String plan;
	public String planDescription;
	public String planIcon;
	public String illustrationKey;
	public String subscriptionCode;
	/** The main balance as shown, when known. */
	public String balance;
	/** The dashboard configuration of the account. */
	public String subsection;
	/** Options of the plan. */
	public List<String> options;
	/** The account's other lines (msisdn only until the line's own answer arrives). */
	public List<AccountBalance> lines;
	/** The line picked in the side menu, when it is not the main line. */
	public AccountBalance selectedLine;
	/** The main account of a line. */
	public AccountBalance linkedAccount;

	public AccountBalance() {
	}

	public AccountBalance(Account account) {
		msisdn = account.getMsisdn();
		ownNumber = msisdn;
		name = account.getUserName();
		label = msisdn;
		accountType = account.getAccountType();
		planType = account.getPlanType();
		customerType = accountType;
		contractType = planType;
		subsection = accountType;
		planCode = account.getPlanId();
		subscriptionCode = account.getPlanId();
		planName = account.getPlan();
		plan = account.getPlan();
		planDescription = account.getPlanDescription();
		planIcon = account.getIcon();
		illustrationKey = account.getIcon();
		if (account.getRelatedPartyList() != null) {
			lines = new ArrayList<>();
			for (RelatedParty party : account.getRelatedPartyList()) {
				AccountBalance line = new AccountBalance();
				line.msisdn = party.getMsisdn();
				line.accountType = party.getType();
				line.customerType = party.getType();
				lines.add(line);
			}
		}
	}

	@Override
	public String toString() {
		return msisdn + " (" + accountType + ", " + planName + ")";
	}
}
