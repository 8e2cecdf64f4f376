/*
 * Stand-in for the operator's back end (the "eden" API the app calls). It is not the operator's
 * code: the tests and the start command run it in-process on this machine.
 */
package eden.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the server knows: the accounts' state, the catalogues, the versions and the sessions.
 * Built from the seed by load(); callers hold its monitor while they read or change it.
 */
final class ServerState {

	static final String SEED = "/eden-seed.json";

	/** Msisdn the network identifies implicitly when the request names none; null or empty: prospect. */
	String defaultMsisdn;
	Catalogue.Versions versions;
	List<Catalogue.GaugeType> gaugeTypes;
	List<Catalogue.Plan> plans;
	LoyaltyCatalogue loyalty;
	/** The groups of favourite numbers, shared by their owners and members. */
	List<FavnumGroup> favnumGroups;
	/** Limits and fees of data sharing. */
	ShareService.Offer shareDataOffer;
	List<Catalogue.Option> options;
	/** Scratch cards by code. */
	final Map<String, Catalogue.ScratchCard> scratchCards = new HashMap<>();
	Catalogue.Range creditTransfer;
	/** The mobile-money back end: settings, wallets, sessions. */
	MobileMoney mobileMoney;
	/** The loyalty SDK's server: each line's standing and waiting badges. */
	LoyaltySdk loyaltySdk;

	private JsonObject seed;
	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final Map<String, String> msisdnByToken = new HashMap<>();
	private final Map<String, String> tokenByMsisdn = new HashMap<>();
	private final SecureRandom random = new SecureRandom();

	/** (Re)builds the whole state from the seed and forgets the sessions. */
	void load() {
		try (InputStream in = EdenServer.class.getResourceAsStream(SEED)) {
			if (in == null) {
				throw new IllegalStateException(SEED + " is not on the class path");
			}
			try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				seed = JsonParser.parseReader(reader).getAsJsonObject();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		Gson gson = new Gson();
		defaultMsisdn = seed.has("defaultMsisdn") ? seed.get("defaultMsisdn").getAsString() : null;
		versions = gson.fromJson(seed.get("versions"), Catalogue.Versions.class);
		gaugeTypes = Arrays.asList(gson.fromJson(seed.get("gauges"), Catalogue.GaugeType[].class));
		plans = Arrays.asList(gson.fromJson(seed.get("plans"), Catalogue.Plan[].class));
		loyalty = gson.fromJson(seed.get("loyalty"), LoyaltyCatalogue.class);
		favnumGroups = new ArrayList<>(Arrays.asList(gson.fromJson(seed.get("favnumGroups"), FavnumGroup[].class)));
		shareDataOffer = gson.fromJson(seed.get("shareDataOffer"), ShareService.Offer.class);
		options = Arrays.asList(gson.fromJson(seed.get("options"), Catalogue.Option[].class));
		scratchCards.clear();
		for (Catalogue.ScratchCard card : gson.fromJson(seed.get("scratchCards"), Catalogue.ScratchCard[].class)) {
			scratchCards.put(card.code, card);
		}
		creditTransfer = gson.fromJson(seed.get("creditTransfer"), Catalogue.Range.class);
		mobileMoney = gson.fromJson(seed.get("mobileMoney"), MobileMoney.class);
		loyaltySdk = new LoyaltySdk(seed.getAsJsonObject("loyaltySdk").deepCopy());
		accounts.clear();
		for (Account account : gson.fromJson(seed.get("accounts"), Account[].class)) {
			accounts.put(account.msisdn, account);
		}
		msisdnByToken.clear();
		tokenByMsisdn.clear();
	}

	JsonObject seed() {
		return seed;
	}

	/** The account of this msisdn; null when unknown. */
	Account account(String msisdn) {
		return msisdn == null ? null : accounts.get(msisdn);
	}

	/** Every account. */
	Collection<Account> accounts() {
		return accounts.values();
	}

	/** Replaces the state of the account of the same msisdn, or adds it. */
	void putAccount(Account account) {
		accounts.put(account.msisdn, account);
	}

	/** The plan of this id; null when unknown. */
	Catalogue.Plan plan(String id) {
		for (Catalogue.Plan plan : plans) {
			if (plan.id.equals(id)) {
				return plan;
			}
		}
		return null;
	}

	/** The option of this id; null when unknown. */
	Catalogue.Option option(String id) {
		for (Catalogue.Option option : options) {
			if (option.id.equals(id)) {
				return option;
			}
		}
		return null;
	}

	/** The gauge type of this balance id; null when unknown. */
	Catalogue.GaugeType gaugeType(String id) {
		for (Catalogue.GaugeType type : gaugeTypes) {
			if (type.id.equals(id)) {
				return type;
			}
		}
		return null;
	}

	/** The currency: unit of the "credit" gauge. */
	String currency() {
		return gaugeType("credit").unit;
	}

	/** The session token of this msisdn, issued on first use. */
	String sessionToken(String msisdn) {
		String token = tokenByMsisdn.get(msisdn);
		if (token == null) {
			byte[] bytes = new byte[16];
			random.nextBytes(bytes);
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes) {
				hex.append(String.format("%02x", b));
			}
			token = hex.toString();
			tokenByMsisdn.put(msisdn, token);
			msisdnByToken.put(token, msisdn);
		}
		return token;
	}

	/** The msisdn a session token was issued to; null when unknown. */
	String msisdnOfToken(String token) {
		return token == null ? null : msisdnByToken.get(token);
	}
}
