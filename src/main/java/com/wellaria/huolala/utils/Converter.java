/*
 * Converts values to display text and screen units: durations, distances, dates, dp/px/sp, string
 * lists to CSV, and locations to a coordinate list. getInstance hands out one lazily created
 * object that caches a date formatter after first use. The dp/px methods read density through
 * appContext from Foundation, and the resource-name and hex methods forward to Foundation.
 */
package com.wellaria.huolala.utils;

import android.content.Context;
import android.location.Location;
import android.util.DisplayMetrics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class Converter extends Foundation {
    private static Converter instance = null;
    private DateFormat ddMMyyyyDateFormat = null;

    public static Converter getInstance() {
        if (instance == null) instance = new Converter();
        return instance;
    }

    private Converter() {
    }

    /**
     * -1 means unknown and gives "NA" plus the minute unit; otherwise seconds are dropped and the
     * hour part is omitted when zero, so 3725 with units "h","m" gives "1h2m" and 90 gives "1m".
     */
    public String timeInSecond2FriendlyStr(int timeInSecond, String hourUnit, String minuteUnit) {
        String resultStr;
        if (timeInSecond == -1) resultStr = "NA" + minuteUnit;
        else {
            int hour = timeInSecond / 3600;
            int minute = (timeInSecond % 3600) / 60;
            if (hour == 0) resultStr = minute + minuteUnit;
            else resultStr = hour + hourUnit + minute + minuteUnit;
        }
        return resultStr;
    }

    private DateFormat getDdMMyyyyDateFormat() {
        if (ddMMyyyyDateFormat == null) {
            // Built once and reused by every later time2DdMMyyyy call.
            ddMMyyyyDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        }
        return ddMMyyyyDateFormat;
    }

    public String time2DdMMyyyy(long timeInMillis) {
        String dateStr = "";
        try {
            Date date = new Date(timeInMillis);
            dateStr = getDdMMyyyyDateFormat().format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    public int res2ResId(Context context, String resType, String resName) {
        int id = 0;
        try {
            // Looks up the name in this app's own package; 0 comes back if the lookup throws.
            id = context.getResources().getIdentifier(resName, resType, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * -1 gives "NA" plus the meter unit; under 1000 whole meters are shown, otherwise kilometers
     * to two decimals, e.g. 1234 gives 1 + 234/1000, printed "1.23" with the km unit.
     */
    public String lengthInMeter2FriendlyStr(int lengthInMeter, String kmUnit, String meterUnit) {
        String resultStr;
        if (lengthInMeter == -1) resultStr = "NA" + meterUnit;
        else {
            int km = lengthInMeter / 1000;
            int meter = lengthInMeter % 1000;
            if (km == 0) resultStr = meter + meterUnit;
            else resultStr = String.format("%.2f", ((double) km) + ((double) meter) / 1000) + kmUnit;
        }
        return resultStr;
    }

    private int getScreenDpi() {
        DisplayMetrics outMetrics = appContext.getResources().getDisplayMetrics();
        return outMetrics.densityDpi;
    }

    public int dpToPx(int dp) //Converts dp to px
    {
        // 160 dpi is the baseline where 1 dp equals 1 px; at 480 dpi, 10 dp gives 480*10/160 = 30
        // px, with integer division truncating.
        return getScreenDpi() * dp / 160;
    }

    public int pxToDp(int px) //Converts px to dp
    {
        // Inverse of dpToPx, also truncating: at 480 dpi, 31 px gives 4960/480 = 10 dp.
        return (160 * px) / getScreenDpi();
    }

    public ArrayList<String> strArray2StrList(String[] strArray) {
        ArrayList<String> strList = new ArrayList<String>();
        for (String str : strArray) {
            strList.add(str);
        }

        return strList;
    }

    public String strList2CSV(ArrayList<String> strList) {
        String csv = "";
        if (strList != null) {
            int i = 0;
            for (String str : strList) {
                // The comma is omitted after the last element; a null list yields an empty string.
                csv += str + (i == (strList.size() - 1) ? "" : ",");
                i++;
            }
        }

        return csv;
    }

    //Turn the locations to a "lat1|lng1,lat2|lng2" style string
    public String locations2LocationsStrInEasyVanStyle(ArrayList<Location> locationList) {
        String str = "";
        if (locationList != null && (!locationList.isEmpty())) {
            Iterator<Location> locationIterator = locationList.iterator();
            while (locationIterator.hasNext()) {
                Location location = locationIterator.next();
                // Separator goes before every entry except the first; each coordinate is formatted
                // to six decimals.
                if (!str.isEmpty()) str += ",";
                str += String.format("%.6f", location.getLatitude()) + "|" + String.format("%.6f", location.getLongitude());
            }
        }

        return str;
    }

    @Override
    public String resId2Name(int resId, boolean isWithSubName) {
        return super.resId2Name(resId, isWithSubName);
    }

    @Override
    public byte[] hexStrToByteArray(String hexStr) {
        return super.hexStrToByteArray(hexStr);
    }

    @Override
    public String byteArrayToHexStr(byte[] byteArray) {
        return super.byteArrayToHexStr(byteArray);
    }

    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the cast rounds positive results to nearest: 31 px at scale 2.0 gives
        // 15.5 + 0.5, so 16.
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static float sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Unlike px2sp, the result is returned unrounded.
        return spValue * fontScale;
    }

}
