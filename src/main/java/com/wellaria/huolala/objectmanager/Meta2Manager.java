/*
 * Parses the Meta2 JSON with Gson, keeps the result in memory and saves the raw text to the
 * default shared preferences so it can be read back later.
 */
package com.wellaria.huolala.objectmanager;

import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.wellaria.huolala.driver.MainApp;
import com.wellaria.huolala.object.Meta2;

public class Meta2Manager
{
    public static final String PREFS_META2 = "Meta2Loader.PREFS_META2";

    private static Meta2Manager meta2Manager;
    private Meta2 meta2;

    private void Meta2Manager(){}
    public static Meta2Manager getInstance()
    {
        if (meta2Manager == null)
        {
            meta2Manager = new Meta2Manager();
        }
        return meta2Manager;
    }
    public Meta2 Json2Meta2(String json)
    {
        Gson gson = new Gson();
        meta2 = gson.fromJson(json, Meta2.class);
        // The raw string is saved, not the parsed object, so getLastKnownMeta2Json returns exactly
        // this JSON.
        PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).edit().putString(PREFS_META2, json).commit();
        return meta2;
    }
    public String getLastKnownMeta2Json()
    {
        // Returns "" when nothing has been saved yet.
        return PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).getString(PREFS_META2, "");
    }

}
