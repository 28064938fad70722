/*
 * Fetches special notifications from the server, stores them in SharedPreferences as a JSON array,
 * and serves them from in-memory lists built from that stored copy. download() calls the API, then
 * cacheLastKnownSpecialNotifications turns each object under data.OPTION into a
 * SpecialNotification, writes the list and a timestamp to preferences, and empties both in-memory
 * lists so the next getter call reloads from preferences. A null response, or one without data or
 * OPTION objects, clears memory and preferences alike. All of this state lives in the one instance
 * returned by getInstance().
 */
package com.wellaria.huolala.loader;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.utils.Foundation;
import com.wellaria.huolala.utils.GsonManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialNotificationLoader extends Foundation {

    /**
     * Milliseconds since the epoch of the last successful cache write; set to -1 when the cache is
     * cleared.
     */
    public static final String PREFS_CACHE_TIME  = "SpecialNotificationLoader.PREFS_CACHE_TIME";
    /**
     * JSON array text of the cached notifications; an empty string means nothing is cached.
     */
    public static final String PREFS_CACHE       = "SpecialNotificationLoader.PREFS_CACHE";
    public static final String PREFS_LAST_SHOWN_DRIVER_LAUNCH_NOTIFICATION = "SpecialNotificationLoader.PREFS_LAST_SHOWN_DRIVER_LAUNCH_NOTIFICATION";

    // Singleton
    private static SpecialNotificationLoader instance;

    // Variables
    private ArrayList<SpecialNotification> lastKnownSpecialNotificationList       = new ArrayList<>();
    /**
     * An empty list in either field means "not loaded yet", so the getters rebuild it on the next
     * call; a cache that really holds no notifications is therefore reread from preferences on
     * every call.
     */
    private ArrayList<SpecialNotification> lastKnownSpecialNotificationListSorted = new ArrayList<>();

    // Singleton method
    public static SpecialNotificationLoader getInstance() {
        // Created lazily on the first call and reused after that, so every caller shares the same
        // lists.
        if (instance == null)
            instance = new SpecialNotificationLoader();

        return instance;
    }

    /**
     * When the in-memory list is empty, it is loaded from preferences and that same list object is
     * returned; once it has entries, each call returns a deep copy, so callers can change those
     * elements without touching the held list.
     */
    public ArrayList<SpecialNotification> getLastKnownSpecialNotificationList() {
        if (lastKnownSpecialNotificationList.isEmpty())
            lastKnownSpecialNotificationList = loadLastKnownSpecialNotificationListFromCache();
        else
            return deepCopySpecialNotificationList(lastKnownSpecialNotificationList);
        return lastKnownSpecialNotificationList;
    }

    /**
     * Builds a new list of the same size, then swaps each slot for a copy-constructed
     * SpecialNotification; set() does not change the list's structure, so replacing elements
     * during the for-each loop does not disturb the iteration.
     */
    private ArrayList<SpecialNotification> deepCopySpecialNotificationList(final ArrayList<SpecialNotification> specialNotificationList) {
        ArrayList<SpecialNotification> resultList = new ArrayList<>(specialNotificationList);
        int i = 0;
        for (SpecialNotification result : resultList) {
            resultList.set(i, new SpecialNotification(result));
            i++;
        }
        return resultList;
    }

    /**
     * Runs the request asynchronously; a null listener is allowed and only the cache is updated.
     */
    public void download(final Listener listener) {
        // Get the special notifications through API call
        ApiManager.getInstance().vanSpecialNotifications(new ApiManager.Listener() {
            // The cache is written before the listener fires because the write empties the
            // in-memory list, and the getter then reloads it from the data just stored.
            @Override
            public void apiResponse(JSONObject responseJObj) {
                // Cache the latest data
                cacheLastKnownSpecialNotifications(responseJObj);

                // Fire the listener
                if (listener != null)
                    listener.onComplete(getLastKnownSpecialNotificationList(), responseJObj);
            }
        });
    }

    /**
     * Never returns null: an empty preference string and a Gson result of null both become a new
     * empty list.
     */
    private ArrayList<SpecialNotification> loadLastKnownSpecialNotificationListFromCache() {
        String contentOfPrefsCacheSpecialNotificationList = PreferenceManager.getDefaultSharedPreferences(appContext).getString(PREFS_CACHE, "");

        ArrayList<SpecialNotification> currentSpecialNotificationList;
        if (contentOfPrefsCacheSpecialNotificationList.isEmpty()) {
            currentSpecialNotificationList = new ArrayList<>();
        } else {
            // The TypeToken carries the generic element type, so Gson builds SpecialNotification
            // objects rather than untyped maps.
            currentSpecialNotificationList = GsonManager.getInstance().getDefaultGson().fromJson(contentOfPrefsCacheSpecialNotificationList, new TypeToken<ArrayList<SpecialNotification>>(){}.getType());

            if (currentSpecialNotificationList == null)
                currentSpecialNotificationList = new ArrayList<>();
        }

        return currentSpecialNotificationList;
    }

    /**
     * commit() writes synchronously, so the cleared values are on disk before this returns.
     */
    private void clearPrefsCache() {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        edit.putLong(PREFS_CACHE_TIME, -1);
        edit.putString(PREFS_CACHE, "");
        edit.commit();
    }

    /**
     * Resets both in-memory lists and the stored copy, so the next getter call returns an empty
     * list.
     */
    public void clearLastKnownSpecialNotificationList()
    {
        lastKnownSpecialNotificationList       = new ArrayList<>();
        lastKnownSpecialNotificationListSorted = new ArrayList<>();
        clearPrefsCache();
    }

    /**
     * When the sorted field is empty, it takes whatever getLastKnownSpecialNotificationList
     * returns and sorts that list in place; later calls return a deep copy of the sorted result.
     */
    public ArrayList<SpecialNotification> getLastKnownSpecialNotificationListSorted() {
        if (lastKnownSpecialNotificationListSorted.isEmpty()) {
            lastKnownSpecialNotificationListSorted = getLastKnownSpecialNotificationList();
            // Ascending by start time in milliseconds; an entry with no start time reports -1 and
            // sorts ahead of all dated ones, e.g. starts of null, 200 s and 100 s order as -1,
            // 100000, 200000.
            Collections.sort(lastKnownSpecialNotificationListSorted, new Comparator<SpecialNotification>() {
                @Override
                public int compare(SpecialNotification s1, SpecialNotification s2) {
                    // Notifications that start earlier are ordered first
                    return s1.getStartTimestamp().compareTo(s2.getStartTimestamp());
                }
            });
        } else {
            return deepCopySpecialNotificationList(lastKnownSpecialNotificationListSorted);
        }
        return lastKnownSpecialNotificationListSorted;
    }

    /**
     * Any failure to find the data or OPTION objects clears everything rather than keeping stale
     * notifications.
     */
    private void cacheLastKnownSpecialNotifications(final JSONObject driverCurrentOrders) {
        if (driverCurrentOrders == null) {
            clearLastKnownSpecialNotificationList();
            return;
        }

        // Find the dataJObj
        JSONObject dataJObj = null;
        try {
            // getJSONObject throws when the key is absent or its value is not an object; the catch
            // leaves dataJObj null, which the check below turns into a clear.
            dataJObj = driverCurrentOrders.getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Check dataJObj
        if (dataJObj == null) {
            clearLastKnownSpecialNotificationList();
            return;
        }

        // Find the OPTION json obj
        JSONObject optionJObj = null;
        try {
            optionJObj = dataJObj.getJSONObject("OPTION");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Check OPTION json obj
        if (optionJObj == null) {
            clearLastKnownSpecialNotificationList();
            return;
        }
        ArrayList<SpecialNotification> specialRequestList = new ArrayList<>();

        // Each key of OPTION names one notification; only the values are kept, and the keys are
        // discarded.
        for (Iterator<?> iterator = optionJObj.keys(); iterator.hasNext();) {
            String key = (String) iterator.next();
            try {
                // Concatenating with "" turns the JSONObject back into JSON text for Gson; a value
                // that is not an object throws JSONException and is skipped, while the other
                // entries are still kept.
                SpecialNotification specialRequest = GsonManager.getInstance().getDefaultGson().fromJson("" + optionJObj.getJSONObject(key), SpecialNotification.class);

                // Add the retrieved special request into list
                specialRequestList.add(specialRequest);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Reset the in-memory lists so they are reloaded from the cache
        lastKnownSpecialNotificationList       = new ArrayList<>();
        // Emptying both lists makes the getters reload from the preferences written below instead
        // of returning the old data.
        lastKnownSpecialNotificationListSorted = new ArrayList<>();

        // Also cache the data
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        edit.putString(PREFS_CACHE, GsonManager.getInstance().getDefaultGson().toJson(specialRequestList));
        // Stored in milliseconds, while notification start and finish dates arrive in seconds.
        edit.putLong(PREFS_CACHE_TIME, System.currentTimeMillis());
        edit.commit();
    }

    /**
     * One notification as stored in the JSON; the getters replace missing values with defaults
     * (false, "", -1) so callers never get null from them.
     */
    public static class SpecialNotification {

        // Constants
        public static final int PEAK_TIME_PRE_ORDER_MESSAGE  = 0;
        public static final int CLIENT_LAUNCH_NOTIFICATION   = 1;
        public static final int DRIVER_LAUNCH_NOTIFICATION   = 2;

        // Variables
        @SerializedName("notificationType")
        private String notificationTypeStr;

        /**
         * Only the message under the message_zh_cn key is read.
         */
        @SerializedName("message_zh_cn")
        private String message;

        @SerializedName("isEnable")
        private Boolean enabled;

        /**
         * Both dates are stored as sent, in seconds; getStartTimestamp and getFinishTimestamp
         * convert them to milliseconds.
         */
        @SerializedName("startDate")
        private Long startTimestampInSecond;

        @SerializedName("finishDate")
        private Long finishTimestampInSecond;

        // Constructor
        public SpecialNotification(final SpecialNotification other) {
            // A null source leaves every field null, which the getters then report as their
            // defaults.
            if (other != null) {
                this.enabled                = other.enabled == null ? null : new Boolean(other.enabled);
                this.notificationTypeStr                = other.notificationTypeStr;
                this.message = other.message;
                this.startTimestampInSecond = other.startTimestampInSecond == null ? null : new Long(other.startTimestampInSecond);
                this.finishTimestampInSecond = other.finishTimestampInSecond == null ? null : new Long(other.finishTimestampInSecond);
            }
        }

        /**
         * A missing isEnable value counts as disabled.
         */
        public Boolean isEnabled() {
            if (enabled == null)
                return false;
            return enabled;
        }

        /**
         * Maps the type string to the matching int constant above (2, 1 or 0); any other string,
         * including null, gives -1.
         */
        public Integer getNotificationType() {
            if ("DRIVER_LAUNCH_NOTIFICATION".equals(notificationTypeStr))
                return 2;
            else if ("CLIENT_LAUNCH_NOTIFICATION".equals(notificationTypeStr))
                return 1;
            else if ("PEAK_TIME_PRE_ORDER_MESSAGE".equals(notificationTypeStr))
                return 0;
            else
                return -1;
        }

        /**
         * A missing message becomes an empty string.
         */
        public String getMessage() {
            return message == null ? "" : message;
        }

        public Long getStartTimestamp() {
            // Seconds times 1000, e.g. a startDate of 1500 gives 1500000; a missing date gives -1.
            return startTimestampInSecond == null ? -1 : startTimestampInSecond * 1000;
        }

        public Long getFinishTimestamp() {
            return finishTimestampInSecond == null ? -1 : finishTimestampInSecond * 1000;
        }

        /**
         * Compares type, message and both dates, but not the enabled flag, so two entries
         * differing only in isEnable count as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SpecialNotification that = (SpecialNotification) o;

            if (finishTimestampInSecond != null ? !finishTimestampInSecond.equals(that.finishTimestampInSecond) : that.finishTimestampInSecond != null)
                return false;
            if (message != null ? !message.equals(that.message) : that.message != null)
                return false;
            if (notificationTypeStr != null ? !notificationTypeStr.equals(that.notificationTypeStr) : that.notificationTypeStr != null)
                return false;
            if (startTimestampInSecond != null ? !startTimestampInSecond.equals(that.startTimestampInSecond) : that.startTimestampInSecond != null)
                return false;

            return true;
        }

        /**
         * Uses the same four fields as equals and leaves out enabled, so equal objects always hash
         * alike.
         */
        @Override
        public int hashCode() {
            int result = notificationTypeStr != null ? notificationTypeStr.hashCode() : 0;
            result = 31 * result + (message != null ? message.hashCode() : 0);
            result = 31 * result + (startTimestampInSecond != null ? startTimestampInSecond.hashCode() : 0);
            result = 31 * result + (finishTimestampInSecond != null ? finishTimestampInSecond.hashCode() : 0);
            return result;
        }
    }

    // Listener
    public interface Listener {
        /**
         * Receives the list reloaded from the fresh cache together with the raw response, which
         * may be null.
         */
        void onComplete(ArrayList<SpecialNotification> specialNotificationList, final JSONObject response);
    }

    // Listener
    public interface OnLatestDriverLaunchNotificationShown {
        void onComplete();
    }

}
