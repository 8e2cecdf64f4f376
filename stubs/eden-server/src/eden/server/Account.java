/*
 * Stand-in for the operator's back end (the "eden" API the app calls). It is not the operator's
 * code: the tests and the start command run it in-process on this machine.
 */
package eden.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-memory state of one account (one line), built from the seed's "accounts" entry of the same
 * shape and changed by the requests that act on it.
 */
final class Account {

	String msisdn;
	String userName;
	/** "prepaid", "postpaid" or "hybrid". */
	String accountType;
	String icon;
	String status;
	/** Day of the month the billing cycle restarts on. */
	int billCycleDay;
	String planId;
	/** Plan chosen by the customer, effective at the next cycle; null when none. */
	String pendingPlanId;
	/** Code that confirms a credit transfer; null: the line cannot transfer. */
	String transferCode;
	/** The account's other lines (msisdns of accounts of their own). */
	List<String> lines = new ArrayList<>();
	/**
	 * Balance per gauge id ("credit", "data", "sms", "voice"); the credit is in the currency, data in MB.
	 * Null when the account's balances can't be read.
	 */
	Map<String, Balance> balances = new LinkedHashMap<>();
	/** Amount spent out of the bundles in the current cycle, in the currency. */
	double outOfBundle;
	/** Record of the last call or transaction; null when none. */
	LastCall lastCall;
	/** Place in the loyalty programme; null when the programme is closed to the line. */
	Loyalty loyalty;
	/** Invoices of a postpaid account, newest first. */
	List<Invoice> invoices = new ArrayList<>();
	/** The data sharing service; null: never subscribed. */
	ShareService shareData;
	/** The account's active options by id (see Catalogue.Option). */
	Map<String, OptionState> options = new LinkedHashMap<>();

	/** The balance of the main credit (gauge "credit"), in the currency. */
	Balance credit() {
		return balances.get("credit");
	}

	/** A top-up of the line: it first pays back the emergency advance owed, the rest goes to the credit. */
	void topUp(double amount) {
		double payBack = sos == null ? 0 : Math.min(sos.owed, amount);
		if (payBack > 0) {
			sos.owed -= payBack;
		}
		credit().remaining += amount - payBack;
	}
	/** Secret code that confirms a transfer. */
	String pin;
	/** Emergency offers the account may get and the advance it owes; null when it gets none. */
	Sos sos;
	/** Data transfer to other lines; null when the account may not transfer data. */
	TransferData transferData;

	/** One balance of the account. */
	static final class Balance {
		double remaining;
		double used;
		boolean unlimited;
	}

	/** The last call or transaction: what it was, when, how long, and what it took from which balance. */
	static final class LastCall {
		/** "voice", "sms", "data", ... */
		String type;
		String label;
		/** Start, yyyy-MM-dd'T'HH:mm:ss. */
		String start;
		int durationSeconds;
		List<Charge> charges = new ArrayList<>();
	}

	/** An active option: the id of the value chosen for it, null when it has no values. */
	static final class OptionState {
		String value;
	}

	/** An amount taken from one balance (gauge id). */
	static final class Charge {
		String balance;
		double amount;
	}

	/** The account in the loyalty programme: may it join, has it joined, its level and points. */
	static final class Loyalty {
		boolean eligible;
		boolean registered;
		/** Level, 0 for the first. */
		int level;
		/** Day the level was reached, yyyy-MM-dd. */
		String levelDate;
		double points;
		/** What the member gave when joining: civility code, names, birthday (dd/MM/yyyy), identity type and number. */
		String civility;
		String firstName;
		String lastName;
		String birthday;
		String idType;
		String idNumber;
	}

	/** An invoice: the end of its billing period, whether it is paid, and its lines by section. */
	static final class Invoice {
		String id;
		/** End of the billing period, yyyy-MM-dd. */
		String date;
		/** 1 to pay, 4 paid. */
		int status;
		List<InvoiceSection> sections = new ArrayList<>();
	}

	/** A section of an invoice (plan, usage ...) and its lines. */
	static final class InvoiceSection {
		String label;
		List<InvoiceLine> lines = new ArrayList<>();
	}

	/** A line of an invoice, its amount in the currency, tax excluded. */
	static final class InvoiceLine {
		String label;
		double amount;
	}
	/** Emergency credit and data: the offers, what may be advanced now and the advance owed. */
	static final class Sos {
		boolean eligible;
		List<SosCredit> credits = new ArrayList<>();
		List<SosBundle> bundles = new ArrayList<>();
		/** Largest emergency credit that may be advanced now, in the currency. */
		double maxCredit;
		/** Largest emergency bundle that may be advanced now, in MB. */
		double maxData;
		/** Advance owed (amount and fees, in the currency), paid back at the next top-up; 0 when none. */
		double owed;
	}

	/** An emergency credit offer: amount and fees in the currency. */
	static final class SosCredit {
		String id;
		double amount;
		double fees;
		String validity;
	}

	/** An emergency data bundle offer: volume in MB, price in the currency. */
	static final class SosBundle {
		String id;
		String type;
		String name;
		double volume;
		double price;
		String validity;
		List<Fee> fees = new ArrayList<>();
	}

	/** A fee of a bundle, in the currency; 0 is free. */
	static final class Fee {
		String label;
		double amount;
	}

	/** Data transfer: whether the account may transfer, its subscription and the limits of a transfer. */
	static final class TransferData {
		boolean eligible;
		boolean subscribed;
		/** Price of the subscription, in the currency. */
		double price;
		/** Smallest and largest transfer, in MB. */
		double min;
		double max;
		/** Credit the account must keep to transfer, in the currency. */
		double minCredit;
	}
}
