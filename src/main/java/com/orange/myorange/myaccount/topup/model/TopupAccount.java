package com.orange.myorange.myaccount.topup.model;

import android.content.Context;

import com.orange.myorange.myaccount.balances.model.AccountBalance;
import com.orange.myorange.util.BalanceHelper;

import java.io.Serializable;

/**
 * The customer's line as the top-up screens pass it from one to the next (extra "DATA"): its
 * number, its type and offer (which pick the payment methods), and the transferable balance last
 * read with its date.
 */
public class TopupAccount implements Serializable {

	private static final long serialVersionUID = 1L;

	public String phoneNumber;
	public String accountNumber;
	/** Plan of the line: the settings say whether its customers top up their own line. */
	public String offerId;
	/** "prepaid", "postpaid"...; null for a prospect. */
	public String accountType;
	/** Name of the line shown as the recipient of one's own top-up. */
	public String name;
	/** Transferable balance, as the back end shows it. */
	public String balance;
	public String refreshDate;
	public String refreshTime;

	/** The account of the last answer of the back end; empty for a prospect. */
	public TopupAccount(Context context) {
		this(BalanceHelper.getAccount(context));
	}

	public TopupAccount(AccountBalance account) {
		if (account != null) {
			phoneNumber = account.msisdn;
			accountNumber = account.msisdn;
			offerId = account.planCode;
			accountType = account.accountType;
			name = account.label != null ? account.label : account.msisdn;
		}
	}

	/** Date and time the balance was read. */
	public void setRefreshDate(String date, String time) {
		refreshDate = date;
		refreshTime = time;
	}

	@Override
	public String toString() {
		return phoneNumber + " (" + accountType + ", " + offerId + ", balance " + balance + ")";
	}
}
