package com.wellaria.huolala.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Small static helpers for localized field names and order date/time labels.
 */
public class GeneralUtils {

    /**
     * Appends the app locale as "language_country" in lower case to a JSON field name, the way
     * the server names localized fields: "name" gives "name_zh_cn". An empty name gives the
     * suffix alone ("zh_cn"); a locale without country gives just the language.
     */
    public static String appendLocaleToFieldName(String fieldName) {
        Locale locale = LocaleManager.getInstance().getAppLocale();
        if (locale == null) locale = Locale.getDefault();
        String suffix = locale.getLanguage().toLowerCase(Locale.US);
        if (!locale.getCountry().isEmpty()) suffix += "_" + locale.getCountry().toLowerCase(Locale.US);
        if (fieldName == null || fieldName.isEmpty()) return suffix;
        return fieldName + "_" + suffix;
    }

    /**
     * Day label of time (ms) relative to the current calendar day: yesterdayStr, todayStr or
     * tomorrowStr; any other day is formatted with the SimpleDateFormat pattern otherDayPattern.
     */
    public static String genDateDescStr(long time, String yesterdayStr, String todayStr,
                                        String tomorrowStr, String otherDayPattern) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        Calendar c = (Calendar) today.clone();
        if (isSameDay(day, c)) return todayStr;
        c.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(day, c)) return yesterdayStr;
        c = (Calendar) today.clone();
        c.add(Calendar.DAY_OF_YEAR, 1);
        if (isSameDay(day, c)) return tomorrowStr;
        return new SimpleDateFormat(otherDayPattern).format(new Date(time));
    }

    /**
     * Period of the day of time (ms), by local hour: 0-5 midnightStr, 6-11 morningStr,
     * 12-17 afternoonStr, 18-23 nightStr.
     */
    public static String genTimeDescStr(long time, String morningStr, String afternoonStr,
                                        String nightStr, String midnightStr) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        if (hour < 6) return midnightStr;
        if (hour < 12) return morningStr;
        if (hour < 18) return afternoonStr;
        return nightStr;
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
