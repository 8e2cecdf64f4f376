package com.orange.myorange.statistics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.microsoft.azure.engagement.a_2;
import com.microsoft.azure.engagement.b_2;
import com.microsoft.azure.engagement.b_2$11;
import com.microsoft.azure.engagement.b_2$4;
import com.microsoft.azure.engagement.b_2$6;
import com.microsoft.azure.engagement.d;
import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources.RawResource;
import com.orange.myorange.AppResources.StringRes;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * Sends statistics events for keys defined in the raw statistics properties resource. Each key
 * maps to a path and up to five extra key names ("<key>.path", "<key>.extraKey" to
 * "<key>.extra5Key"). Every send method does nothing unless isStatActivated() is true. A key
 * without a path is skipped with a verbose log, and any exception is caught and logged rather than
 * thrown.
 */
public class EngagementManager extends StatisticsManager {

	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	private Hashtable<String,String> statPath;
	private Hashtable<String,String> statDesc;
	private Hashtable<String,String> statExtraKey;
	private Hashtable<String,String> statExtra2Key;
	private Hashtable<String,String> statExtra3Key;
	private Hashtable<String,String> statExtra4Key;
	private Hashtable<String,String> statExtra5Key;
	
	/**
	 * Last activity passed to sendViewEvent with a known path, cleared when its view ends;
	 * onActivityPaused compares against it by reference.
	 */
	private Activity currentActivity ;
	private Context mContext;
	
	private boolean registered = false;
	
	/**
	 * Tells if track plan is configured. Is used to avoid NPE when track plan is missing and/or missing configurations
	 */
	private boolean trackPlanConfigured = true;

	/**
	 * TAG is set before init so that the log lines from init carry it.
	 */
	public EngagementManager(Context context) {
		TAG = "EngagementManager";
		
		init(context);
	}


	/**
	 * Returns true only on SUCCESS. For a user-recoverable error it also shows the Play services
	 * dialog on the given activity, whose result returns with PLAY_SERVICES_RESOLUTION_REQUEST;
	 * the method still returns false.
	 */
	private boolean checkPlayServices(Activity activity) {
		Logger.debug(TAG, "checkPlayServices");
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss ( DialogInterface dialog) {
					}
				});
				dialog.show();
			}
			Logger.debug(TAG, "Play services not OK");
			return false;
		}
		else {
			Logger.debug(TAG, "Play services are OK");
			return true;
		}
	}



	@Override
	public void init(Context context) {

		mContext = context;
		super.init(context);
		
		// Read statistic properties file, retrieve statistics description and wording 
		InputStream is = null;
		try {
			is = context.getResources().openRawResource(RawResource.statistics);
			properties = new Properties();
			properties.load(is);
			// Statistic paths, descriptions and extra keys by statistic name
			statDesc = new Hashtable<String, String>();	
			statPath = new Hashtable<String, String>();
			statExtraKey = new Hashtable<String, String>();
			statExtra2Key = new Hashtable<String, String>();
			statExtra3Key = new Hashtable<String, String>();
			statExtra4Key = new Hashtable<String, String>();
			statExtra5Key = new Hashtable<String, String>();
			// Without a "stats" property the maps stay empty but trackPlanConfigured stays true,
			// so every send logs a path-not-found line.
			String sProperty = properties.getProperty("stats");
			if (sProperty != null) {
				// The list is split on commas and each key is trimmed, so "home, login" yields
				// "home" and "login". String.split drops trailing empty strings ("a,b," gives two
				// keys) but keeps a leading one (",a" gives "" and "a").
				List<String> listProperty = new LinkedList<String>(Arrays.asList(sProperty.split(",")));
				for (int i = 0; i < listProperty.size(); i++) {
					String key = listProperty.get(i).trim();
					Logger.verbose(TAG,"read property " + key);
					// Hashtable rejects null values, so a key listed in "stats" without a matching
					// ".path" entry is not stored; sends for that key are then skipped.
					String sPath = properties.getProperty(key + ".path");
					if (sPath != null) {
						statPath.put(key,  sPath);
					}
					String sDesc = properties.getProperty(key + ".description");
					// Optional entries are stored only when present, so a lookup returns null and
					// callers leave that extra out.
					if (sDesc != null) {
						statDesc.put(key, sDesc);
					}
					String extraKey = properties.getProperty(key + ".extraKey");
					if (extraKey != null) {
						statExtraKey.put(key, extraKey);
					}
					String extra2Key = properties.getProperty(key + ".extra2Key");
					if (extra2Key != null) {
						statExtra2Key.put(key, extra2Key);
					}
					String extra3Key = properties.getProperty(key + ".extra3Key");
					if (extra3Key != null) {
						statExtra3Key.put(key, extra3Key);
					}
					String extra4Key = properties.getProperty(key + ".extra4Key");
					if (extra4Key != null) {
						statExtra4Key.put(key, extra4Key);
					}
					String extra5Key = properties.getProperty(key + ".extra5Key");
					if (extra5Key != null) {
						statExtra5Key.put(key, extra5Key);
					}
				}
			}
		} catch (Resources.NotFoundException e) {
			Logger.error(TAG, "Did not find raw resource statistics.properties", e);
			trackPlanConfigured = false;
        } catch (IOException e) {
        	Logger.error(TAG, "Failed to open statistics property file", e);
        	trackPlanConfigured = false;
        } catch (Exception e) {
        	Logger.error(TAG, "Failed to read statistics property file", e);
        	trackPlanConfigured = false;
		} finally {
			// A failure to close is only printed; it does not disable statistics.
			if (is != null) {
				try {
					is.close();
	        	} catch (IOException e) {
        			e.printStackTrace();
	        	}
        	}
		}

        // This runs whether or not the track plan loaded; only the send methods check
        // trackPlanConfigured.
        final d configuration = new d();
        configuration.a = context.getResources().getString(StringRes.engagement_connection_string);
        final b_2 engagement = b_2.a(context);
        engagement.a(new b_2$6(engagement, configuration));
        Logger.debug(TAG, "Engagement enabled ? " + b_2.a(context).a());

		// Add hashed device id
		String deviceID = null;
		final SharedPreferences pcp = context.getSharedPreferences("capptain.deviceid", Context.MODE_PRIVATE);
		// A stored value is used as it is, without hashing. Nothing in this class writes this
		// preference, so when it is absent the hash is recomputed on every init.
		deviceID = pcp.getString("deviceID", null);
		if (deviceID == null) {
			// ANDROID_ID can be null; in that case no "uid_capp" bundle is sent.
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (androidId != null) {
				try {
					MessageDigest digest;
					digest = MessageDigest.getInstance("MD5");
					// Brand, model and ANDROID_ID are joined without separators and encoded with
					// the platform default charset before hashing. MD5 gives 16 bytes, so deviceID
					// is always 32 lowercase hex characters.
					digest.update((Build.BRAND + Build.MODEL + androidId).getBytes());
					byte[] messageDigest = digest.digest();
					StringBuilder hexString = new StringBuilder(messageDigest.length * 2);
					for (byte b: messageDigest) {
						// Masking turns the signed byte into 0..255: byte -1 becomes 255, written
						// "ff".
						int value = (int) b & 0xFF;

						// Values below 16 print as one digit, so they are padded: 0x0a becomes
						// "0a". This keeps each byte at exactly two characters.
						if (value < 0x10) {
							hexString.append("0");
						}
						hexString.append(Integer.toString(value, 16));
					}
					deviceID = hexString.toString();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
			}
		}

		if (deviceID != null) {
			final Bundle bundle = new Bundle();
			bundle.putString("uid_capp", deviceID);
			b_2.a(context).a(bundle);
		}

		{
			b_2 engagement1 = b_2.a(context);
			b_2.a<String> listener = new b_2.a<String>() {
				@Override
				public void onResult(String my) {
					Log.v(TAG, "Got my device id:" + my);
				}
			};
			// The result is only logged at verbose level and is not stored.
			engagement1.a(new b_2$4(engagement1, listener));
		}

	}

	/**
	 * Check statistics activation
	 */
	@Override
	public boolean isStatActivated() {
		// When loading fails, the hashtables may still be null. Every send method reads them only
		// after this check, and the check is false whenever trackPlanConfigured is false, so new
		// send methods must keep that ordering.
		return trackPlanConfigured && statsActivated;
	}

	/**
	 * Nothing happens on resume; a view starts only when the screen calls sendViewEvent.
	 */
	@Override
	public void onActivityResumed(Activity activity) {

	}

	@Override
	public void onActivityPaused(Activity activity) {
		
        // Only the activity last recorded by sendViewEvent ends a view. Pausing any other
        // activity, or one whose view key had no path, does nothing.
        if (isStatActivated() && activity == currentActivity) {
			Logger.verbose(TAG, "End View ");
	    	b_2 engagement = b_2.a(mContext);
	        a_2 context = a_2.a();
	        context.b = context.a;
	        context.c = null;
	        for (Object key : context.d.keySet()) {
	        }
	        engagement.a(new b_2$11(engagement));
	        currentActivity = null;
		}
	}


	/**
	 * Send view event
	 */
	@Override
	public void sendViewEvent(Activity activity, String statKey) {
		
		// A null or empty statKey is ignored without logging. A disabled manager logs an error on
		// every call.
		if (isStatActivated()) {
			if (!TextUtils.isEmpty(statKey)) {
				try {
					String statPath = this.statPath.get(statKey);
					if (statPath != null) {
    					Logger.verbose(TAG, "sendViewEvent " + statKey + "(" + statPath + ")");
    					currentActivity = activity;
    					// currentActivity changes only when a path was found, so onActivityPaused
    					// matches the activity that actually started the view.
    					b_2.a(mContext).a(activity, statPath, null);
					}
					else {
    					Logger.verbose(TAG, "sendViewEvent " + statKey + " NOK : path or description is null, path=" + statPath);
					}
        		} catch (Exception e) {
					Logger.error(TAG, "sendViewEvent " + statKey + " NOK : exception occured (" + e.getClass() + ") " + e.getMessage());
				}
			}
		}
		else {
			Logger.error(TAG, "Statistics are not ready or disabled");
		}
	}

	@Override
	public void sendViewEvent(Activity activity, String statKey, String extra) {
		
		if (isStatActivated()) {
			if (!TextUtils.isEmpty(statKey)) {
				try {
					String statPath = this.statPath.get(statKey);
					String extraKey = this.statExtraKey.get(statKey);
					if (statPath != null) {
						Logger.verbose(TAG, "sendViewEvent " + statKey + "(" + statPath + ") with " + extraKey + " = " + extra);
						Bundle bundle = null;
						// Unless both an extra key and a value are present, the view is sent with
						// a null bundle rather than an empty one.
						if (extraKey != null && extra != null) {
							bundle = new Bundle();
							bundle.putString(extraKey, extra);
						}
						currentActivity = activity;
						b_2.a(mContext).a(activity, statPath, bundle);
					}
					else {
						Logger.verbose(TAG, "sendViewEvent (with extra) " + statKey + " NOK : path or description is null, path=" + statPath);
					}
				} catch (Exception e) {
					Logger.error(TAG, "sendViewEvent (with extra) " + statKey + " NOK : exception occured (" + e.getClass() + ") " + e.getMessage());
				}
			}
		}
		else {
			Logger.error(TAG, "Statistics are not ready or disabled");
		}
	}

	/** 
	 * Send view event with 2 extra values
	 * @param activity		Current activity
	 * @param statKey		Key corresponding to the track beeing monitored
	 * @param extra 		extra 1 value associated to extra 1 key
	 * @param extra2 		extra 2 value associated to extra 2 key
	 */
	@Override
	public void sendViewEvent(Activity activity, String statKey, String extra, String extra2) {
		
		if (isStatActivated()) {
			if (!TextUtils.isEmpty(statKey)) {
				try {
					String statPath = this.statPath.get(statKey);
					String extraKey = this.statExtraKey.get(statKey);
					String extra2Key = this.statExtra2Key.get(statKey);
					if (statPath != null) {
						Logger.verbose(TAG, "sendViewEvent " + statKey + "(" + statPath + ") with " + extraKey + " = " + extra + " and " + extra2Key + " = " + extra2);
						Bundle bundle = null;
						// Unlike the single-extra overload, the bundle is created whenever
						// extraKey is configured, even if extra is null. extra2 is sent only when
						// extraKey exists, so a stat with only extra2Key configured sends no
						// extras at all.
						if (extraKey != null) {
							bundle = new Bundle();
							if (extra != null) {
								bundle.putString(extraKey, extra);
							}
							if (extra2Key != null && extra2 != null) {
								bundle.putString(extra2Key, extra2);
							}
						}
						currentActivity = activity;
						b_2.a(mContext).a(activity, statPath, bundle);
					}
					else {
						Logger.verbose(TAG, "sendViewEvent (with extra) " + statKey + " NOK : path or description is null, path=" + statPath);
					}
				} catch (Exception e) {
					Logger.error(TAG, "sendViewEvent (with extra) " + statKey + " NOK : exception occured (" + e.getClass() + ") " + e.getMessage());
				}
			}
		}
		else {
			Logger.error(TAG, "Statistics are not ready or disabled");
		}
	}

	/** 
	 * Send view event with 3 extra values
	 * @param activity		Current activity
	 * @param statKey		Key corresponding to the track beeing monitored
	 * @param extra 		extra 1 value associated to extra 1 key
	 * @param extra2 		extra 2 value associated to extra 2 key
	 * @param extra3 		extra 3 value associated to extra 3 key
	 */
	@Override
	public void sendViewEvent(Activity activity, String statKey, String extra, String extra2, String extra3) {
		
		if (isStatActivated()) {
			if (!TextUtils.isEmpty(statKey)) {
				try {
					String statPath = this.statPath.get(statKey);
					String extraKey = this.statExtraKey.get(statKey);
					String extra2Key = this.statExtra2Key.get(statKey);
					String extra3Key = this.statExtra3Key.get(statKey);
					if (statPath != null) {
						Logger.verbose(TAG, "sendViewEvent " + statKey + "(" + statPath + ") with " + extraKey + " = " + extra + " and " + extra2Key + " = " + extra2 + " and " + extra3Key + " = " + extra3);
						Bundle bundle = null;
						if (extraKey != null) {
							bundle = new Bundle();
							// extra is put even when null; only extra2 and extra3 are checked.
							bundle.putString(extraKey, extra);
							if (extra2Key != null && extra2 != null) {
								bundle.putString(extra2Key, extra2);
							}
							if (extra3Key != null && extra3 != null) {
								bundle.putString(extra3Key, extra3);
							}
						}
						currentActivity = activity;
						b_2.a(mContext).a(activity, statPath, bundle);
					}
					else {
						Logger.verbose(TAG, "sendViewEvent (with extra) " + statKey + " NOK : path or description is null, path=" + statPath);
					}
				} catch (Exception e) {
					Logger.error(TAG, "sendViewEvent (with extra) " + statKey + " NOK : exception occured (" + e.getClass() + ") " + e.getMessage());
				}
			}
		}
		else {
			Logger.error(TAG, "Statistics are not ready or disabled");
		}
	}

	
	
	/**
	 *  Send click event
	 */
	@Override
	public void sendClickEvent(String statKey) {

		sendClickEvent(statKey, false);
	}

	@Override
	public void sendClickEvent(String statKey, boolean boRemember) {
		
		if (isStatActivated()) {
			if (!TextUtils.isEmpty(statKey)) {
				try {
					String statPath = this.statPath.get(statKey);
					if (statPath != null) {
    					Logger.verbose(TAG, "sendClickEvent " + statKey + "(" + statPath + ")");
    					// boRemember chooses between the a and b calls; both receive the same path
    					// and bundle.
    					if (boRemember) {
        					b_2.a(mContext).a(statPath, null);
    					}
    					else {
        					b_2.a(mContext).b(statPath, null);
    					}
					}
					else {
						Logger.verbose(TAG, "sendClickEvent " + statKey + " NOK : path or description is null, path=" + statPath);
					}
				} catch (Exception e) {
					Logger.error(TAG, "sendClickEvent NOK : exception occured (" + e.getClass() + ") " + e.getMessage());
				}
			}
		}
		else {
			Logger.error(TAG, "Statistics are not ready or disabled");
		}
	}

	@Override
	public void sendClickEvent(String statKey, int extra) {

		sendClickEvent(statKey, extra, false);
	}

	@Override
	public void sendClickEvent(String statKey, int extra, boolean boRemember) {

		if (isStatActivated()) {
			if (!TextUtils.isEmpty(statKey)) {
				try {
					String statPath = this.statPath.get(statKey);
					String extraKey = this.statExtraKey.get(statKey);
					if (statPath != null) {
						Logger.verbose(TAG, "sendClickEvent " + statKey + "(" + statPath + ") with " + extraKey + " = " + extra);
						Bundle bundle = null;
						if (extraKey != null) {
							bundle = new Bundle();
							// An int cannot be null, so the bundle is created whenever extraKey is
							// configured.
							bundle.putInt(extraKey, extra);
						}
						if (boRemember) {
							b_2.a(mContext).a(statPath, bundle);
						}
						else {
							b_2.a(mContext).b(statPath, bundle);
						}
					}
					else {
						Logger.verbose(TAG, "sendClickEvent (with extra) " + statKey + " NOK : path or description is null");
					}
				} catch (Exception e) {
					Logger.error(TAG, "sendClickEvent (with extra) " + statKey + " NOK : exception occured (" + e.getClass() + ") " + e.getMessage());
				}
			}
		}
		else {
			Logger.error(TAG, "Statistics are not ready or disabled");
		}
	}

	/** 
	 * Send click event with extra value
	 * @param statKey		Key corresponding to the track beeing monitored
	 * @param extra 		extra value associated to extra key
	 */
	@Override
	public void sendClickEvent(String statKey, String extra) {

		sendClickEvent(statKey, extra, false);
	}

	/** 
	 * Send click event with extra value
	 * @param statKey		Key corresponding to the track beeing monitored
	 * @param extra 		extra value associated to extra key
	 * @param boRemember	selects which engagement send method is used
	 */
	@Override
	public void sendClickEvent(String statKey, String extra, boolean boRemember) {

		if (isStatActivated()) {
			if (!TextUtils.isEmpty(statKey)) {
				try {
					String statPath = this.statPath.get(statKey);
					String extraKey = this.statExtraKey.get(statKey);
					if (statPath != null) {
			    		Logger.verbose(TAG, "sendClickEvent " + statKey + "(" + statPath + ") with " + extraKey + " = " + extra);
			    		Bundle bundle = null;
		    			if (extraKey != null && extra != null) {
				    		bundle = new Bundle();
				    		bundle.putString(extraKey, extra);
		    			}
						if (boRemember) {
							b_2.a(mContext).a(statPath, bundle);
						}
						else {
							b_2.a(mContext).b(statPath, bundle);
						}
		 			}
					else {
						Logger.verbose(TAG, "sendClickEvent (with extra) " + statKey + " NOK : path or description is null");
					}
				} catch (Exception e) {
					Logger.error(TAG, "sendClickEvent (with extra) " + statKey + " NOK : exception occured (" + e.getClass() + ") " + e.getMessage());
				}
			}
		}
		else {
			Logger.error(TAG, "Statistics are not ready or disabled");
		}
	}

	/** 
	 * Send click event with 2 extra values
	 * @param statKey		Key corresponding to the track beeing monitored
	 * @param extra 		extra 1 value associated to extra 1 key
	 * @param extra2 		extra 2 value associated to extra 2 key
	 */
	@Override
	public void sendClickEvent(String statKey, String extra, String extra2) {

		sendClickEvent(statKey, extra, extra2, false);
	}

	/** 
	 * Send click event with 2 extra values
	 * @param statKey		Key corresponding to the track beeing monitored
	 * @param extra 		extra 1 value associated to extra 1 key
	 * @param extra2 		extra 2 value associated to extra 2 key
	 * @param boRemember	selects which engagement send method is used
	 */
	@Override
	public void sendClickEvent(String statKey, String extra, String extra2, boolean boRemember) {

		if (isStatActivated()) {
			if (!TextUtils.isEmpty(statKey)) {
				try {
					String statPath = this.statPath.get(statKey);
					String extraKey = this.statExtraKey.get(statKey);
					String extra2Key = this.statExtra2Key.get(statKey);
					if (statPath != null) {
			    		Logger.verbose(TAG, "sendClickEvent " + statKey + "(" + statPath + ") with " + extraKey + " = " + extra + " with " + extra2Key + " = " + extra2);
			    		Bundle bundle = null;
		    			if (extraKey != null) {
				    		bundle = new Bundle();
				    		bundle.putString(extraKey, extra);
				    		if (extra2Key != null && extra2 != null) {
					    		bundle.putString(extra2Key, extra2);
				    		}
		    			}
						if (boRemember) {
							b_2.a(mContext).a(statPath, bundle);
						}
						else {
							b_2.a(mContext).b(statPath, bundle);
						}
		 			}
					else {
						Logger.verbose(TAG, "sendClickEvent (with extra) " + statKey + " NOK : path or description is null");
					}
				} catch (Exception e) {
					Logger.error(TAG, "sendClickEvent (with extra) " + statKey + " NOK : exception occured (" + e.getClass() + ") " + e.getMessage());
				}
			}
		}
		else {
			Logger.error(TAG, "Statistics are not ready or disabled");
		}
	}

	/** 
	 * Send click event with 3 extra values
	 * @param statKey		Key corresponding to the track beeing monitored
	 * @param extra 		extra 1 value associated to extra 1 key
	 * @param extra2 		extra 2 value associated to extra 2 key
	 * @param extra3 		extra 3 value associated to extra 3 key
	 */
	@Override
	public void sendClickEvent(String statKey, String extra, String extra2, String extra3) {

		sendClickEvent(statKey, extra, extra2, extra3, false);
	}

	/** 
	 * Send click event with 3 extra values
	 * @param statKey		Key corresponding to the track beeing monitored
	 * @param extra 		extra 1 value associated to extra 1 key
	 * @param extra2 		extra 2 value associated to extra 2 key
	 * @param extra3 		extra 3 value associated to extra 3 key
	 * @param boRemember	selects which engagement send method is used
	 */
	@Override
	public void sendClickEvent(String statKey, String extra, String extra2, String extra3, boolean boRemember) {

		if (isStatActivated()) {
			if (!TextUtils.isEmpty(statKey)) {
				try {
					String statPath = this.statPath.get(statKey);
					String extraKey = this.statExtraKey.get(statKey);
					String extra2Key = this.statExtra2Key.get(statKey);
					String extra3Key = this.statExtra3Key.get(statKey);
					if (statPath != null) {
			    		Logger.verbose(TAG, "sendClickEvent " + statKey + "(" + statPath + ") with " + extraKey + " = " + extra + " with " + extra2Key + " = " + extra2 + " with " + extra3Key + " = " + extra3);
			    		Bundle bundle = null;
		    			if (extraKey != null) {
				    		bundle = new Bundle();
				    		bundle.putString(extraKey, extra);
				    		if (extra2Key != null && extra2 != null) {
					    		bundle.putString(extra2Key, extra2);
				    		}
				    		if (extra3Key != null && extra3 != null) {
					    		bundle.putString(extra3Key, extra3);
				    		}
		    			}
						if (boRemember) {
							b_2.a(mContext).a(statPath, bundle);
						}
						else {
							b_2.a(mContext).b(statPath, bundle);
						}
		 			}
					else {
						Logger.verbose(TAG, "sendClickEvent (with extra) " + statKey + " NOK : path or description is null");
					}
				} catch (Exception e) {
					Logger.error(TAG, "sendClickEvent (with extra) " + statKey + " NOK : exception occured (" + e.getClass() + ") " + e.getMessage());
				}
			}
		}
		else {
			Logger.error(TAG, "Statistics are not ready or disabled");
		}
	}

	
	
	/**
	 *  Send input boolean info event
	 */
	@Override
	public void sendBoolInfoEvent(String statKey, boolean newValue) {
		
		if (isStatActivated()) {
			if (!TextUtils.isEmpty(statKey)) {
				try {
					String statPath = this.statPath.get(statKey);
					if (statPath != null) {
    					Logger.verbose(TAG, "sendBoolInfoEvent " + statKey + "(" + statPath + ") set to " + newValue);
    					Bundle bundle = new Bundle();
        				// For info events the path is the bundle key and newValue is its value;
        				// only this bundle is sent, with no event name.
        				bundle.putBoolean(statPath, newValue);
    					b_2.a(mContext).a(bundle);
					}
					else {
						Logger.verbose(TAG, "sendBoolInfoEvent " + statKey + " NOK : path or description is null, path=" + statPath);
					}
				} catch (Exception e) {
					Logger.error(TAG, "sendBoolInfoEvent NOK : exception occured (" + e.getClass() + ") " + e.getMessage());
				}
			}
		}
		else {
			Logger.error(TAG, "Statistics are not ready or disabled");
		}
	}

	/**
	 *  Send input String info event
	 */
	@Override
	public void sendStringInfoEvent(String statKey, String newValue) {
		
		if (isStatActivated()) {
			if (!TextUtils.isEmpty(statKey)) {
				try {
					String statPath = this.statPath.get(statKey);
					if (statPath != null) {
						Logger.verbose(TAG, "sendStringInfoEvent " + statKey + "(" + statPath + ") set to " + newValue);
						Bundle bundle = new Bundle();
        				// A null newValue is stored as null.
        				bundle.putString(statPath, newValue);
    					b_2.a(mContext).a(bundle);
					}
					else {
						Logger.verbose(TAG, "sendStringInfoEvent " + statKey + " NOK : path or description is null, path=" + statPath);
					}
        		} catch (Exception e) {
					Logger.error(TAG, "sendStringInfoEvent NOK : exception occured (" + e.getClass() + ") " + e.getMessage());
				}
			}
		}
		else {
			Logger.error(TAG, "Statistics are not ready or disabled");
		}
	}

	
	/** 
	 * Send generic error event
	 * @param statKey	Key corresponding to the track beeing monitored
	 */
	@Override
	public void sendErrorEvent(String statKey) {

		if (isStatActivated()) {
			if (!TextUtils.isEmpty(statKey)) {
				try {
					String statPath = this.statPath.get(statKey);
					if (statPath != null) {
						Logger.verbose(TAG, "sendErrorEvent " + statKey + "(" + statPath + ")");
    					b_2.a(mContext).c(statPath, null);
					}
					else {
						Logger.verbose(TAG, "sendErrorEvent " + statKey + " NOK : path or description is null, path=" + statPath);
					}
				} catch (Exception e) {
					Logger.error(TAG, "sendErrorEvent NOK : exception occured (" + e.getClass() + ") " + e.getMessage());
				}
			}
		}
		else {
			Logger.error(TAG, "Statistics are not ready or disabled");
		}
	}

	/** 
	 * Send error event with extra values
	 * @param statKey		Key corresponding to the track beeing monitored
	 * @param messageId 	extra 1 value associated to extra 1 key
	 * @param errorName		extra 2 value associated to extra 2 key
	 * @param boolOnUser 	boolean value associated to extra 3 key
	 * @param url			extra 4 value associated to extra 4 key
	 * @param message		extra 5 value associated to extra 5 key
	 */
	@Override
	public void sendErrorEvent(String statKey, String messageId, String errorName, boolean boolOnUser, String url, String message) {

		if (isStatActivated()) {
			if (!TextUtils.isEmpty(statKey)) {
				try {
					String statPath = this.statPath.get(statKey);
					String extra1Key = this.statExtraKey.get(statKey);
					String extra2Key = this.statExtra2Key.get(statKey);
					String extra3Key = this.statExtra3Key.get(statKey);
					String extra4Key = this.statExtra4Key.get(statKey);
					String extra5Key = this.statExtra5Key.get(statKey);
					if (statPath != null) {
		    			// message (extra 5) is not part of this log line.
		    			Logger.verbose(TAG, "sendErrorEvent " + statKey + "(" + statPath + ") with " + extra1Key + " = " + messageId + " and " + extra2Key + " = " + errorName + " and " + extra3Key + " = " + boolOnUser + " and " + extra4Key + " = " + url);
		    			Bundle bundle = null;
		    			if (extra1Key != null) {
				    		bundle = new Bundle();
			    			bundle.putString(extra1Key, messageId);
			    			if (extra2Key != null && errorName != null) {
				    			bundle.putString(extra2Key, errorName);
			    			}
			    			// Every extra here depends on extra1Key being configured. boolOnUser
			    			// is added whenever extra3Key exists, while the later string extras
			    			// are skipped when null. messageId is put even when it is null.
			    			if (extra3Key != null) {
				    			bundle.putBoolean(extra3Key, boolOnUser);
			    			}
			    			if (extra4Key != null && url != null) {
				    			bundle.putString(extra4Key, url);
			    			}
			    			if (extra5Key != null && message != null) {
				    			bundle.putString(extra5Key, message);
			    			}
		    			}
	            		b_2.a(mContext).c(statPath, bundle);
					}
					else {
						Logger.verbose(TAG, "sendErrorEvent (with extra) " + statKey + " NOK : path or description is null, path=" + statPath);
					}
        		} catch (Exception e) {
					Logger.error(TAG, "sendErrorEvent (with extra) " + statKey + " NOK : exception occured (" + e.getClass() + ") " + e.getMessage());
				}
			}
		}
		else {
			Logger.error(TAG, "Statistics are not ready or disabled");
		}
	}

	/**
	 * Set a new statistics activation value
	 * @param statsActivated the statsActivated to set
	 */
	@Override
	public void setStatActivation (boolean statsActivated) {
		// Set the new value
		super.setStatActivation(statsActivated);
        // Store it in engagement preferences
    	b_2.a(mContext).a.edit().putBoolean("engagement:enabled", statsActivated).commit();
	}
}
