package com.orange.myorange.myaccount.balances.model;

import com.orange.eden.data.model.entity.ChargedBalance;
import com.orange.eden.data.model.entity.LastCallInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The last call or transaction of the account, built from the "lastcall" part of the "get" answer:
 * what it was, when, how long, its cost and what it took from which balance.
 */
public class LastCallDetails {

	/** Kind of transaction ("voice", "sms", "data", ...). */
	public String transactionType;
	/** Kind of transaction as shown. */
	public String transactionLabel;
	/** Start, as the back end gives it. */
	public String date;
	public String totalAmount;
	public String duration;
	/** One entry per charged balance; never null. */
	public List<Detail> details = new ArrayList<>();

	/** An amount taken from one balance. */
	public static class Detail {
		public String amount;
		public String chargedBalance;
	}

	public LastCallDetails(LastCallInfo info) {
		transactionType = info.getTypeOfTransaction();
		transactionLabel = info.getTypeOfTransactionLabel();
		date = info.getStartDateAndTime();
		totalAmount = info.getTotalAmount();
		duration = info.getDuration();
		if (info.getBalancesList() != null) {
			for (ChargedBalance charged : info.getBalancesList()) {
				Detail detail = new Detail();
				detail.amount = charged.getDetailAmount();
				detail.chargedBalance = charged.getBalanceLabel();
				details.add(detail);
			}
		}
	}
}
