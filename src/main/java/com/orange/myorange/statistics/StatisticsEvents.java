package com.orange.myorange.statistics;

import android.app.Activity;
import android.content.Context;

/**
 * Interface for statistic tracking. Provide methods for track some user events : 
 * - Click : when user click on a button or a link, 
 * - Display : when a new screen is displayed on the screen, 
 * - request error : when a request fails.
 *
 */
public interface StatisticsEvents  {	
	
	/**
	 * Init statistics with default settings
	 * @param context
	 */
	void init(Context context);
	
	/**
	 * Indicate if statistics are activated 
	 * @return
	 */
	boolean isStatActivated();
	
	/**
	 * Set the activation of statistics
	 * @param stat_activation
	 */
	void setStatActivation(boolean stat_activation);
	
	/**
	 * sign on a click event with engagement 
	 * @param idAction
	 */
	void sendClickEvent(String idAction);
	
	/**
	 * sign on a click event with engagement and follow analytics
	 * @param idAction
	 * @param position
	 */
	void sendClickEvent(String idAction, int position);

	/**
	 * Send screen display event using activity name and voluntary event,
	 * @param currentActivity the activity which trigger the event / the activity name which the use is looking at
	 */
	void sendViewEvent(Activity callerActivity, String currentActivity);

	/**
	 * Send custom event for screen display (will append UpperCamelCase activity name with voluntaryEvent)
	 * @param currentActivity the activity which trigger the event / the activity name which the use is looking at
	 * @param voluntaryEvent an additional identifier to exactly identify the view. 
	 */
	void sendViewEvent(Activity callerActivity, String currentActivity, String voluntaryEvent);

	/**
	 * Send custom event for screen display (the family tree is the activity name, the category is the product)
	 * @param currentActivity the activity which trigger the event / the activity name which the use is looking at
	 * @param ns_site the site
	 * @param ns_category the product
	 */
	void sendViewEvent(Activity callerActivity, String currentActivity, String ns_site, String ns_category);

	/**
	 * Send custom event for screen display (the family tree is the activity name, the category is the product), with
	 * @param currentActivity the activity which trigger the event / the activity name which the use is looking at
	 * @param ns_site the site
	 * @param ns_category the product
	 * @param voluntaryEvent to display a specific content on the same view. 
	 */
	void sendViewEvent(Activity callerActivity, String currentActivity, String ns_site, String ns_category, String voluntaryEvent);

	/**
	 * Send custom event for error
	 * @param errorTypeId the type of error
	 * @param errorDescription more description for error
	 * @param ns_site the activity which trigger the event / the activity name which the use is looking at
	 * @param success
	 * @param errorCode
	 */
    void sendErrorEvent(String errorTypeId, String errorDescription, String ns_site, boolean success, String errorCode, String category);

    /**
     * resume tracking after activity onResume
     * @param callerActivity
     */
    void onActivityResumed(Activity callerActivity);
    
    /**
     * pause tracking after activity onPause
     * @param callerActivity
     */
	void onActivityPaused(Activity callerActivity);

    /**
     * Send custom event for error
     * @param errorTypeId the type of error
     */
    void sendErrorEvent(String errorTypeId);

	/**
	 * sign on a click event with engagement, follow analytics, and double click
	 * @param idAction
	 * @param position
	 * @param non_user_action
	 */
	void sendClickEvent(String idAction, int position, boolean non_user_action);

	/**
	 * StatisticsManager leaves these click overloads abstract, so every concrete manager must
	 * implement each of them.
	 */
	void sendClickEvent(String idAction, String key);

	void sendClickEvent(String idAction, String key, String value);

	void sendClickEvent(String idAction, String key, String value, String category);
	
    /**
     * Overrides bind by parameter types, not names, so NoStatisticsManager can call these last two
     * parameters regulatorEvent and opt_out.
     */
    void sendClickEvent(String idAction, String key, String value, String category, boolean non_user_action);   

    /**
     * This differs from the category overload above only in the type of the last argument, so
     * passing a boolean rather than a String selects this one.
     */
    void sendClickEvent(String idAction, String category, String subcategory, boolean non_user_action);

    /**
     * A null category still resolves here rather than to the (String, int, boolean) overload,
     * since an int argument cannot be null.
     */
    void sendClickEvent(String idAction, String category, boolean non_user_action);

    void sendClickEvent(String idAction, boolean non_user_action);
    
    /**
     * StatisticsManager.setStatActivation sends SETTINGS_DATACOLLECTION_OPTOUT_INFO here. It sends
     * false before tracking is switched off, and true after tracking is switched back on and init
     * has run.
     */
    void sendBoolInfoEvent(String id, boolean value);
    
    /**
     * String-valued counterpart of sendBoolInfoEvent.
     */
    void sendStringInfoEvent(String id, String value);
}
