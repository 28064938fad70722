/*
 * Fetches the district list from ApiManager.vanSpot, stores it as Gson JSON in default
 * SharedPreferences with a save timestamp, and serves deep copies from an in-memory list that is
 * filled lazily from those prefs. download answers from the cache when it is non-empty and under
 * EXPIRY_PERIOD_IN_MS old; otherwise it calls the API, writes the response to prefs, and reports
 * the reparsed list. The unsorted and sorted lists are cleared together whenever prefs change, so
 * the next getter reloads both from prefs.
 */
package com.wellaria.huolala.loader;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.utils.Foundation;
import com.wellaria.huolala.utils.GsonManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

//  This is the network loader for fulfilling the vanSpot API call (Get relevant area list). Caching is also kept for efficiency.

public class DistrictLoader extends Foundation {
	// instance
	private static DistrictLoader instance;
	
	// file
	public static final String PREFS_CACHE = "DistrictLoader.PREFS_CACHE";
	public static final String PREFS_CACHE_TIME = "DistrictLoader.PREFS_CACHE_TIME";
	public static final long EXPIRY_PERIOD_IN_MS = 259200000;	// 3 days = 3*24*60*60*1000 ms
	
	// listener
	public static interface Listener {
		/**
		 * Receives a deep copy, so the receiver may change the list without touching the cache.
		 */
		public void onComplete(ArrayList<District> districtList);
	}
	
	// data
	public static class District {
		@SerializedName("isEnable")		private Boolean enabled;
		@SerializedName("id")			private String code;
		@SerializedName("parent_id")	private String parentCode;
		@SerializedName("latitude")		private Double latitude;
		@SerializedName("longitude")	private Double longitude;
		@SerializedName("level")		private Integer level;
		@SerializedName("name_zh_cn")	private String name;
		
		/**
		 * Wrapper values get new instances and the Strings are shared, since Strings are
		 * immutable.
		 */
		public District(District d) {	// deep copy
			this.enabled = (d.enabled == null) ? null : new Boolean(d.enabled.booleanValue());
			this.code = d.code;
			this.parentCode = d.parentCode;
			this.latitude = (d.latitude == null) ? null : new Double(d.latitude.doubleValue());
			this.longitude = (d.longitude == null) ? null : new Double(d.longitude.doubleValue());
			this.level = (d.level == null) ? null : new Integer(d.level.intValue());
			this.name = d.name;
		}
		
		public String getCode() {
			return (code == null) ? "" : code;
		}
		
		public String getParentCode() {
			return (parentCode == null) ? "" : parentCode;
		}
		
		public Double getLatitude() {
			return (latitude == null) ? Double.NaN : latitude;
		}
		
		public Double getLongitude() {
			return (longitude == null) ? Double.NaN : longitude;
		}
		
		public Integer getLevel() {
			return (level == null) ? -1 : level;
		}
		
		public String getName() {
			return (name == null) ? "" : name;
		}

	}
	
	// data
	private ArrayList<District> lastKnownDistrictList = new ArrayList<District>();
	/**
	 * Filled lazily from a copy of the unsorted list and reset together with it, so it never
	 * outlives a prefs update.
	 */
	private ArrayList<District> lastKnownDistrictListSorted = new ArrayList<District>();


	///////////////////////////////////////////
	// ~ Singleton style ~
	
	public static DistrictLoader getInstance() {
		if (instance == null) {
			instance = new DistrictLoader();
		}
		return instance;
	}

	
	///////////////////////////////////////////
	// ~ Data ~
	
	private ArrayList<District> deepCopyDistrictList(ArrayList<District> l) {
		// Start from a shallow copy of the same size, then swap each slot for a new District;
		// set() leaves the list's structure unchanged, so the for-each iterator stays valid.
		ArrayList<District> copy = new ArrayList<District>(l);
		int idx = 0;
		for (District d : copy) {
			copy.set(idx, new District(d));
			idx++;
		}
		return copy;
	}
	
	public ArrayList<District> getLastKnownDistrictList() {
		if (lastKnownDistrictList.isEmpty()) {
			// When nothing is cached, the list stays empty and every call reads prefs again.
			lastKnownDistrictList = loadLastKnownDistrictListFromCache();
			return deepCopyDistrictList(lastKnownDistrictList);
		} else {
			return deepCopyDistrictList(lastKnownDistrictList);
		}
	}
	
	public ArrayList<District> getLastKnownDistrictListSorted() {
		if (lastKnownDistrictListSorted.isEmpty()) {
			// getLastKnownDistrictList hands back a copy, so sorting here leaves
			// lastKnownDistrictList in its stored order.
			lastKnownDistrictListSorted = getLastKnownDistrictList();
			Collections.sort(lastKnownDistrictListSorted, new Comparator<District>(){
				@Override
				public int compare(District lhs, District rhs) {
					// getName maps null to "", so unnamed districts sort first with no null check.
					return lhs.getName().compareTo(rhs.getName());
				}
			});
			return deepCopyDistrictList(lastKnownDistrictListSorted);
		} else {
			return deepCopyDistrictList(lastKnownDistrictListSorted);
		}
	}
	
	public District code2LastKnownDistrict(String targetCode) {
		if (targetCode == null || targetCode.isEmpty()) {
			return null;
		}
		
		// Searches a fresh copy, so the District returned is detached from the cache; when codes
		// repeat, the first match wins.
		ArrayList<District> dlist = getLastKnownDistrictList();
		for (District d: dlist) {
			String code = d.getCode();
			if (targetCode.equals(code)) {
				return d;
			}
		}
		
		return null;
	}
	
	private ArrayList<District> loadLastKnownDistrictListFromCache() {
		String contentOfPrefsCacheDistrictList = PreferenceManager.getDefaultSharedPreferences(appContext).getString(PREFS_CACHE, "");
		// Nothing stored, or "" written by clearPrefsCache, gives an empty list without calling
		// Gson.
		if (contentOfPrefsCacheDistrictList.isEmpty()) {
			return new ArrayList<District>();
		}
		
		Type typeOfT = new TypeToken<ArrayList<District>>(){}.getType();
		ArrayList<District> districtList = GsonManager.getInstance().getDefaultGson().fromJson(contentOfPrefsCacheDistrictList, typeOfT);
		// Gson can return null, for example for a stored "null" literal; an empty list keeps
		// callers free of null checks.
		if (districtList == null) {
			districtList = new ArrayList<District>();
		}
		return districtList;
	}
	
	private void cacheLastKnownDistrictList(JSONObject responseJObj) {
		// A missing response or a missing "data" object wipes both memory and prefs, so the next
		// download goes to the network.
		if (responseJObj == null) {
			clearLastKnownDistrictList();
			return;
		}
		
		JSONObject jobj = null;
		try {
			jobj = responseJObj.getJSONObject("data");	// sorry for hardcoding
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (jobj == null) {
			clearLastKnownDistrictList();
			return;
		}
		
		ArrayList<District> districtList = new ArrayList<District>();
		// Each value under "data" is one district object and the keys are ignored; a value that is
		// not an object throws and is skipped, so {"a":{...},"b":5} keeps only "a".
		Iterator<?> keys = jobj.keys();
		while (keys.hasNext()) {
			String key = (String)keys.next();
			try {
				JSONObject dobj = jobj.getJSONObject(key);
				District d = GsonManager.getInstance().getDefaultGson().fromJson("" + dobj, District.class);
				districtList.add(d);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Memory is reset rather than filled, so the next getter reparses the JSON written below;
		// both lists are reset so the sorted one cannot go stale.
		lastKnownDistrictList = new ArrayList<District>();
		lastKnownDistrictListSorted = new ArrayList<District>();
		SharedPreferences.Editor sPrefsEditor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
		sPrefsEditor.putString(PREFS_CACHE, GsonManager.getInstance().getDefaultGson().toJson(districtList));
		// isCacheValid reads this timestamp to judge the cache's age.
		sPrefsEditor.putLong(PREFS_CACHE_TIME, System.currentTimeMillis());
		sPrefsEditor.commit();
	}
	
	private void clearPrefsCache() {
		SharedPreferences.Editor sPrefsEditor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
		// -1 is the value isCacheValid treats as "no timestamp".
		sPrefsEditor.putLong(PREFS_CACHE_TIME, -1);
		sPrefsEditor.putString(PREFS_CACHE, "");
		sPrefsEditor.commit();
	}

	public void clearLastKnownDistrictList() {
		lastKnownDistrictList = new ArrayList<District>();
		lastKnownDistrictListSorted = new ArrayList<District>();
		clearPrefsCache();
	}
	
	///////////////////////////////////////////
	// ~ Networking ~

	private boolean isCached() {
		// As a side effect, this loads prefs into memory when memory is empty.
		ArrayList<District> dlist = getLastKnownDistrictList();
		if (dlist.isEmpty()) {
			return false;
		}
		return true;
	}
	
	private boolean isCacheValid() {
		if (!isCached()) {
			return false;
		}
		long tmstp0 = PreferenceManager.getDefaultSharedPreferences(appContext).getLong(PREFS_CACHE_TIME, -1);
		if (tmstp0 == -1) {
			return false;
		}
		
		long tmstp1 = System.currentTimeMillis();
		// A clock set back before the save time counts as expired instead of giving a negative
		// age.
		if (tmstp1 < tmstp0) {
			return false;
		}
		
		// Strictly greater than: saved at t0 and checked at t0 + 259,200,000 is still valid, while
		// t0 + 259,200,001 is expired.
		if ((tmstp1 - tmstp0) > EXPIRY_PERIOD_IN_MS) {
			return false;
		} else {
			return true;
		}
	}
	
	public void download(final Listener listener) {
		if (isCacheValid()) {
            // Create a new Handler to run the listener on the main thread
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // Posting keeps the cached path asynchronous and runs the listener on the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onComplete(getLastKnownDistrictList());
                    }
                }
            });
			return;
		}
		
		ApiManager.getInstance().vanSpot(new ApiManager.Listener() {
			@Override
			public void apiResponse(JSONObject responseJObj) {
				// A null response leaves the cache unchanged and the listener is not called.
				if (responseJObj != null) {
					// response data json
					cacheLastKnownDistrictList(responseJObj);
					if (listener != null) {
						listener.onComplete(getLastKnownDistrictList());
					}
				}
			}
		});
	}
	
}
