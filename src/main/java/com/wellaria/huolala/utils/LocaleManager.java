package com.wellaria.huolala.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Currency;
import java.util.Locale;

/**
 * The app's locale: either the system's (the default) or one chosen with setAppLocale, which is
 * kept in SharedPreferences and applied to the app's resources.
 */
public class LocaleManager extends Foundation {
    private static final String PREFS_NAME = "LocaleManager";
    private static final String PREFS_LANGUAGE = "LocaleManager.PREFS_LANGUAGE";
    private static final String PREFS_COUNTRY = "LocaleManager.PREFS_COUNTRY";
    private static LocaleManager instance;

    public static synchronized LocaleManager getInstance() {
        if (instance == null) {
            instance = new LocaleManager();
        }
        return instance;
    }

    private LocaleManager() {
    }

    @Override
    public boolean init(Context context) {
        if (!super.init(context)) {
            log("locale: init rejected: already initialized");
            return false;
        }
        if (!isAppLocaleFollowingSystem()) {
            applyToResources(getAppLocale());
        }
        return true;
    }

    private SharedPreferences prefs() {
        return appContext == null ? null : appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** True until a locale has been chosen with setAppLocale. */
    public boolean isAppLocaleFollowingSystem() {
        SharedPreferences p = prefs();
        return p == null || p.getString(PREFS_LANGUAGE, "").isEmpty();
    }

    /** The chosen locale, or the system's when none was chosen. Never null. */
    public Locale getAppLocale() {
        if (isAppLocaleFollowingSystem()) {
            Locale system = null;
            try {
                system = Resources.getSystem().getConfiguration().locale;
            } catch (Exception e) {
                // no system resources
            }
            return system != null ? system : Locale.getDefault();
        }
        SharedPreferences p = prefs();
        return new Locale(p.getString(PREFS_LANGUAGE, ""), p.getString(PREFS_COUNTRY, ""));
    }

    /** Keeps locale as the app's locale (null goes back to following the system) and applies it. */
    public void setAppLocale(Locale locale) {
        SharedPreferences p = prefs();
        if (p == null) return;
        if (locale == null || locale.getLanguage().isEmpty()) {
            p.edit().remove(PREFS_LANGUAGE).remove(PREFS_COUNTRY).commit();
            locale = getAppLocale();
        } else {
            p.edit().putString(PREFS_LANGUAGE, locale.getLanguage()).putString(PREFS_COUNTRY, locale.getCountry()).commit();
        }
        log("locale: set " + locale);
        applyToResources(locale);
    }

    /** The currency sign shown before prices: "￥" in China, else the locale's currency symbol. */
    public String getAppDollarSymbolInHuolalaStyle() {
        Locale locale = getAppLocale();
        String country = locale.getCountry().toUpperCase(Locale.US);
        if (country.isEmpty() || country.equals("CN")) return "￥";
        if (country.equals("HK")) return "HK$";
        if (country.equals("TW")) return "NT$";
        if (country.equals("SG")) return "S$";
        try {
            return Currency.getInstance(locale).getSymbol(locale);
        } catch (Exception e) {
            return "$";
        }
    }

    /** A system configuration change resets the resources' locale; put the chosen one back. */
    public void refreshOnConfigurationChanged(Configuration newConfig) {
        if (!isAppLocaleFollowingSystem()) {
            Locale locale = getAppLocale();
            if (newConfig == null || !locale.equals(newConfig.locale)) {
                applyToResources(locale);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void applyToResources(Locale locale) {
        if (appContext == null || locale == null) return;
        Locale.setDefault(locale);
        Resources res = appContext.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        DisplayMetrics dm = res.getDisplayMetrics();
        res.updateConfiguration(config, dm);
    }
}
