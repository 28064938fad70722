/*
 * Keeps app-wide configuration derived from the app locale, and wraps an AppPreferences store
 * behind one shared object. init keeps the application context, builds the preferences store and,
 * unless a country or language index is -1, fills the static CONFIG fields from CitiesManager's
 * per-country arrays. reInit recomputes the same fields without touching preferences. The country
 * index picks an entry in every per-country array, and the language index picks an entry within
 * that country's langChoice row. Every pref method goes through the static pref, so init must run
 * before any of them.
 */
package com.wellaria.huolala.admin;

import android.content.Context;

import com.wellaria.huolala.lalamoveutil.AppPreferences;
import com.wellaria.huolala.objectmanager.DriverAccountManager;
import com.wellaria.huolala.utils.LocaleManager;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Singleton {

    public final static String SHAREDPREF_TOKEN = "TOKEN";

    public final static String SHAREDPREF_ACCOUNT = "USER_ACCOUUNT";

    public final static String SHAREDPREF_VEHICLE = "VEHICLE";

    public final static String VAN_DEVICE_TYPE_ANDROID = "ANDROID";

    private Context context;

    private static AppPreferences pref;

    /* CONFIGURATION VARIABLES */
    public static int CONFIG_EXACTSELECITON_MODE;
    public static String CONFIG_COUNTRY_CODE;
    public static String CONFIG_LANGUAGE_CODE;
    public static String CONFIG_API_ENDPOINT;
    public static String CONFIG_ENDPOINT_NO_SSL;
    public static String CONFIG_API_ENDPOINT_NO_SSL;

    /* SINGLETON VARIABLES */
    private static Singleton instance = null;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private Singleton() {

    }

    /*********************************************************************
     * get a singleton instance, creating it on first use
     * @return the singleton instance
     ********************************************************************/
    public static Singleton getInstance() {
        // Created lazily on the first call; later calls return the same object.
        if (instance == null) {
            instance = new Singleton();
        }
        return instance;
    }

    public void reInit() {
        if (instance.getCountryIndex() == -1 || instance.getLanguageIndex() == -1)
            return;
        // The country index selects the same position across parallel arrays (selection mode,
        // country code, domain, target), so those arrays must stay aligned.
        CONFIG_EXACTSELECITON_MODE = CitiesManager.getInstance().getInformation().EXACT_LOCATION_SELECTION_MODE[instance.getCountryIndex()];
        CONFIG_COUNTRY_CODE = CitiesManager.getInstance().getInformation().countryChoice[instance.getCountryIndex()];
        CONFIG_LANGUAGE_CODE = CitiesManager.getInstance().getInformation().langChoice[instance.getCountryIndex()][instance.getLanguageIndex()];
        CONFIG_API_ENDPOINT = "https://" + CitiesManager.getInstance().getInformation().getApiDomain()[instance.getCountryIndex()]
                + CitiesManager.getInstance().getInformation().getApiTarget()[instance.getCountryIndex()];
        CONFIG_ENDPOINT_NO_SSL = "http://" + CitiesManager.getInstance().getInformation().getApiDomain()[instance.getCountryIndex()];
        // Reuses the plain-http base just built, so it must be assigned after
        // CONFIG_ENDPOINT_NO_SSL.
        CONFIG_API_ENDPOINT_NO_SSL = CONFIG_ENDPOINT_NO_SSL + CitiesManager.getInstance().getInformation().getApiTarget()[instance.getCountryIndex()];
    }

    /*********************************************************************
     * initialize the singleton, set up all the configuration variables
     ********************************************************************/
    public void init(Context ctxt) {
        // Holding the application context rather than the caller's context keeps this long-lived
        // reference valid after an Activity ends.
        context = ctxt.getApplicationContext();
        pref = new AppPreferences(context);
        if (instance.getCountryIndex() == -1 || instance.getLanguageIndex() == -1)
            return;
        CONFIG_EXACTSELECITON_MODE = CitiesManager.getInstance().getInformation().EXACT_LOCATION_SELECTION_MODE[instance.getCountryIndex()];
        CONFIG_COUNTRY_CODE = CitiesManager.getInstance().getInformation().countryChoice[instance.getCountryIndex()];
        CONFIG_LANGUAGE_CODE = CitiesManager.getInstance().getInformation().langChoice[instance.getCountryIndex()][instance.getLanguageIndex()];
        CONFIG_API_ENDPOINT = "https://" + CitiesManager.getInstance().getInformation().getApiDomain()[instance.getCountryIndex()]
                + CitiesManager.getInstance().getInformation().getApiTarget()[instance.getCountryIndex()];
        CONFIG_ENDPOINT_NO_SSL = "http://" + CitiesManager.getInstance().getInformation().getApiDomain()[instance.getCountryIndex()];
        CONFIG_API_ENDPOINT_NO_SSL = CONFIG_ENDPOINT_NO_SSL + CitiesManager.getInstance().getInformation().getApiTarget()[instance.getCountryIndex()];
    }

    /*********************************************************************
     * put a singleton entity of complex data in preference
     * entity is the lookup key
     * value is a dataset object serialized in JSON
     ********************************************************************/
    public void prefPutLookupData(String value, String entity) {
        // The arguments are value first and key second, the reverse of the underlying call.
        pref.putLookupData(entity, value);
    }

    /*********************************************************************
     * get a singleton entity of complex data in preference
     * entity is the lookup key
     * value is a dataset object serialized in JSON
     ********************************************************************/
    public String prefGetLookupData(String entity) {
        return pref.getLookupData(entity);
    }

    public void prefPutPushNoiseNotify(boolean push) {
        pref.putPushNoiseNotify(push);
    }

    public boolean prefGetIsPushNoiseNotify() {
        return pref.getIsPushNoiseNotify();
    }

    public void prefPutHasPushPromoteDriver(boolean push) {
        pref.putHasPushPromoteDriver(push);
    }

    public boolean prefGetHasPushPromoteDriver() {
        return pref.getHasPushPromoteDriver();
    }

    public int getCountryIndex() {
        return countryToIndex(getCountry());
    }

    /**
     * Linear, case-sensitive search of the country's language row; returns the match's position or
     * 0 when nothing matches. With a row of {"en","zh"}, "zh" gives 1 and "fr" gives 0.
     */
    public int languageToIndexForCountry(String lang, String country) {
        int index = 0;
        for (String l : CitiesManager.getInstance().getInformation().langChoice[countryToIndex(country)]) {
            if (lang.equals(l))
                return index;
            index++;
        }
        return 0;
    }

    public int languageToIndex(String lang) {
        return languageToIndexForCountry(lang, getCountry());
    }

    /**
     * Case-insensitive search of countryChoice; returns the first match's position, or 0 when none
     * matches, so an unknown country falls back to the first entry.
     */
    public int countryToIndex(String country) {
        int index = 0;
        for (String c : CitiesManager.getInstance().getInformation().countryChoice) {
            if (country.equalsIgnoreCase(c))
                return index;
            index++;
        }
        return 0;
    }

    public int getLanguageIndex() {
        // The language is looked up within the row of the current locale's country, not the whole
        // table.
        return languageToIndex(LocaleManager.getInstance().getAppLocale().getLanguage());
    }

    public String getCountry() {

        // Lowercases with Locale.US so the result doesn't depend on the device's default locale
        // rules.
        return LocaleManager.getInstance().getAppLocale().getCountry().toLowerCase(Locale.US);
    }

    /*********************************************************************
     * Push every entity of the given data except OPTION
     * to singleton preference
     * @param data JSONObject with each entity key defined in preference
     ********************************************************************/
    public void putRequiredLookupEntity(JSONObject data) {

        // Each key other than OPTION is stored under its own name, with its JSON object serialized
        // as a string. A key whose value isn't a JSON object throws, is printed and skipped, and
        // the loop goes on.
        Iterator<?> keys = data.keys();
        JSONObject entityObj = null;

        while (keys.hasNext()) {
            String entity = (String) keys.next();
            if (entity.equals("OPTION")) continue;

            try {
                entityObj = data.getJSONObject(entity);
                prefPutLookupData(entityObj.toString(), entity);
            } catch (JSONException e) {
                e.printStackTrace();
            }	/* JSONException end */
        }
    }

    public void prefPutMsgPushPromoteDriver(String value) {
        pref.putMsgPushPromoteDriver(value);
    }

    public String prefGetMsgPushPromoteDriver() {
        return pref.getMsgPushPromoteDriver();
    }

    public boolean getVerifyUploaded() {
        // The flag is read per account, keyed by the current driver login.
        return pref.getVerifyUploaded(DriverAccountManager.getInstance().getLogin());
    }

}
