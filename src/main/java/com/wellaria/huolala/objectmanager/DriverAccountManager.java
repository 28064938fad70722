/*
 * Keeps the driver's login state for the app. The login name and password live in the default
 * shared preferences, while the session token lives in the private "account_log_info" file and is
 * also cached in a static field. One lazily created instance is shared, and every preference call
 * goes through appContext inherited from Foundation, so that context must be set before any getter
 * or setter runs.
 */
package com.wellaria.huolala.objectmanager;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.wellaria.huolala.model.DriverAccount;
import com.wellaria.huolala.utils.Foundation;

public class DriverAccountManager extends Foundation
{
    public static final String PREFS_LOGIN = "AccountManager.PREFS_LOGIN";
    public static final String PREFS_PWD = "AccountManager.PREFS_PWD";
    public static final String PREFS_TEL = "AccountManager.PREFS_tel";
    public static final String PREFS_TOKEN = "AccountManager.PREFS_TOKEN";
    public static final String PREFS_ACCOUNT = "account_log_info";
    private static DriverAccountManager instance = null;
    private DriverAccount driverAccount;
    /**
     * Cache of the stored token, shared by all callers because it is static.
     */
    private static String token = null;

    public DriverAccountManager setDriverAccount(DriverAccount driverAccount)
    {
        this.driverAccount = driverAccount;
        return this;
    }


    /**
     * Double-checked creation: the second null test inside the lock stops two threads that both
     * saw null from each making an instance.
     */
    public static DriverAccountManager getInstance()
    {
        if (instance == null)
        {
            synchronized (DriverAccountManager.class)
            {
                if (instance == null)
                {
                    instance = new DriverAccountManager();
                }
            }
        }
        return instance;
    }
    private DriverAccountManager()
    {


    }
    public DriverAccount getDriverAccount()
    {
        return driverAccount;
    }

    public String getLogin()
    {
        return PreferenceManager.getDefaultSharedPreferences(appContext).getString(PREFS_LOGIN, "");
    }

    public String getPwd()
    {
        return PreferenceManager.getDefaultSharedPreferences(appContext).getString(PREFS_PWD, "");
    }

    public String getToken()
    {
        // Reads preferences only while the cache is null or empty; once a non-empty token is
        // cached, later calls return it without touching storage.
        if(TextUtils.isEmpty(token)) {
            token = appContext.getSharedPreferences(PREFS_ACCOUNT, Context.MODE_PRIVATE).getString(PREFS_TOKEN, "");
        }
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        // commit writes synchronously, so the token is on disk when this returns.
        appContext.getSharedPreferences(PREFS_ACCOUNT, Context.MODE_PRIVATE).edit().putString(PREFS_TOKEN,token).commit();
    }

    public void setLogin(String login)
    {
        PreferenceManager.getDefaultSharedPreferences(appContext).edit().putString(PREFS_LOGIN, login).commit();
    }

    public void setPwd(String pwd)
    {
        PreferenceManager.getDefaultSharedPreferences(appContext).edit().putString(PREFS_PWD, pwd).commit();
    }

    public boolean isLoggedIn()
    {
        // getToken yields "" rather than null when nothing is stored, so isEmpty here marks a
        // logged-out driver.
        String token = getToken();
        if (token.isEmpty())
        {
            return false;
        }
        else
        {
            return true;
        }
    }
}
