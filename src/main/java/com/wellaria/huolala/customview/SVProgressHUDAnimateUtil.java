/*
 * Picks the show or hide animation resource for a progress HUD from its gravity. Center fades, and
 * top and bottom slide.
 */
package com.wellaria.huolala.customview;

import android.view.Gravity;

import com.wellaria.huolala.driver.R;

public class SVProgressHUDAnimateUtil {

    /**
     * Returned when no animation matches the given gravity.
     */
    private static final int INVALID = -1;

    static int getAnimationResource(int gravity, boolean in) {
        int animationResource = INVALID;
        // Gravity is compared as an exact value, so a combined gravity such as TOP |
        // CENTER_HORIZONTAL matches no case and yields INVALID.
        switch (gravity) {
            case Gravity.CENTER:
                animationResource = in ? R.anim.svfade_in_center : R.anim.svfade_out_center;
                break;
            case Gravity.TOP:
                animationResource = in ? R.anim.svslide_in_top : R.anim.svslide_out_top;
                break;
            case Gravity.BOTTOM:
                animationResource = in ? R.anim.svslide_in_bottom : R.anim.svslide_out_bottom;
                break;
        }
        return animationResource;
    }
}
