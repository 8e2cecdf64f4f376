/*
 * Stand-in for the operator's back end (the "eden" API the app calls). It is not the operator's
 * code: the tests and the start command run it in-process on this machine.
 */
package eden.server;

import java.util.ArrayList;
import java.util.List;

/**
 * The data sharing service of one account (seed: the account's "shareData"): whether it is
 * subscribed, the secret code that confirms an operation of a logged-in user, and the recipients
 * with the volume given to them and what is left of it. The volume given comes out of the
 * account's "data" balance and goes back to it when taken back.
 */
final class ShareService {

	boolean subscribed;
	String code;
	List<Recipient> recipients = new ArrayList<>();

	/** The recipient of this msisdn; null when none. */
	Recipient recipient(String msisdn) {
		for (Recipient recipient : recipients) {
			if (recipient.msisdn.equals(msisdn)) {
				return recipient;
			}
		}
		return null;
	}

	/** A number the account shares its data with. */
	static final class Recipient {
		String msisdn;
		/** Volume given so far, and what is left of it. */
		double shared;
		double remaining;
		boolean warnBySMS;
		List<Operation> history = new ArrayList<>();
	}

	/** Volume given to ("add") or taken back from ("retrieve") a recipient; date yyyy-MM-dd'T'HH:mm:ss. */
	static final class Operation {
		String date;
		String operation;
		double volume;
	}

	/** The operator's offer, the same for every account (seed "shareDataOffer"): unit, limits and fees. */
	static final class Offer {
		String unit;
		int maxRecipients;
		double minShareable;
		/** Most volume given at once; 0: only the account's volume limits it. */
		double maxShareable;
		double minRetrievable;
		double activationFee;
		double deactivationFee;
		double addRecipientFee;
		/** Fee of a new recipient when adding one has no fee of its own. */
		double addRecipientAdditionalFee;
		double removeRecipientFee;
		double addShareDataFee;
		double retrieveShareDataFee;
	}
}
