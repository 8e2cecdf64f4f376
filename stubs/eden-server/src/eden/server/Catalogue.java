/*
 * Stand-in for the operator's back end (the "eden" API the app calls). It is not the operator's
 * code: the tests and the start command run it in-process on this machine.
 */
package eden.server;

import java.util.ArrayList;
import java.util.List;

/**
 * The seed's shared data: gauge types (how a balance is shown), plan catalogue, app versions,
 * scratch cards and the credit transfer range.
 */
final class Catalogue {

	private Catalogue() {
	}

	/** How a balance is presented in the "balance" list. */
	static final class GaugeType {
		/** Key of the balance in Account.balances. */
		String id;
		String title;
		/** Unit of the amounts; "MB" amounts are shown in GB from 1024 up. */
		String unit;
		String icon;
		String shortDescription;
		String descriptionText;
		boolean transferable;
		String buttonType;
		String buttonId;
		String buttonTitle;
		String helpId;
	}

	/** A plan of the catalogue; offered to the accounts of its accountType. */
	static final class Plan {
		String id;
		String accountType;
		String planType;
		String name;
		String description;
		String shortDescription;
		String valueDesc;
		String value;
		/** Price of a change to this plan, in the currency. */
		double fee;
		String terms;
		String icon;
	}

	/** A scratch card sold: its code and value (currency); who used it and when, once used. */
	static final class ScratchCard {
		String code;
		double value;
		String usedBy;
		/** yyyy-MM-dd. */
		String usedOn;
	}

	/** Range of the amount a line may transfer of its credit. */
	static final class Range {
		double min;
		double max;
	}

	/** Versions the "versioning" request compares against, and the URLs it hands out. */
	static final class Versions {
		String minOs;
		String minApp;
		String latestApp;
		List<String> endOfLife = new ArrayList<>();
		String storeUrl;
		String infoUrl;
	}
}
