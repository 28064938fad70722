/*
 * Contract between the order-history screen and the code that drives it. It exposes the refresh
 * layout, adapter, hosting Activity and progress toggles, plus three maps keyed by the same
 * Integer that hold loaded orders, totals and current page numbers.
 */
package com.wellaria.huolala.view;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;

import com.wellaria.huolala.adapter.HistoryListAdapter;
import com.wellaria.huolala.model.OrderInfo;

import java.util.HashMap;
import java.util.List;

/** 历史订单 fragment 接口**/
public interface IHistoryListView
{
    public SwipeRefreshLayout getRefreshLayout();

    public void showProgress();
    public void hideProgress();

    public HistoryListAdapter getAdapter();

    public Activity getHistoryActivity();

    public HashMap<Integer, List<OrderInfo>> getHashMap();
    public HashMap<Integer, Integer> getTotalHashMap();
    public HashMap<Integer, Integer> getCurrentPageMap();
    public void saveProcessingTimeStamp();
}
