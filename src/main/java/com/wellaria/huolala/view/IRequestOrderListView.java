/*
 * Order request list screen contract that switches between on-duty and off-duty layouts, loads a
 * URL, stores and returns a push flag, and exposes the refresh layout, toggle, adapter and
 * Activity.
 */
package com.wellaria.huolala.view;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ToggleButton;

import com.wellaria.huolala.adapter.RequestListAdapter2;

public interface IRequestOrderListView {
    void loadUrl(String url);

    void showOnDutyUi();
    void showOffDutyUi(boolean isTimeOut);
    void setPushFlage(String flag);

    String getOrderId();
    String getPushFlag();

    SwipeRefreshLayout getSwipeRefresh();
    ToggleButton getToggleButton();

    RequestListAdapter2 getAdapter();
    Activity getHomeActivity();
}
