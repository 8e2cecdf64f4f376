/*
 * Sends the app's statistics to the NorleNor library. Every send method first checks
 * isStatActivated, then resolves the event name to a string-array resource through
 * ActivityUtils.getArrayId, using the context kept by init. It reads the path, property names and
 * enable flag from that array and hands the path to NorleNor.logEvent, NorleNor.logError or a
 * UserAttributes setter. Positional arguments are paired with the property names in order. Every
 * sendClickEvent overload forwards to a sendViewEvent overload, and the activity lifecycle hooks
 * do nothing.
 */
package com.orange.myorange.statistics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.norlenor.NorleNor;
import com.orange.eden.log.Logger;
import com.orange.myorange.util.ActivityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * StatisticsManager backed by NorleNor. Each event name is looked up as a string-array
 * resource. Item 0 is the NorleNor path. Item 1 is an optional comma-separated list of
 * property names. Item 2 is an optional enable flag, and a missing flag means enabled. An event
 * with no array, a disabled flag or an empty path is only logged.
 */
public class NorleNorManager extends StatisticsManager {
	
	/**
	 * Set by init and used for every resource lookup. The Activity arguments of the send methods
	 * are never read.
	 */
	private Context mContext;
	
	public NorleNorManager(Context ctx){
		super();
		// TAG is set before init so the log lines written there carry this class's tag.
		TAG = "NorleNorManager";
		init(ctx);
		
	}

	/**
	 * Neither resume nor pause is reported to NorleNor.
	 */
	@Override
	public void onActivityResumed(Activity mActivity) {
		
		
	}

	@Override
	public void onActivityPaused(Activity mActivity) {
		
	}
	
	@Override
	public void init(Context context){
		
		// Assigned before super.init, so the field is already set before any base-class
		// initialization runs.
		mContext = context;
		
		super.init(context);
		
		Logger.verbose(TAG,"Follow Analytics can collect logs ? " + NorleNor.getOptInAnalytics());
		Logger.verbose(TAG,"Follow Analytics got my device id " + NorleNor.getDeviceId());
		
	}

	@Override
	public void setStatActivation(boolean enabled){
		
		// Keeps the base activation flag and the NorleNor opt-in in step. NorleNor discards what it
		// gets while opted out: it opts in before the opt-in is sent, and out after the opt-out.
		if (enabled) {
			NorleNor.setOptInAnalytics(true);
		}
		super.setStatActivation(enabled);
		NorleNor.setOptInAnalytics(enabled);
		
	}
	
	@Override
	public void sendBoolInfoEvent(String event, boolean param) {
		
		if( isStatActivated() == true){
			
			int fa_id = ActivityUtils.getArrayId(mContext, event);
			String event_path = "";
			// A getArrayId result of zero or below is treated as no definition for the event.
			if(fa_id > 0){
				List<String> fa_event_array = new ArrayList<String>(Arrays.asList(mContext.getResources().getStringArray(fa_id)));
				
				boolean enabled = true;
				if (fa_event_array.size() > 2) {
					// Boolean.valueOf is true only for "true" in any letter case, so a third item
					// such as "false", "0" or "yes" disables the event.
					enabled = Boolean.valueOf(fa_event_array.get(2)).booleanValue();
				}
				
				if (enabled) {
					event_path = fa_event_array.get(0);
					if (!TextUtils.isEmpty(event_path)) {
						Logger.debug(TAG,"sendBoolInfoEvent " + event + "(" + event_path +")" + " = " + param);
						
						// Records the value as a NorleNor user attribute named by the path, not as
						// a logged event.
						NorleNor.UserAttributes.setBoolean(event_path, param);
					} else {
						// An empty first item is logged at debug level and skipped, a disabled
						// event at info level, and an undefined one as a warning.
						Logger.debug(TAG,"sendBoolInfoEvent (with extra) " + event + " NOK : path or description is empty, path="+event_path);
					}
				} else {
					Logger.info(TAG, "sendBoolInfoEvent (with extra) " + event + "DISABLED");
				}
			} else {
				Logger.warn(TAG, "sendBoolInfoEvent (with extra) " + event +" NOT FOUND");
			}
		} else {
			// With statistics switched off, nothing is sent and no resource is read.
			Logger.info(TAG,"Statistics are not ready or disabled");
		}
		
	}

	@Override
	public void sendStringInfoEvent(String event, String param) {
		
		if( isStatActivated() == true){

			int fa_id = ActivityUtils.getArrayId(mContext, event);
			String event_path = "";
			if(fa_id > 0){
				List<String> fa_event_array = new ArrayList<String>(Arrays.asList(mContext.getResources().getStringArray(fa_id)));
				
				boolean enabled = true;
				if (fa_event_array.size() > 2) {
					enabled = Boolean.valueOf(fa_event_array.get(2)).booleanValue();
				}
				
				if (enabled) {
					event_path = fa_event_array.get(0);
					if (!TextUtils.isEmpty(event_path)) {
						Logger.debug(TAG,"sendStringInfoEvent " + event + "(" + event_path +")" + " = " + param);
						// Same lookup as sendBoolInfoEvent, but stores a string attribute. A null
						// param is passed on as it is.
						NorleNor.UserAttributes.setString(event_path, param);
					} else {
						Logger.debug(TAG,"sendStringInfoEvent (with extra) " + event + " NOK : path or description is empty, path="+event_path);
					}
				} else {
					Logger.info(TAG, "sendStringInfoEvent (with extra) " + event + "DISABLED");
				}
			} else {
				Logger.warn(TAG, "sendStringInfoEvent (with extra) " + event +" NOT FOUND");
			}
		} else {
			Logger.info(TAG,"Statistics are not ready or disabled");
		}
		
	}

	/**
	 * Property names in the definition are ignored here, and only the path is logged as an error.
	 */
	@Override
	public void sendErrorEvent(String event) {
		if( isStatActivated() == true){
			
			int fa_id = ActivityUtils.getArrayId(mContext, event);
			String event_path = "";
			if(fa_id > 0){
				List<String> fa_event_array = new ArrayList<String>(Arrays.asList(mContext.getResources().getStringArray(fa_id)));
				boolean enabled = true;
				if (fa_event_array.size() > 2) {
					enabled = Boolean.valueOf(fa_event_array.get(2)).booleanValue();
				}
				if (enabled) {
					event_path = fa_event_array.get(0);
					if (!TextUtils.isEmpty(event_path)) {
						Logger.debug(TAG,"sendErrorEvent " + event + "(" + event_path +")");
						NorleNor.logError(event_path);
					} else {
						Logger.debug(TAG,"sendErrorEvent " + event + " NOK : path or description is null, path="+event_path);
					}
				} else {
					Logger.info(TAG, "sendErrorEvent " + event + "DISABLED");
				}
			} else {
				Logger.warn(TAG, "sendErrorEvent " + event +" NOT FOUND");
			}
		} else {
			Logger.info(TAG,"Statistics are not ready or disabled");
		}
	}
	
	@Override
	public void sendErrorEvent(String event, String description, String functional_code, boolean technical_code, String technical_error_code, String technical_error_description) {
		if( isStatActivated() == true){
			
			int fa_id = ActivityUtils.getArrayId(mContext, event);
			String event_path = "";
			if(fa_id > 0){
				List<String> fa_event_array = new ArrayList<String>(Arrays.asList(mContext.getResources().getStringArray(fa_id)));
				boolean enabled = true;
				if (fa_event_array.size() > 2) {
					enabled = Boolean.valueOf(fa_event_array.get(2)).booleanValue();
				}
				if (enabled) {
					event_path = fa_event_array.get(0);
					// The second item is split on commas without trimming, so " code" keeps its
					// leading space as the key. String.split also drops trailing empty pieces, so
					// "a,b," yields two names.
					String[] extra_names = null;
	                String extra_names_string = null;
	                if (fa_event_array.size() > 1) {
	                	extra_names_string = fa_event_array.get(1);
	                }
	                
	                if (!TextUtils.isEmpty(extra_names_string)) {
	                	extra_names = extra_names_string.split(",");
	                }
	                
	                
					
					if (!TextUtils.isEmpty(event_path)) {
						Logger.debug(TAG,"sendErrorEvent " + event + "(" + event_path +")");
						
						if(extra_names != null ){
							
							// Arguments pair with names by position: description with the first,
							// functional_code the second, technical_code the third,
							// technical_error_code the fourth and technical_error_description the
							// fifth. With names "desc,code,tech" only the first three can be sent,
							// technical_code as "true" or "false". Null string arguments are
							// skipped.
							Map<String, String> FAProperty = new HashMap<String, String>();
							if ((description != null) && (extra_names.length > 0) && (extra_names[0] != null)) {
								FAProperty.put(extra_names[0], description);
								Logger.debug(TAG,"with " + extra_names[0] + " = " + description);
							}
							if ((functional_code != null) && (extra_names.length > 1) && (extra_names[1] != null)) {
								FAProperty.put(extra_names[1], functional_code);
								Logger.debug(TAG,"with " + extra_names[1] + " = " + functional_code);
							}
							if ((extra_names.length > 2) && (extra_names[2] != null)) {
								FAProperty.put(extra_names[2], String.valueOf(technical_code));
								Logger.debug(TAG,"with " + extra_names[2] + " = " + technical_code);
							}
							if ((technical_error_code != null) && (extra_names.length > 3) && (extra_names[3] != null)) {
								FAProperty.put(extra_names[3], technical_error_code);
								Logger.debug(TAG,"with " + extra_names[3] + " = " + technical_error_code);
							}
							if ((technical_error_description != null) && (extra_names.length > 4) && (extra_names[4] != null)) {
								FAProperty.put(extra_names[4], technical_error_description);
								Logger.debug(TAG,"with " + extra_names[4] + " = " + technical_error_description);
							}
							
							
							// The properties form is used whenever names are defined, even if
							// every string argument was null and the map holds only the
							// technical_code entry or nothing.
							NorleNor.logError(event_path, FAProperty);
						} else {
							NorleNor.logError(event_path);
						}
					} else {
						Logger.debug(TAG,"sendErrorEvent (with extra) " + event + " NOK : path or description is null, path="+event_path);
					}
				} else {
					Logger.info(TAG, "sendErrorEvent " + event + "DISABLED");
				}
			} else {
				Logger.warn(TAG, "sendErrorEvent " + event +" NOT FOUND");
			}
		} else {
			Logger.info(TAG,"Statistics are not ready or disabled");
		}
		
	}
	@Override
	public void sendViewEvent(Activity activity, String title) {
		if( isStatActivated() == true){
			
			// The title is looked up exactly as given, since the stat_ace grouping exists only in
			// the overloads taking one or two extra strings.
			int fa_id = ActivityUtils.getArrayId(mContext, title);
			String event_path = "";
			if(fa_id > 0){
				List<String> fa_event_array = new ArrayList<String>(Arrays.asList(mContext.getResources().getStringArray(fa_id)));
				
				boolean enabled = true;
				if (fa_event_array.size() > 2) {
					enabled = Boolean.valueOf(fa_event_array.get(2)).booleanValue();
				}
				
				if (enabled) {
					event_path = fa_event_array.get(0);
					if (!TextUtils.isEmpty(event_path)) {
						Logger.debug(TAG,"sendViewEvent " + title + "(" + event_path +")");
						NorleNor.logEvent(event_path);
					} else {
						Logger.debug(TAG,"sendViewEvent " + title + " NOK : path or description is null, path="+event_path);
					}
				} else {
					Logger.info(TAG, "sendViewEvent " + title + "DISABLED");
				}
			} else {
				Logger.warn(TAG, "sendViewEvent " + title +" NOT FOUND");
			}
		} else {
			Logger.info(TAG,"Statistics are not ready or disabled");
		}
		
	}
	
	@Override
	public void sendViewEvent(Activity activity, String title, String param) {
		if( isStatActivated() == true){
			
			int fa_id;
			String prefix;
			String event_path = "";
			
			// ACE events share one definition per kind; "XX" in its path is replaced by the event suffix
			if(title.startsWith("stat_ace_detail"))
            {
				fa_id = ActivityUtils.getArrayId(mContext,"stat_ace_detail");
				prefix = "stat_ace_detail_";
            }
			else if(title.startsWith("stat_ace_button"))
	        {
	            fa_id = ActivityUtils.getArrayId(mContext, "stat_ace_button");
	            prefix = "stat_ace_button_";
	        }
			else if(title.startsWith("stat_ace_weblink"))
	        {
	            fa_id = ActivityUtils.getArrayId(mContext, "stat_ace_weblink");
	            prefix = "stat_ace_weblink_";
	        }
			else
			{
				fa_id = ActivityUtils.getArrayId(mContext, title);
				prefix = "";
			}
			
			if(fa_id > 0){
				List<String> fa_event_array = new ArrayList<String>(Arrays.asList(mContext.getResources().getStringArray(fa_id)));
				
				boolean enabled = true;
				if (fa_event_array.size() > 2) {
					enabled = Boolean.valueOf(fa_event_array.get(2)).booleanValue();
				}
				
				if (enabled) {
					event_path = fa_event_array.get(0);
					
					if(title.startsWith("stat_ace"))
		            {
						// For example, the title "stat_ace_button_42" resolves the
						// "stat_ace_button" definition, and a path "home/XX" there becomes
						// "home/42". A title that starts with "stat_ace" but matches none of the
						// three kinds has an empty prefix, so "XX" is replaced by the whole title.
						event_path = event_path.replace("XX", title.replace(prefix, ""));
		            }
					
					String[] extra_names = null;
	                String extra_names_string = null;
	                if (fa_event_array.size() > 1) {
	                	extra_names_string = fa_event_array.get(1);
	                }
	                
	                if (!TextUtils.isEmpty(extra_names_string)) {
	                	extra_names = extra_names_string.split(",");
	                }
					
					if (!TextUtils.isEmpty(event_path)) {
						Logger.debug(TAG,"sendViewEvent " + title + "(" + event_path +")" + " with " + (extra_names != null ? extra_names[0] : null) + " = " + param);
						
						// Only the first property name is used, and only when param is non-null.
						// Otherwise the path is logged without properties.
						if(extra_names != null && extra_names[0] != null && param != null){
							
							Map<String, String> FAProperty = new HashMap<String, String>();
							FAProperty.put(extra_names[0], param);
							
							NorleNor.logEvent(event_path, FAProperty);
						} else {
							NorleNor.logEvent(event_path);
						}
					} else {
						Logger.debug(TAG,"sendViewEvent (with extra) " + title + " NOK : path or description is empty, path="+event_path);
					}
				} else {
					Logger.info(TAG, "sendViewEvent (with extra) " + title + "DISABLED");
				}
			} else {
				Logger.warn(TAG, "sendViewEvent (with extra) " + title +" NOT FOUND");
			}
		} else {
			Logger.info(TAG,"Statistics are not ready or disabled");
		}
		
	}
	
	@Override
	public void sendViewEvent(Activity activity, String title, String param1, String param2) {
		if( isStatActivated() == true){
			
			int fa_id;
			String prefix;
			String event_path = "";
			
			// ACE events share one definition per kind; "XX" in its path is replaced by the event suffix
			if(title.startsWith("stat_ace_detail"))
            {
				fa_id = ActivityUtils.getArrayId(mContext,"stat_ace_detail");
				prefix = "stat_ace_detail_";
            }
			else if(title.startsWith("stat_ace_button"))
	        {
	            fa_id = ActivityUtils.getArrayId(mContext, "stat_ace_button");
	            prefix = "stat_ace_button_";
	        }
			else if(title.startsWith("stat_ace_weblink"))
	        {
	            fa_id = ActivityUtils.getArrayId(mContext, "stat_ace_weblink");
	            prefix = "stat_ace_weblink_";
	        }
			else
			{
				fa_id = ActivityUtils.getArrayId(mContext, title);
				prefix = "";
			}
			
			if(fa_id > 0){
				List<String> fa_event_array = new ArrayList<String>(Arrays.asList(mContext.getResources().getStringArray(fa_id)));
				
				boolean enabled = true;
				if (fa_event_array.size() > 2) {
					enabled = Boolean.valueOf(fa_event_array.get(2)).booleanValue();
				}
				
				if (enabled) {
					event_path = fa_event_array.get(0);
					
					if(title.startsWith("stat_ace"))
		            {
						event_path = event_path.replace("XX", title.replace(prefix, ""));
		            }
					
					String[] extra_names = null; 
					String extra_names_string = null; 
					
					if (fa_event_array.size() > 1) {
						extra_names_string = fa_event_array.get(1);
					} 
					
					if (!TextUtils.isEmpty(extra_names_string)) {
						extra_names = extra_names_string.split(",");
					}
					
					if (!TextUtils.isEmpty(event_path)) {
						Logger.debug(TAG,"sendViewEvent " + title + "(" + event_path +")");
						if(extra_names != null ){
							Map<String, String> FAProperties = new HashMap<String, String>();
							
							// Only null arguments are skipped and an empty string is still sent,
							// so a transfer screen with no account reports an empty fee value.
							if (param1 != null && extra_names.length > 0 && extra_names[0] != null) {
								FAProperties.put(extra_names[0], param1);
								Logger.debug(TAG,"with " + extra_names[0] + " = " + param1);
							}
							if (param2 != null && extra_names.length > 1 && extra_names[1] != null) {
								FAProperties.put(extra_names[1], param2);
								Logger.debug(TAG,"with " + extra_names[1] + " = " + param2);
							}
							
							NorleNor.logEvent(event_path, FAProperties);
						} else {
							NorleNor.logEvent(event_path);
						}
					} else {
						Logger.debug(TAG,"sendViewEvent (with extra) " + title + " NOK : path or description is null, path="+event_path);
					}
				} else {
					Logger.info(TAG, "sendViewEvent (with extra) " + title + "DISABLED");
				}
			} else {
				Logger.warn(TAG, "sendViewEvent (with extra) " + title +" NOT FOUND");
			}
		} else {
			Logger.info(TAG,"Statistics are not ready or disabled");
		}
		
	}
	
	@Override
	public void sendViewEvent(Activity activity, String title, String param1, String param2, String param3) {
		if( isStatActivated() == true){
			
			// Looks up the title exactly as the single-title overload does. Up to three arguments
			// are paired with the first three names.
			int fa_id = ActivityUtils.getArrayId(mContext, title);
			String event_path = "";
			if(fa_id > 0){
				List<String> fa_event_array = new ArrayList<String>(Arrays.asList(mContext.getResources().getStringArray(fa_id)));
				
				boolean enabled = true;
				if (fa_event_array.size() > 2) {
					enabled = Boolean.valueOf(fa_event_array.get(2)).booleanValue();
				}
				
				if (enabled) {
					event_path = fa_event_array.get(0);
					String[] extra_names = null; 
					String extra_names_string = null;
					if (fa_event_array.size() > 1) {
						extra_names_string = fa_event_array.get(1);
					}
					if (!TextUtils.isEmpty(extra_names_string)) {
						extra_names = extra_names_string.split(",");
					}
					
					
					
					if (!TextUtils.isEmpty(event_path)) {
						Logger.debug(TAG,"sendViewEvent " + title + "(" + event_path +")");
						if(extra_names != null ){
							
							Map<String, String> FAProperties = new HashMap<String, String>();
							
							
							if ((param1 != null) && (extra_names.length > 0) && (extra_names[0] != null)) {
								FAProperties.put(extra_names[0], param1);
								Logger.debug(TAG,"with " + extra_names[0] + " = " + param1);
							}
							if ((param2 != null) && (extra_names.length > 1) && (extra_names[1] != null)) {
								FAProperties.put(extra_names[1], param2);
								Logger.debug(TAG,"with " + extra_names[1] + " = " + param2);
							}
							if ((param3 != null) && (extra_names.length > 2) && (extra_names[2] != null)) {
								FAProperties.put(extra_names[2], param3);
								Logger.debug(TAG,"with " + extra_names[2] + " = " + param3);
							}
							
							NorleNor.logEvent(event_path, FAProperties);
						} else {
							NorleNor.logEvent(event_path);
						}
					} else {
						Logger.debug(TAG,"sendViewEvent (with extra) " + title + " NOK : path or description is null, path="+event_path);
					}
				} else {
					Logger.info(TAG, "sendViewEvent (with extra) " + title + "DISABLED");
				}
			} else {
				Logger.warn(TAG, "sendViewEvent (with extra) " + title +" NOT FOUND");
			}
		} else {
			Logger.info(TAG,"Statistics are not ready or disabled");
		}
		
	}
	
	/**
	 * Click events have no definitions of their own. Each overload forwards to the sendViewEvent
	 * taking the same number of strings, with a null activity.
	 */
	@Override
	public void sendClickEvent(String title, String param) {
		sendViewEvent(null, title, param);
	}
	
	/**
	 * The boolean argument is dropped here, as in every overload below that takes one.
	 */
	@Override
	public void sendClickEvent(String title, String param1, String param2, String param3, boolean param4) {
		sendViewEvent(null, title, param1, param2, param3);
	}
	
	@Override
	public void sendClickEvent(String title, String param1, String param2, boolean param3) {
		sendViewEvent(null, title, param1, param2);
		
	}
	
	@Override
	public void sendClickEvent(String title, boolean param) {
		sendViewEvent(null, title);
	}
	
	@Override
	public void sendClickEvent(String title) {
		sendViewEvent(null, title);
	}
	
	@Override
	public void sendClickEvent(String title, String param1, String param2) {
		sendViewEvent(null, title, param1, param2);
	}

	@Override
	public void sendClickEvent(String title, String param1, String param2, String param3) {
		sendViewEvent(null, title, param1, param2, param3);
	}
	
	/**
	 * The int is sent as its decimal text; for example, 3 becomes "3" under the first property
	 * name.
	 */
	@Override
	public void sendClickEvent(String title, int param) {
		sendViewEvent(null, title, String.valueOf(param));
	}
	
	/**
	 * Only param1 is sent, as text, under the first property name.
	 */
	@Override
	public void sendClickEvent(String title, int param1, boolean param2) {
		sendViewEvent(null, title, String.valueOf(param1));
	}
	
	@Override
	public void sendClickEvent(String title, String param, boolean param2) {
		sendViewEvent(null, title, String.valueOf(param));
	}
}
