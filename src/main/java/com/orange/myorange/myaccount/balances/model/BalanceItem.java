/*
 * Holds one balance of the account as plain fields copied from a Balance. A null status or button
 * type becomes an empty string, so callers can compare those two fields without null checks. Both
 * amounts are kept twice: as display text and as numbers. The class is Serializable.
 */
package com.orange.myorange.myaccount.balances.model;

import com.orange.eden.data.model.entity.Balance;

import java.io.Serializable;

/**
 * One balance (gauge) of the account, built from a Balance of the "get" answer.
 */
public class BalanceItem implements Serializable {

	/**
	 * Fixed so that the serialized form stays compatible while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	public String name;
	public String title;
	public String type;
	public String remainingText;
	public String consumedText;
	public double remaining;
	public double consumed;
	public boolean unlimited;
	public boolean showRemaining;
	public String description;
	public String actionType;
	public String buttonLabel;
	public String optionCode;
	public String helpUrl;

	public BalanceItem(Balance balance) {
		name = balance.getTitle();
		title = balance.getTitle();
		type = balance.getStatus() == null ? "" : balance.getStatus();
		remainingText = balance.getRemainingText();
		consumedText = balance.getUsedText();
		remaining = balance.getnRemaining();
		consumed = balance.getnUsed();
		unlimited = balance.isUnlimited();
		// getAvailable returns text, and parseBoolean gives true only for "true" in any letter
		// case. Null or any other text gives false.
		showRemaining = Boolean.parseBoolean(balance.getAvailable());
		description = balance.getDescriptionText();
		actionType = balance.getButtonType() == null ? "" : balance.getButtonType();
		buttonLabel = balance.getButtonTitle();
		optionCode = balance.getButtonId();
		helpUrl = balance.getHelpId();
	}

	/** The balance has a detail to show. */
	public boolean hasDetails() {
		// Both a null and an empty description count as having no details.
		return description != null && !description.isEmpty();
	}

	@Override
	public String toString() {
		return name + ": " + remainingText + " left, " + consumedText + " used";
	}
}
