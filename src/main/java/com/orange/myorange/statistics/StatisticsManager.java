/*
 * Provides the shared base for statistics trackers: a lazily built process-wide instance, an
 * activation flag persisted under a preference key, and the event id strings callers pass to the
 * send methods. getInstance stores the application context in a static field and, on first use,
 * asks the nested Builder to create the manager class named by ConfigManager through its Context
 * constructor, falling back to NoStatisticsManager. init loads the flag from the preference, and
 * setStatActivation writes it back and reports the change through sendBoolInfoEvent. The
 * event-sending methods themselves are left to subclasses.
 */
package com.orange.myorange.statistics;

import android.content.Context;

import com.orange.eden.log.Logger;
import com.orange.myorange.EssAboutActivity;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.BalanceHelper;

import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

/**
 * Basic abstract implementation of {@link StatisticsEvents} interface, providing some default common behavior
 *
 */
public abstract class StatisticsManager implements StatisticsEvents {

	/**
	 * Log tag shared by this class, the nested Builder and any subclass; it is static and
	 * non-final.
	 */
	protected static String TAG = "StatisticsManager";

	/**
	 * Static, so every instance and caller sees the context most recently set by getInstance or
	 * init; setStatActivation uses it for preference access.
	 */
	protected static Context mContext;
	/**
	 * Starts true, so a manager reports tracking as active before init has read the stored
	 * preference.
	 */
	protected boolean statsActivated = true;
	/**
	 * Holds the singleton returned by getInstance; it is public and assignable, so whatever is
	 * stored here is what later getInstance calls return.
	 */
	public static StatisticsEvents instance;
	/**
	 * Nothing in this class reads or assigns it, so it stays null unless a subclass sets it.
	 */
	protected Properties properties;

	public static StatisticsEvents getInstance(Context context) {

    	// This runs before the null check, so every call replaces the shared context with the
    	// caller's application context. The singleton itself is built from the application context.
    	mContext = context != null ? context.getApplicationContext() : null;

		if (instance == null) {
			// Built only once; later calls reuse it even if the configured manager class changes.
			// The first call needs a non-null context, since getApplicationContext is called on it
			// here without the null check used above.
			instance = new Builder(context.getApplicationContext()).create();
		}
		return instance;
	}

	@Override
	public void init(Context context) {
		Logger.d(TAG, "init");

		// Replaces the static context shared with getInstance, so the context passed here is the
		// one used for later preference writes.
		mContext = context;

		// A missing preference defaults to "true". parseBoolean is true only for "true" in any
		// letter case: a stored "TRUE" enables tracking, while "yes" or "1" disables it.
		statsActivated = Boolean.parseBoolean(BalanceHelper.getPreference(mContext, "webtrends_allow_key", "true"));
	}

	@Override
	public boolean isStatActivated() {
		return statsActivated;
	}

	@Override
	public void setStatActivation(boolean stat_activation) {

		Logger.d(TAG, "setStatActivation to " + stat_activation);

		// On disabling, the opt-out event goes out before the flag is cleared, so it is sent while
		// statsActivated still holds its old value.
		if (!stat_activation) {
			sendBoolInfoEvent(SETTINGS_DATACOLLECTION_OPTOUT_INFO, false);
		}

		statsActivated = stat_activation;
		// Persisted as "true" or "false" under the same key init reads, so the choice survives
		// restarts and the next init agrees with it.
		BalanceHelper.setPreference(mContext, "webtrends_allow_key", String.valueOf(stat_activation));

		if (stat_activation) {

			// On enabling, the preference was already written above, so init reads "true" back and
			// leaves statsActivated true; init also reassigns mContext to the same value.
			init(mContext);

			// Sent after init, so the re-enable report goes out only once the manager has been
			// initialized again.
			sendBoolInfoEvent(SETTINGS_DATACOLLECTION_OPTOUT_INFO, true);
		}
	}

	// Variables globales
	public static String  STAT_OPTOUT							= "true";

	//Engagements
	public static final String ENGAGEMENT							= "engagement";
	public static final String FOLLOW_ANALYTICS						= "fanalytics";

	// stats premium
	public static final String DASHBOARD_VIEW_ID 					= "stat_dashboard_view";	
	/**
	 * The constants below are plain id strings for the send methods; this class itself sends only
	 * SETTINGS_DATACOLLECTION_OPTOUT_INFO.
	 */
	public static final String DASHBOARD_CONNEXION_ID 				= "stat_dashboard_conn";
	public static final String SHOPS_CALL_CLIC_ID 					= "stat_shops_call_clic";
	public static final String SHOPS_MAP_CLIC_ID 					= "stat_shops_map_clic";
	public static final String ASSISTANCE_CLIC_ID					= "stat_assistance_menu_clic";
	public static final String HOME_CLIC_ID							= "stat_home_clic";
	public static final String VERSIONING_BUTTON_CLIC_ID			= "stat_versioning_button_clic";
	public static final String LOGOUT_CLIC_ID						= "stat_logout_clic";	
	public static final String INVOICES_DETAIL_CLIC_ID				= "stat_invoices_detail_clic";
	public static final String CARROUSEL_CLIC_ID					= "stat_carrousel_clic";
	
	//stat mitanix
	public static final String  MITANIX_VIEW_ID                        = "mitanix_view";
	
	public static final String  TRUSTBADGE_VIEW_ID                    = "stat_trustbadge_view";
	
	// stats mon compte
	public static final String   ACCOUNT_PROFILE_INFO_ID                = "stat_account_profile_info";
	public static final String   ACCOUNT_MSISDN_INFO_ID                 = "stat_account_msisdn_info";
	public static final String   ACCOUNT_PLAN_INFO_ID                    = "stat_account_plan_info";
	
	// stats admin plans (indus)

	public static final String PLANS_SUCCESS_VIEW_ID                = "stat_plans_success_view"; 
	/**
	 * Success and error ids come in pairs that differ only in the success or error part of the
	 * string, e.g. stat_plans_success_view and stat_plans_error_view.
	 */
	public static final String PLANS_ERROR_VIEW_ID                     = "stat_plans_error_view";
	public static final String OPTIONS_ACTIVATION_SUCCESS_VIEW_ID           = "stat_options_standard_activation_success_view"; 
	public static final String OPTIONS_ACTIVATION_ERROR_VIEW_ID         = "stat_options_standard_activation_error_view"; 
	public static final String OPTIONS_DEACTIVATION_SUCCESS_VIEW_ID     = "stat_options_standard_deactivation_success_view"; 
	public static final String OPTIONS_DEACTIVATION_ERROR_VIEW_ID       = "stat_options_standard_deactivation_error_view"; 

	public static final String SHAREDATA_ACTIVATION_SUCCESS_VIEW_ID     = "stat_sharedata_activation_success_view"; 
	public static final String SHAREDATA_ACTIVATION_ERROR_VIEW_ID       = "stat_sharedata_activation_error_view"; 

	public static final String SHAREDATA_ADD_VOLUME_SUCCESS_VIEW_ID     = "stat_sharedata_add_volume_success_view"; 
	public static final String SHAREDATA_ADD_VOLUME_ERROR_VIEW_ID       = "stat_sharedata_add_volume_error_view"; 
	public static final String SHAREDATA_RETRIEVE_VOLUME_SUCCESS_VIEW_ID= "stat_sharedata_retrieve_volume_success_view"; 
	public static final String SHAREDATA_RETRIEVE_VOLUME_ERROR_VIEW_ID  = "stat_sharedata_retrieve_volume_error_view"; 
	public static final String SHAREDATA_ADD_RECIPIENT_SUCCESS_VIEW_ID  = "stat_sharedata_add_recipient_success_view";
	public static final String SHAREDATA_ADD_RECIPIENT_ERROR_VIEW_ID    = "stat_sharedata_add_recipient_error_view"; 
	public static final String SHAREDATA_DEL_RECIPIENT_SUCCESS_VIEW_ID  = "stat_sharedata_del_recipient_success_view";
	public static final String SHAREDATA_DEL_RECIPIENT_ERROR_VIEW_ID    = "stat_sharedata_del_recipient_error_view"; 

	public static final String SHAREDATA_DEACTIVATION_SUCCESS_VIEW_ID   = "stat_sharedata_deactivation_success_view"; 
	public static final String SHAREDATA_DEACTIVATION_ERROR_VIEW_ID     = "stat_sharedata_deactivation_error_view"; 

	/**
	 * These transfer credit and data activation ids omit the _view suffix that several
	 * neighbouring ids carry, so the string cannot be derived from the constant name alone.
	 */
	public static final String TRANSFER_CREDIT_SUCCESS_VIEW_ID          = "stat_transfer_credit_success";
	public static final String TRANSFER_CREDIT_ERROR_VIEW_ID            = "stat_transfer_credit_error";
	public static final String TRANSFER_DATA_ACTIVATION_SUCCESS_VIEW_ID = "stat_transfer_data_activation_success";
	public static final String TRANSFER_DATA_ACTIVATION_ERROR_VIEW_ID   = "stat_transfer_data_activation_error";
	
	public static final String TRANSFER_DATA_ERROR_VIEW_ID   			= "stat_transfer_data_error_view";
	public static final String TRANSFER_DATA_SUCCESS_VIEW_ID            = "stat_transfer_data_success_view";
	
	public static final String SOS_BUNDLE_ERROR_VIEW_ID      		    = "stat_sos_bundle_error_view";
	public static final String SOS_BUNDLE_SUCCESS_VIEW_ID               = "stat_sos_bundle_success_view";
	public static final String SOS_CREDIT_SUCCESS_VIEW_ID               = "stat_sos_credit_success";
	public static final String SOS_CREDIT_ERROR_VIEW_ID                 = "stat_sos_credit_error";
	public static final String SOS_DATA_ERROR_VIEW_ID                   = "stat_sos_data_error_view";
	public static final String SOS_DATA_SUCCESS_VIEW_ID                 = "stat_sos_data_success_view";

	// Topup
	public static final String TOPUP_OTHER_SELECTPAYMENT_METHOD_CLIC_ID                     = "stat_topup_other_selectpayment_clic";
	/**
	 * Scratch ids map to strings containing recharge rather than scratch, e.g.
	 * stat_topup_other_recharge_success.
	 */
	public static final String TOPUP_OTHER_SCRATCH_SUCCESS_VIEW_ID                          = "stat_topup_other_recharge_success";
	public static final String TOPUP_OTHER_SCRATCH_ERROR_VIEW_ID                            = "stat_topup_other_recharge_error";
	public static final String TOPUP_OTHER_ORANGE_MONEY_SUCCESS_VIEW_ID                     = "stat_topup_other_omoney_success";
	public static final String TOPUP_OTHER_ORANGE_MONEY_ERROR_VIEW_ID                       = "stat_topup_other_omoney_error";
	public static final String TOPUP_OTHER_ORANGE_MONEY_OMACCOUNT_ERROR_VIEW_ID            = "stat_topup_other_omoney_omaccount_error";
	public static final String TOPUP_OTHER_ORANGE_MONEY_OMACCOUNT_SUCCESS_VIEW_ID          = "stat_topup_other_omoney_omaccount_success";
	public static final String TOPUP_OTHER_ORANGE_MONEY_OMUSAGE_ERROR_VIEW_ID              = "stat_topup_other_omoney_omusage_error";
	public static final String TOPUP_OTHER_ORANGE_MONEY_OMUSAGE_SUCCESS_VIEW_ID            = "stat_topup_other_omoney_omusage_success";
	
	/**
	 * Mirrors the block above, with myaccount in place of other in each string.
	 */
	public static final String TOPUP_MYACCOUNT_SELECTPAYMENT_METHOD_CLIC_ID                     = "stat_topup_myaccount_selectpayment_clic";
	public static final String TOPUP_MYACCOUNT_SCRATCH_SUCCESS_VIEW_ID                          = "stat_topup_myaccount_recharge_success";
	public static final String TOPUP_MYACCOUNT_SCRATCH_ERROR_VIEW_ID                            = "stat_topup_myaccount_recharge_error";
	public static final String TOPUP_MYACCOUNT_ORANGE_MONEY_SUCCESS_VIEW_ID                     = "stat_topup_myaccount_omoney_success";
	public static final String TOPUP_MYACCOUNT_ORANGE_MONEY_ERROR_VIEW_ID                       = "stat_topup_myaccount_omoney_error";
	public static final String TOPUP_MYACCOUNT_ORANGE_MONEY_OMACCOUNT_ERROR_VIEW_ID            = "stat_topup_myaccount_omoney_omaccount_error";
	public static final String TOPUP_MYACCOUNT_ORANGE_MONEY_OMACCOUNT_SUCCESS_VIEW_ID          = "stat_topup_myaccount_omoney_omaccount_success";
	public static final String TOPUP_MYACCOUNT_ORANGE_MONEY_OMUSAGE_ERROR_VIEW_ID              = "stat_topup_myaccount_omoney_omusage_error";
	public static final String TOPUP_MYACCOUNT_ORANGE_MONEY_OMUSAGE_SUCCESS_VIEW_ID            = "stat_topup_myaccount_omoney_omusage_success";
	
	
	
	
	// QOS (actions)
	public static final String QOS_REQUEST_DURATION_ID                  = "qos_request_duration";
	/**
	 * QOS ids start with qos_ instead of stat_, keeping them apart from the click, view and error
	 * ids.
	 */
	public static final String QOS_DASHBOARD_DISPLAY_DURATION_ID        = "qos_dashboard_display_duration";
	
	
	/**
	 * Error ids share the stat_error_ prefix, apart from the explicit authentication ids further
	 * down.
	 */
	public static final String ERROR_NETWORK_BACKEND_NOT_AUTHENTICATED_ID   = "stat_error_backend_not_auth";	
	// Timeout Reseau
	public static final String ERROR_NETWORK_BACKEND_TIMEOUT_ID             = "stat_error_backend_timeout";
	public static final String ERROR_NETWORK_BACKEND_TECHNICAL_ID           = "stat_error_backend_technical";
	
	//  ------- Erreur d'autre categorie

	public static final String ERROR_UNEXPECTED_ID                          = "stat_error_unexpected";

	public static final String ERROR_NETWORK_WIFI_NOT_AUTHORIZED_ID         = "stat_error_wifi_not_authorized";

	// Erreur d'authentification explicite
	
	public static final String EXPLICIT_AUTH_WEBVIEW_ID                     = "stat_auth_webview";
	
	public static final String EXPLICIT_AUTH_ERROR_ID                       = "stat_auth_error";	
	public static final String EXPLICIT_AUTH_SUCCESS_ID                     = "stat_auth_success";
	
	// Auth sur stats MobileConnect
	public static final String EXPLICIT_AUTH_MOBILECONNECT_ERROR_ID         = "stat_auth_mobileconnect_error";	
	public static final String EXPLICIT_AUTH_MOBILECONNECT_SUCCESS_ID       = "stat_auth_mobileconnect_success";
	
	public static final String EXPLICIT_AUTH_SIDEMENU_CLIC                  = "stat_auth_sidemenu";
	
	public static final String ERROR_NO_NETWORK_ID                          = "stat_error_no_network";
	
	// OrangeMoney/OMoney éligibilité au service  
	public static final String OMONEY_ELIGIBILITY = "stat_omoney_eligibility";
	
	// Loyalty 
	public static final String LOYALTY_STATUS_VIEW_ID                       = "stat_loyalty_status_view";
	/**
	 * Loyalty ids other than the two status ones drop the stat_ prefix.
	 */
	public static final String LOYALTY_VIEW_ID                              = "loyalty_view";
	public static final String LOYALTY_INSCRIPTION_VIEW_ID                  = "loyalty_inscription_view";
	public static final String LOYALTY_INSCRIPTION_OK_VIEW_ID               = "loyalty_inscription_ok_view";
	public static final String LOYALTY_INSCRIPTION_CALL_CLIC_ID             = "loyalty_inscription_call_click";
	
	public static final String LOYALTY_SUB_GIFTSCATEGORY_VIEW_ID            = "loyalty_sub_giftscategory";
	public static final String LOYALTY_SUB_GIFTSLIST_VIEW_ID                = "loyalty_sub_giftslist";
	public static final String LOYALTY_SUB_GIFTDETAIL_VIEW_ID                = "loyalty_sub_giftdetail";
	
	public static final String LOYALTY_UNSUB_GIFTSCATEGORY_VIEW_ID          = "loyalty_unsub_giftscategory";
	public static final String LOYALTY_UNSUB_GIFTSLIST_VIEW_ID              = "loyalty_unsub_giftslist";
	public static final String LOYALTY_UNSUB_GIFTDETAIL_VIEW_ID              = "loyalty_unsub_giftdetail";
	
	public static final String LOYALTY_GIFT_CHOICE_CONFIRM_VIEW_ID          = "loyalty_gift_choice_confirm_view";
	
	public static final String LOYALTY_STATUS_LEVEL_INFO_ID                 = "stat_loyalty_status_level_info";

	// Paramètres
	public static final String SETTINGS_DATACOLLECTION_OPTOUT_INFO          = "stat_datacollection_info";
	/**
	 * The constant just above is the id setStatActivation sends, with true or false, whenever
	 * tracking is switched on or off.
	 */
	public static final String SETTINGS_LANGUAGE_SWITCH_INFO                = "stat_language_info";
	
	// TOPUP Scan
	public static final String TOPUP_SCAN_SUCCESS_EVENT_ID                  = "stat_topup_scan_success_event";
	/**
	 * The constant name keeps its mixed-case FAIlURE spelling, and references must match it
	 * exactly.
	 */
	public static final String TOPUP_SCAN_FAIlURE_EVENT_ID                  = "stat_topup_scan_failure_event";
	public static final String TOPUP_SCAN_DOWNLOAD_CLIC_ID                  = "stat_topup_scan_download_clic";
	public static final String TOPUP_SCAN_LAUNCH_CLIC_ID                    = "stat_topup_scan_launch_clic";

	
	
	
	
	/**
	 * Factory for the right manager according to current PF
	 *
	 */
	public static class Builder {
		/**
		 * Static and separate from the outer mContext, so each new Builder overwrites it and
		 * create uses the context of the most recently built Builder.
		 */
		private static Context mContext;
		
		public Builder (Context context) {
			mContext = context;
		}
		
		/**
		 * Returns the configured manager when it can be constructed, otherwise a
		 * NoStatisticsManager. It does not touch the outer instance field, so calling it directly
		 * yields a separate object.
		 */
		public StatisticsManager create() {
			ConfigManager configManager = ConfigManager.getInstance(mContext);
			// A null class, meaning no manager is configured, skips reflection and goes straight
			// to the fallback below.
			Class managerClass = configManager.getStatisticsManagerClass();
			
			if (managerClass != null) {
				
				try {
					// Requires a public constructor taking exactly one Context. A class that is
					// not a StatisticsManager subtype raises ClassCastException, which none of the
					// catch blocks below handles, so it reaches the caller.
					return (StatisticsManager) managerClass.getConstructor(Context.class).newInstance(mContext);
				} catch (NoSuchMethodException e) {
					// Each reflection failure only prints its stack trace and then falls through
					// to the fallback, so the app keeps running without tracking.
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			// Reached both when no class is configured and when construction failed. A configured
			// NoStatisticsManager also ends up here, since it has no Context constructor.
			Logger.e(TAG, "No statistics manager set !!!!");
			
			// Every fallback also switches off this static flag on EssAboutActivity.
			EssAboutActivity.improvementProgramEnabled = false;
			
			// The fallback starts with statsActivated true until init reads the stored preference.
			return new NoStatisticsManager();
		}

	}



}
