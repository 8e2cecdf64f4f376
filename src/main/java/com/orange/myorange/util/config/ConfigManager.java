package com.orange.myorange.util.config;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.orange.eden.log.Logger;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.balances.model.AccountBalance;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.BalanceHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The app's settings file (res/raw/config, a properties file): the menus and what each menu code
 * opens, the side menus per customer and contract type, the dashboard tiles per account or plan
 * type, the settings asked at launch, the statistics provider and the feature flags.
 */
public class ConfigManager {

	private static final String TAG = "ConfigManager";
	private static ConfigManager instance;

	private final Context context;
	/** The settings, flat keys. */
	public Properties properties;
	/** Menu code of the menu shown in the main screen. */
	public String currentMenuCode;
	/** Setting transfer.data.subscription.required once read ("true" or "false"); null before. */
	public String transferSubscriptionRequired;
	/**
	 * Switches of the debug screen for the country "XX": "true" or "false" overrides the setting the
	 * matching is...() method reads; null keeps the setting.
	 */
	public String mapsDisabledFlag, transferDataRangesFlag, transferDataCodeFlag, shareDataCodeFlag, carouselWarningFlag,
			addOptionsFlatFlag, favNumErasableFlag, favNumAlterableFlag, shopsAddLevelFlag, shopsAroundMeFlag, sosEmergencyFlag;
	/** Web display type picked in the debug screen (array web_display_types); kept for the session, nothing else reads it. */
	public String webDisplayType;
	private boolean firstLaunch = true;
	private boolean authentRequired;
	private boolean implicitMode;
	/** The menus read so far, by code: a title a screen gives a menu stays with it. */
	private final Map<String, Menu> menus = new HashMap<>();

	/** One menu code of the settings file. */
	public static class Menu {
		public String code;
		/** fragment, activity, webview, chrometab, browser or ussd. */
		public String type;
		public String className;
		public String url;
		/** Title a screen gives the menu in place of the settings' one; null: the settings' one. */
		public String title;
	}

	private ConfigManager(Context context) {
		this.context = context.getApplicationContext();
		load();
	}

	public static synchronized ConfigManager getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new ConfigManager(context);
		}
		return instance;
	}

	private void load() {
		Properties loaded = new Properties();
		try (InputStream in = context.getResources().openRawResource(R.raw.config)) {
			loaded.load(in);
		} catch (IOException e) {
			Logger.error(TAG, "settings file not readable", e);
		}
		properties = loaded;
		menus.clear();
	}

	/** Reads the settings file again when false. */
	public void setUpToDate(boolean upToDate) {
		if (!upToDate) {
			load();
		}
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	private boolean isEnabled(String key) {
		return Boolean.parseBoolean(properties.getProperty(key, "false").trim());
	}

	/** The debug screen's override when it set one, else the setting. */
	private boolean isEnabled(String override, String key) {
		return override != null ? Boolean.parseBoolean(override) : isEnabled(key);
	}

	/** Country of the settings (country), "XX" for the test country whose debug screen has the switches. */
	public String getCountryCode() {
		return properties.getProperty("country", "XX");
	}

	private List<String> getList(String key) {
		String value = properties.getProperty(key);
		if (TextUtils.isEmpty(value)) {
			return null;
		}
		List<String> list = new ArrayList<>();
		for (String item : value.split(",")) {
			list.add(item.trim());
		}
		return list;
	}

	// ---- menus ----

	/** The menu of a code, or null when the settings file has none. */
	public Menu getMenu(String code) {
		String type = properties.getProperty("menu." + code + ".type");
		if (type == null) {
			return null;
		}
		Menu menu = menus.get(code);
		if (menu == null) {
			menu = new Menu();
			menu.code = code;
			menus.put(code, menu);
		}
		menu.type = type;
		menu.className = properties.getProperty("menu." + code + ".class");
		menu.url = properties.getProperty("menu." + code + ".url");
		return menu;
	}

	/** Menu code that shows the outside catalog catalogId (setting catalog.<id>.menu), or null. */
	public String getMenuCode(String catalogId) {
		return catalogId == null ? null : properties.getProperty("catalog." + catalogId + ".menu");
	}

	/** The fragment or activity class a menu code opens, or null. */
	public Class<?> getMenuClass(String code) {
		Menu menu = getMenu(code);
		if (menu == null || menu.className == null) {
			return null;
		}
		try {
			return Class.forName(menu.className);
		} catch (ClassNotFoundException e) {
			Logger.error(TAG, "no class " + menu.className + " for menu " + code);
			return null;
		}
	}

	/** Title of a menu code: the one a screen gave it, else the settings' (a string resource name, or the text itself). */
	public String getTitle(String code) {
		Menu menu = getMenu(code);
		if (menu != null && menu.title != null) {
			return menu.title;
		}
		String title = properties.getProperty("menu." + code + ".title");
		return title == null ? null : ActivityUtils.getStringByName(context, title);
	}

	/** Icon of a menu code, or null. */
	public Drawable getIcon(String code) {
		String icon = properties.getProperty("menu." + code + ".icon");
		int id = icon == null ? 0 : ActivityUtils.getDrawableId(context, icon);
		return id == 0 ? null : context.getResources().getDrawable(id);
	}

	/** Name of the sound asset played when the menu is picked, or null. */
	public String getSoundFile(String code) {
		return properties.getProperty("menu." + code + ".sound");
	}

	/** Side menu codes of a customer type and contract type ("prospect", "prospect" without account). */
	public List<String> getMenuCodes(String customerType, String contractType) {
		List<String> codes = getList("sidemenu." + lower(customerType) + "." + lower(contractType));
		if (codes == null) {
			codes = getList("sidemenu." + lower(customerType));
		}
		return codes != null ? codes : getList("sidemenu.default");
	}

	/**
	 * Side menu codes of the account the app shows: those of its customer and contract type, the
	 * prospect's when there is no account.
	 */
	public List<String> getMenuCodes() {
		AccountBalance account = BalanceHelper.getAccount(context);
		List<String> codes = account == null || TextUtils.isEmpty(account.msisdn) ? getMenuCodes("prospect", "prospect")
				: getMenuCodes(account.customerType, account.contractType);
		return codes != null ? codes : new ArrayList<String>();
	}

	private static String lower(String value) {
		return value == null ? "" : value.toLowerCase();
	}

	/** Side menu codes of the account of the last answer (prospect without one): the menus shown in the main screen. */
	public List<String> getHomeMenuCodes() {
		AccountBalance account = BalanceHelper.getAccount(context);
		List<String> codes = account == null ? getMenuCodes("prospect", "prospect") : getMenuCodes(account.customerType, account.contractType);
		return codes != null ? codes : new ArrayList<String>();
	}

	/** A web page of the app: the menu of type webview of that name (url, title), or null. */
	public Menu getWebConfig(String name) {
		return getMenu(name);
	}

	/** A list of menu codes by name, e.g. "overflow", or null. */
	public List<String> getMenuList(String name) {
		return getList("menulist." + name);
	}

	/** Menu code a push channel opens. */
	public String getMenuCodeForChannel(String channel) {
		return properties.getProperty("channel." + channel, channel);
	}

	// ---- dashboard ----

	/** Tile layout names of an account type, a plan type, "prospect", "minimum" or "help", or null. */
	public List<String> getTiles(String name) {
		return getList("tiles." + name);
	}

	/** Plan codes whose plan tile opens the plan screen without options ("all" for every plan), or null for all. */
	public List<String> getAllowedTiles() {
		return getList("tiles.allowedPlans");
	}

	/** What a tile shows, by its menu code. */
	public TileInfo getTileInfo(String menuCode) {
		TileInfo info = new TileInfo();
		info.catalogName = properties.getProperty("tile." + menuCode + ".catalog", "GENERIC");
		return info;
	}

	/** Look of a catalog of offers. */
	public Catalog getCatalog(String id) {
		Catalog catalog = new Catalog();
		catalog.name = id;
		catalog.title = properties.getProperty("catalog." + id + ".title", id);
		catalog.textColor = properties.getProperty("catalog." + id + ".textColor");
		catalog.backgroundColor = properties.getProperty("catalog." + id + ".backgroundColor");
		String icon = properties.getProperty("catalog." + id + ".icon");
		int iconId = icon == null ? 0 : ActivityUtils.getDrawableId(context, icon);
		catalog.icon = iconId == 0 ? null : context.getResources().getDrawable(iconId);
		return catalog;
	}

	/** String resource of the message shown once to an account type, or -1. */
	public int getWarningMessageId(Context ctx, String accountType) {
		String name = properties.getProperty("account." + lower(accountType) + ".warning");
		int id = name == null ? 0 : ctx.getResources().getIdentifier(name, "string", ctx.getPackageName());
		return id == 0 ? -1 : id;
	}

	// ---- top-up ----

	/** The offer (plan id) when its customers top up their own line (listed in topup.offers), else null. */
	public String getTopupOffer(String offerId) {
		List<String> offers = getList("topup.offers");
		return offers != null && offers.contains(offerId) ? offerId : null;
	}

	/** Payment method codes (menu codes) for topping up one's own line of that account type. */
	public List<String> getTopupMenus(String accountType) {
		List<String> codes = getList("topup." + lower(accountType) + ".menus");
		return codes != null ? codes : getList("topup.menus");
	}

	/** Label of a payment method: the title of its menu code. */
	public String getPaymentMethodLabel(String code) {
		return getTitle(code);
	}

	/** Icon of a payment method: the icon of its menu code, or null. */
	public Drawable getPaymentMethodIcon(String code) {
		return getIcon(code);
	}

	/** Prefix put before the user's own number for a payment ("" when none). */
	public String getPhonePrefix() {
		return properties.getProperty("topup.phonePrefix", "").trim();
	}

	/** Number of characters of a scratch card code. */
	public int getDefaultCodeLength() {
		return Integer.parseInt(properties.getProperty("topup.codeLength", "14").trim());
	}

	// ---- statistics ----

	/** Class of the statistics manager, or null. */
	public Class getStatisticsManagerClass() {
		String name = properties.getProperty("statistics.class");
		if (name == null) {
			return null;
		}
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			Logger.error(TAG, "no statistics class " + name);
			return null;
		}
	}

	/** Name of the statistics provider, "" when none. */
	public String getAnalyticsProvider() {
		return properties.getProperty("statistics.provider", "");
	}

	// ---- launch ----

	public long getMinSplashDuration() {
		return Long.parseLong(properties.getProperty("splash.minDuration", "0").trim());
	}

	/** Names of the settings of the settings screen. */
	public Collection<String> getSettingNames() {
		List<String> names = getList("settings");
		return names == null ? new ArrayList<String>() : names;
	}

	/** Preference key of a setting, or null. */
	public String getSettingKey(String name) {
		return properties.getProperty("settings." + name + ".key");
	}

	/** Default value of a setting; NO_DEFAULT: the user is asked at launch. */
	public String getSettingDefault(String name) {
		return properties.getProperty("settings." + name + ".default", "");
	}

	public String getSettingTitle(String name) {
		return properties.getProperty("settings." + name + ".title");
	}

	/** Name of the string array of a setting's entries. */
	public String getSettingEntries(String name) {
		return properties.getProperty("settings." + name + ".entries");
	}

	/** Name of the string array of a setting's values. */
	public String getSettingValues(String name) {
		return properties.getProperty("settings." + name + ".values");
	}

	public void setFirstLaunch(boolean firstLaunch) {
		this.firstLaunch = firstLaunch;
	}

	// ---- flags ----

	public boolean isThemeEnabled() {
		return isEnabled("theme.enabled");
	}

	/** Style id of the theme the screens apply (setting theme.style), as text; "0" when the theme is off. */
	public String getThemeId() {
		String style = isThemeEnabled() ? getProperty("theme.style") : null;
		return String.valueOf(style == null ? 0 : context.getResources().getIdentifier(style, "style", context.getPackageName()));
	}

	/** Emergency data offers are shown as bundles (no retry with smaller offers after a refusal). */
	public boolean isSosBundleEnabled() {
		return isEnabled(sosEmergencyFlag, "sos.emergencyBundle.enabled");
	}

	/** A data transfer is confirmed with the secret code. */
	public boolean isConfirmationEnabled() {
		return isEnabled(transferDataCodeFlag, "transferData.code.enabled");
	}

	/** Every account may transfer data: a lack of data is shown with the transfer range. */
	public boolean isEligibleAccount() {
		return isEnabled(transferDataRangesFlag, "transferData.eligibleAccount");
	}

	/** Top-ups paid by mobile money are offered. */
	public boolean isOrangeMoneyEnabled() {
		return isEnabled("orangemoney.enabled");
	}

	/** The header icon opening the mobile-money menu (code "orangemoney") is shown. */
	public boolean isOrangeMoneyMenuEnabled() {
		return isEnabled("orangemoney.menu.enabled");
	}

	/** Country of the mobile-money service (ISO 3166 two-letter code). */
	public String getCountry() {
		return getProperty("orangemoney.country");
	}

	/** Currency code of mobile-money payments. */
	public String getCurrency() {
		return getProperty("orangemoney.currency");
	}

	/** What the installer needs to find the mobile-money app: its package and lowest version code (orangemoney.install.*). */
	public Properties getInstallParameters() {
		Properties parameters = new Properties();
		String prefix = "orangemoney.install.";
		for (String key : properties.stringPropertyNames()) {
			if (key.startsWith(prefix)) {
				parameters.setProperty(key.substring(prefix.length()), properties.getProperty(key));
			}
		}
		return parameters;
	}

	public boolean isApmEnabled() {
		return isEnabled("apm.enabled");
	}

	public boolean isNotificationCenterEnabled() {
		return isEnabled("notificationCenter.enabled");
	}

	/** The last call is offered at the top of the balances. */
	public boolean isLastCallEnabled() {
		return isEnabled("lastcall.enabled");
	}

	public boolean isHelpEnabled() {
		return isEnabled("help.enabled");
	}

	public boolean isWebWarningEnabled() {
		return isEnabled(carouselWarningFlag, "webWarning.enabled");
	}

	/** Favourite numbers may be changed (favnum.changeEnabled). */
	public boolean isChangeEnabled() {
		return isEnabled(favNumAlterableFlag, "favnum.changeEnabled");
	}

	/** Favourite numbers may be deleted (favnum.deleteEnabled). */
	public boolean isDeleteEnabled() {
		return isEnabled(favNumErasableFlag, "favnum.deleteEnabled");
	}

	/** The shop screens show no map. */
	public boolean isMapDisabled() {
		return isEnabled(mapsDisabledFlag, "shops.mapsDisabled");
	}

	/** The shop list has no "around me" button. */
	public boolean isAroundMeHidden() {
		return isEnabled("shops.aroundMeHidden");
	}

	/** "Around me" first lists the shop lists (when there are several), then their shops. */
	public boolean isAroundMeSectioned() {
		return isEnabled(shopsAroundMeFlag, "shops.aroundMeSectioned");
	}

	/** The shop list goes through the sections: the lists' sections, or the sections of a single list. */
	public boolean isSectionMode() {
		return isEnabled(shopsAddLevelFlag, "shops.sectionMode");
	}

	/** The options to add are listed flat, without the list of their categories. */
	public boolean isCategoriesDisabled() {
		return isEnabled(addOptionsFlatFlag, "options.categoriesDisabled");
	}

	/** An option's detail shows when it becomes available. */
	public boolean isAvailabilityShown() {
		return isEnabled("options.availabilityShown");
	}

	public boolean isTermsOfUseRequired() {
		return isEnabled("termsOfUse.required");
	}

	/** The terms of use are required and not accepted yet. */
	public boolean shouldDisplayTermsOfUse() {
		return isTermsOfUseRequired() && BalanceHelper.getPreference(context, "displayTermsOfUse", true);
	}

	/** Authentication must be asked again before the next request. */
	public void setAuthentRequired(boolean required) {
		authentRequired = required;
	}

	/** The network identifies the user (implicit authentication). */
	public void setImplicitMode(boolean implicit) {
		implicitMode = implicit;
	}

	public boolean isImplicitMode() {
		return implicitMode;
	}

	/** The user logged in with the web journey (explicit authentication), not through the network. */
	public boolean isLoggedIn() {
		return !implicitMode && "explicite".equals(BalanceHelper.getPreference(context, "authent_mode", (String) null));
	}

	/** A data share is confirmed with the secret code (shareData.code.enabled). */
	public boolean isShareDataCodeEnabled() {
		return isEnabled(shareDataCodeFlag, "shareData.code.enabled");
	}

	/** The phone's contacts may be offered to pick a number from (contactPicker.enabled). */
	public boolean isContactPickerEnabled() {
		return isEnabled("contactPicker.enabled");
	}
}
