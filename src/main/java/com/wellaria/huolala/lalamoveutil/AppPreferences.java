package com.wellaria.huolala.lalamoveutil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * AppPreferences class implement the shared preferences function.
 */
public class AppPreferences {

	/**
	 * Set shared preference for use.
	 */
	public SharedPreferences pref;

	/**
	 * Every instance reads and writes the same "VAN_DRIVER" file, so the keys below share one
	 * namespace.
	 */
	public AppPreferences(Context applicationContext) {

		pref = applicationContext.getSharedPreferences(
				"VAN_DRIVER", Context.MODE_PRIVATE);
	}

	/** Preferences for lookup-data **/
	private static final String VAN_LOOKUPDAT = "VAN_LOOKUPDAT_";
	/** Preferences for Push notification messages notify settings **/
	private static final String VAN_PUSHNOISENOTIFY = "VAN_PUSHNOISENOTIFY";
	/** Indicate that driver has received push notification for promotion **/
	private static final String VAN_PUSHPROMOTE_DRIVER = "VAN_PUSHPROMPTE_DRIVER";
	/** Preferences for push notification message for driver promotion **/
	private static final String VAN_PUSHPROMOTE_DRIVER_MSG = "VAN_PUSHPROMOTE_DRIVER_MSG";
	/** Preferences for Verify status is uploaded or not **/
	private static final String VAN_VERIFYUPLOADED = "VAN_VERIFYUPLOADED_";

	/** Save lookup-data to preferences **/
	public void putLookupData(String key, String jsonString) {

		// commit() writes synchronously on the calling thread, and the value is readable as soon
		// as this method returns.
		SharedPreferences.Editor prefEditor = pref.edit();
		prefEditor.putString(VAN_LOOKUPDAT + key, jsonString);
		prefEditor.commit();
	}

	/** Get lookup-data from preferences **/
	public String getLookupData(String key) {

		// The caller's key gets a prefix, so "CITY" is stored as "VAN_LOOKUPDAT_CITY". Returns
		// null when nothing was saved under that key.
		return pref.getString(VAN_LOOKUPDAT + key, null);
	}

	/** Save is push notification message for noise notify or not **/
	public void putPushNoiseNotify(boolean isNoise) {

		SharedPreferences.Editor prefEditor = pref.edit();
		prefEditor.putBoolean(VAN_PUSHNOISENOTIFY, isNoise);
		prefEditor.commit();
	}

	/** Get is push notification message for noise notify or not **/
	public boolean getIsPushNoiseNotify() {
		// Defaults to true, so noise notification stays on until it is explicitly saved as false.
		return pref.getBoolean(VAN_PUSHNOISENOTIFY, true);
	}

	/** Save is driver has received push notification for promotion or not **/
	public void putHasPushPromoteDriver(boolean has_push) {

		SharedPreferences.Editor prefEditor = pref.edit();
		prefEditor.putBoolean(VAN_PUSHPROMOTE_DRIVER, has_push);
		prefEditor.commit();
	}

	/** Get is driver has received push notification for promotion or not **/
	public boolean getHasPushPromoteDriver() {
		// Defaults to false until a receipt has been saved.
		return pref.getBoolean(VAN_PUSHPROMOTE_DRIVER, false);
	}

	/** Save push notification message for driver promotion **/
	public void putMsgPushPromoteDriver(String msg) {

		SharedPreferences.Editor prefEditor = pref.edit();
		prefEditor.putString(VAN_PUSHPROMOTE_DRIVER_MSG, msg);
		prefEditor.commit();
	}

	/** Get push notification message for driver promotion **/
	public String getMsgPushPromoteDriver() {
		// Returns an empty string, not null, when no message was saved.
		return pref.getString(VAN_PUSHPROMOTE_DRIVER_MSG, "");
	}

	/** Get uploaded status **/
	public boolean getVerifyUploaded(String userName) {

		// The key is per user, so each userName has its own flag. It reads false when absent. This
		// class only reads this key.
		return pref.getBoolean(VAN_VERIFYUPLOADED + userName, false);
	}

}
