/*
 * Holds server-supplied feature flags, polling interval and version numbers as a Meta2 object.
 * load parses a JSON string with Gson, keeps the result in memory and saves the raw string under
 * PREFS_META2. The getters on Meta2 return a fixed default for each absent key. init must run
 * before getLastKnownMeta2 returns non-null; until a load succeeds, that object yields only
 * defaults.
 */
package com.wellaria.huolala.loader;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.annotations.SerializedName;
import com.wellaria.huolala.utils.Foundation;
import com.wellaria.huolala.utils.GsonManager;

//  This is the loader for fulfilling the call to get meta2.
//  Currently this meta2 data simply includes some booleans and latest client/driver versions.

public class Meta2Loader extends Foundation {
	// instance
	private static Meta2Loader instance;
	
	// file
	public static final String PREFS_META2 = "Meta2Loader.PREFS_META2";
	
	// data - Note that here we assume nullable fields, so that we can distinguish null/0/no (3 possibilities).
	public static class Meta2 {		
		@SerializedName("accountRating_enable_android")			private Boolean accountRatingEnabled;				// null->false
		@SerializedName("driver_page_1_android")				private Boolean driverPage1Enabled;					// null->true
		@SerializedName("driver_page_2_android")				private Boolean driverPage2Enabled;					// always reported as false
		@SerializedName("driver_page_3_android")				private Boolean driverPage3Enabled;					// null->true
		@SerializedName("driver_requestlist_polling")			private Integer driverRequestlistPollingInSecond;	// null->0
		@SerializedName("latest_client_version_android")		private Integer latestClientVersion;				// null->0
		@SerializedName("latest_driver_version_android")		private Integer latestDriverVersion;				// null->0
		@SerializedName("min_client_version_android")			private Integer minClientVersion;					// null->0
		@SerializedName("min_driver_version_android")			private Integer minDriverVersion;					// null->0
		@SerializedName("myfleet_enable_android")				private Boolean myfleetEnabled;						// null->false
		@SerializedName("order_placing_address_enable_android")	private Boolean orderPlacingAddressEnabled;			// null->true
		@SerializedName("order_placing_district_enable_android")private Boolean orderPlacingDistrictEnabled;		// null->false
		
		/**
		 * Each getter writes its default into the field the first time it finds null, so the field
		 * no longer reads as null afterwards.
		 */
		public Boolean isAccountRatingEnabled() {
			if (accountRatingEnabled == null) {
				accountRatingEnabled = false;
			}
			return accountRatingEnabled;
		}
		
		public Boolean isDriverPage1Enabled() {
			if (driverPage1Enabled == null) {
				driverPage1Enabled = true;
			}
			return driverPage1Enabled;
		}
		
		/**
		 * Ignores driverPage2Enabled and any value parsed into it.
		 */
		public Boolean isDriverPage2Enabled() {
			return false;
		}
		
		public Boolean isDriverPage3Enabled() {
			if (driverPage3Enabled == null) {
				driverPage3Enabled = true;
			}
			return driverPage3Enabled;
		}
		
		/**
		 * The server value is returned unchanged; 0 when absent.
		 */
		public Integer getDriverRequestlistPollingInSecond() {
			if (driverRequestlistPollingInSecond == null) {
				driverRequestlistPollingInSecond = 0;
			}
			return driverRequestlistPollingInSecond;
		}
		
		public Integer getLatestClientVersion() {
			if (latestClientVersion == null) {
				latestClientVersion = 0;
			}
			return latestClientVersion;
		}
		
		public Integer getLatestDriverVersion() {
			if (latestDriverVersion == null) {
				latestDriverVersion = 0;
			}
			return latestDriverVersion;
		}

		public Integer getMinClientVersion() {
			if (minClientVersion == null) {
				minClientVersion = 0;
			}
			return minClientVersion;
		}
		
		public Integer getMinDriverVersion() {
			if (minDriverVersion == null) {
				minDriverVersion = 0;
			}
			return minDriverVersion;
		}
		
		public Boolean isMyfleetEnabled() {
			if (myfleetEnabled == null) {
				myfleetEnabled = false;
			}
			return myfleetEnabled;
		}
		
		public Boolean isOrderPlacingAddressEnabled() {
			if (orderPlacingAddressEnabled == null) {
				orderPlacingAddressEnabled = true;
			}
			return orderPlacingAddressEnabled;
		}
		
		public Boolean isOrderPlacingDistrictEnabled() {
			if (orderPlacingDistrictEnabled == null) {
				orderPlacingDistrictEnabled = false;
			}
			return orderPlacingDistrictEnabled;
		}

	}
	
	// data
	private Meta2 lastKnownMeta2;
		
	
	///////////////////////////////////////////
	// ~ Singleton style ~
	
	public static Meta2Loader getInstance() {
		if (instance == null) {
			instance = new Meta2Loader();
		}
		return instance;
	}
	
	
	///////////////////////////////////////////
	// ~ Init override ~
	
	public Meta2Loader() {
		super();
		log("meta2: create");
	}
	
	@Override
	public boolean init(Context context) {
		// Returning before lastKnownMeta2 is replaced keeps any data already loaded when init is
		// repeated.
		if (!super.init(context)) {
			log("meta2: init rejected: already initialized");
			return false;
		}
		
		log("meta2: init");
		// Not restored from PREFS_META2, so after a restart this holds defaults until load runs.
		lastKnownMeta2 = new Meta2();
		return true;
	}
	
	
	///////////////////////////////////////////
	// ~ Data ~
	
	public boolean load(String responseJSONStr) {
		log("meta2: load: " + responseJSONStr);
		
		// preprocess
		if (responseJSONStr == null || responseJSONStr.isEmpty()) {
			log("meta2: load json null or empty");
			return false;
		}
		
		// set data
		Meta2 d = null;
		// Every exception is caught, so malformed JSON makes load return false instead of
		// propagating; input such as "null" parses to null and fails the check below.
		try {
			d = GsonManager.getInstance().getDefaultGson().fromJson(responseJSONStr, Meta2.class);
		} catch (Exception e) {
            e.printStackTrace();
		}
		if (d == null) {
			log("meta2: err in converting to Meta2 obj for: " + responseJSONStr);
			return false;
		}
		
		// store
		lastKnownMeta2 = d;
		PreferenceManager.getDefaultSharedPreferences(appContext).edit().putString(PREFS_META2, responseJSONStr).commit();
		
		return true;
	}
		
	public String getLastKnownMeta2JSONStr() {
		// "" when nothing was saved; because init does not read this key, it can hold an earlier
		// run's response while getLastKnownMeta2 still returns defaults.
		return PreferenceManager.getDefaultSharedPreferences(appContext).getString(PREFS_META2, "");
	}
	
	public Meta2 getLastKnownMeta2() {
		// Returns the same instance on each call, not a copy, and its getters fill in defaults on
		// it.
		return lastKnownMeta2;
	}
}
