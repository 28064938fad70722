package com.wellaria.huolala.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Decorative strip of the member grade card; its wave look comes from the background drawable the
 * caller sets.
 */
public class WaveLineLayout extends LinearLayout {

    public WaveLineLayout(Context context) {
        super(context);
    }

    public WaveLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaveLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
