package com.wellaria.huolala.utils;

import com.wellaria.huolala.driver.MainApp;

/**
 * Unit conversion using the application's display metrics.
 */
public class DisplayUtils {

    /** dp to pixels, rounded to the nearest pixel. */
    public static int dp2px(float dp) {
        float density = MainApp.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
