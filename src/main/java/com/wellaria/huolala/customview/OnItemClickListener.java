/*
 * Callbacks that report a clicked position and view, plus a separate area-click callback.
 */
package com.wellaria.huolala.customview;

import android.view.View;

public interface OnItemClickListener {
    public void click(int postion, View view);

    public void areaClick(int postion, View view);
}
