/*
 * Stand-in for the operator's back end (the "eden" API the app calls). It is not the operator's
 * code: the tests and the start command run it in-process on this machine.
 */
package eden.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

	/**
	 * An option of the "options" catalogue, offered in the list of its filter ("standard",
	 * "gooddeals"): its texts, price (in the currency, taken from the credit), what it adds to the
	 * balances (data MB, voice min, sms), the options it cannot be combined with, the fields to fill
	 * (a regular expression each) and the values to choose from.
	 */
	static final class Option {
		String id;
		String filter;
		String category;
		String name;
		String shortDescription;
		String description;
		String iconText;
		String buttonName;
		String terms;
		double price;
		double data;
		double voice;
		double sms;
		boolean hidden;
		boolean activable = true;
		boolean deactivable;
		boolean renewable;
		/** 0 from now, 1 from the billing day, 2 either; null: not asked. */
		Integer activationMode;
		List<Integer> tags = new ArrayList<>();
		List<String> incompatibleWith = new ArrayList<>();
		List<Field> fields = new ArrayList<>();
		List<Value> values = new ArrayList<>();
		/** Name/value pairs handed to the app as they are (code, statisticsLabel, termsUrl, promotion, ...). */
		List<Map<String, String>> metadata = new ArrayList<>();
	}

	/** A field to fill to subscribe an option: parameter name, input type, validation (regular expression). */
	static final class Field {
		String name;
		String type;
		String validation;
		String message;
		List<String> prefilledValues = new ArrayList<>();
	}

	/** A value an option can be set to. */
	static final class Value {
		String id;
		String value;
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
