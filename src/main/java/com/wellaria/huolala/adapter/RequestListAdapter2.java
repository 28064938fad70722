/*
 * Adapter for the driver's order list: it shows one row per order after a header, reorders the
 * rows by the chosen sort mode, and opens an order's detail screen on click. setOrderList makes
 * the given list the shown list and keeps a copy in its arrival order. filterAndSort rebuilds the
 * shown list from that copy each time the mode changes, so sorting never loses the original order.
 * remove deletes from both lists. A click on an order still counting down shows an upgrade dialog
 * or a message instead of the detail screen.
 */
package com.wellaria.huolala.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.wellaria.huolala.driver.MemberInfoActivity;
import com.wellaria.huolala.driver.OrderDetailActivity;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.holder.BaseHolder;
import com.wellaria.huolala.holder.RequestListHolder2;
import com.wellaria.huolala.lalamoveview.dialog.CustomDialog;
import com.wellaria.huolala.object.OrderData;
import com.wellaria.huolala.object.TimeLatestBeginComparator2;
import com.wellaria.huolala.object.VanOrder;
import com.wellaria.huolala.utils.DialogManager;
import com.wellaria.huolala.utils.LocationNearByComparator2;
import com.wellaria.huolala.utils.china.BaiduManager;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * RequestListAdapter over the OrderData rows of vanrequestlist (RequestListFragment2): a header row,
 * then one RequestListHolder2 per order, filtered and sorted from a kept copy of the list.
 */
public class RequestListAdapter2 extends HeaderAdapter<OrderData> implements AdapterView.OnItemClickListener {
	/**
	 * Sort modes for setFilterAndSortMode; SORT_NONE, and any unknown value, shows the kept
	 * arrival order.
	 */
	public final static int SORT_NONE = 0;
	public final static int SORT_LOCATION_NEAR_BY = 1;
	public final static int SORT_TIME_LATEST_BEGIN = 2;

	private int sortMode = SORT_NONE;
	private boolean onDuty;
	private Activity activity;
	private ListView listView;
	private Location currentLocation;
	/**
	 * Copy of the last setOrderList in arrival order; the shown list is rebuilt from it, never the
	 * other way round.
	 */
	private List<OrderData> unFilteredSortedOrderList;

	public RequestListAdapter2(List<OrderData> datas, Activity activity, ListView listView) {
		super(datas);
		this.activity = activity;
		this.listView = listView;
		if (listView != null) {
			this.listView.setOnItemClickListener(this);
		}
	}

	@Override
	public BaseHolder<OrderData> getHolder() {
		// Each new holder takes the location that is current when it is created.
		return new RequestListHolder2(activity).setCurrentLocation(currentLocation);
	}

	/**
	 * Removes the first shown order with this id.
	 */
	public void remove(String orderId) {
		// The order must leave both lists; if it stayed only in the kept copy, the next re-sort
		// would bring it back.
		if (getDatas() != null) {
			for (int i = 0; i < getDatas().size(); i++) {
				if (orderId.equals(getDatas().get(i).getId())) {
					getDatas().remove(i);
					break;
				}
			}
		}
		if (unFilteredSortedOrderList != null) {
			for (int i = 0; i < unFilteredSortedOrderList.size(); i++) {
				if (orderId.equals(unFilteredSortedOrderList.get(i).getId())) {
					unFilteredSortedOrderList.remove(i);
					break;
				}
			}
		}
		notifyDataSetChanged();
	}

	public void setOnDutyAndNotifyDataSetChanged(boolean onDuty) {
		// No redraw when the state is unchanged.
		if (this.onDuty == onDuty)
			return;
		this.onDuty = onDuty;
		notifyDataSetChanged();
	}

	public void setFilterAndSortMode(int sortMode) {
		this.sortMode = sortMode;
		filterAndSort();
	}

	private void filterAndSort() {
		if (unFilteredSortedOrderList == null) {
			unFilteredSortedOrderList = new ArrayList<OrderData>();
		}
		// With no kept orders, nothing is touched and no notify is sent.
		if (!unFilteredSortedOrderList.isEmpty()) {
			// Sorting works on a copy, so unFilteredSortedOrderList keeps arrival order for later
			// mode changes.
			List<OrderData> sortedOrderList = new ArrayList<OrderData>(unFilteredSortedOrderList);
			switch (sortMode) {
			case SORT_LOCATION_NEAR_BY:
				// Distance is measured from currentLocation as it stands now; a later
				// setCurrentLocation does not re-sort by itself.
				Collections.sort(sortedOrderList, new LocationNearByComparator2(currentLocation));
				break;
			case SORT_TIME_LATEST_BEGIN:
				Collections.sort(sortedOrderList, new TimeLatestBeginComparator2());
				break;
			default:
				break;
			}
			// The shown list is refilled in place; after setOrderList it is the caller's own list,
			// so the caller's list is reordered too.
			getDatas().clear();
			getDatas().addAll(sortedOrderList);
			BaiduManager.newInstance(activity).setNeedToCalculatePbOrderList(getDatas());
			notifyDataSetChanged();
		}
	}

	/**
	 * Shows orderList (a null list is ignored); the arrival order is kept aside for re-sorting.
	 */
	public void setOrderList(ArrayList<OrderData> orderList) {
		if (orderList != null) {
			// orderList itself becomes the shown list, while the kept copy gets its own elements,
			// so clearing one does not empty the other.
			setDatas(orderList);
			if (unFilteredSortedOrderList != null) {
				unFilteredSortedOrderList.clear();
			} else {
				unFilteredSortedOrderList = new ArrayList<OrderData>();
			}
			unFilteredSortedOrderList.addAll(orderList);
			filterAndSort();
		}
	}

	public void setCurrentLocation(Location currentLocation) {
		this.currentLocation = currentLocation;
		notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header row.
		if (position == 0)
			return;
		MobclickAgent.onEvent(activity, "clickorder");
		OrderData order = (OrderData) parent.getAdapter().getItem(position);
		if (order == null)
			return;
		// While its count-down still runs the order cannot be opened.
		if (order.getCount_down() > 0) {
			// In a VIP city ("1") the driver is offered an upgrade; accepting opens
			// MemberInfoActivity with vip_level 2.
			if ("1".equals(order.getVip_city())) {
				DialogManager.getInstance().getAlertDialog(activity, activity.getString(R.string.upgrade),
						activity.getString(R.string.tograde),
						new CustomDialog.DialogOnClickListener() {
							@Override
							public void onClick(Dialog dialog) {
								dialog.dismiss();
								Intent intent = new Intent(activity, MemberInfoActivity.class);
								intent.putExtra("vip_level", 2);
								activity.startActivity(intent);
								MobclickAgent.onEvent(activity, "allOrderImmediatelyUpgrade");
							}
						},
						activity.getString(R.string.wait),
						new CustomDialog.DialogOnClickListener() {
							@Override
							public void onClick(Dialog dialog) {
								dialog.dismiss();
								MobclickAgent.onEvent(activity, "allOrdeWaitUpgrade");
							}
						}).show();
			} else {
				Toast.makeText(activity, order.getMessage(), Toast.LENGTH_SHORT).show();
			}
			// Counted for every blocked click, whichever branch ran.
			MobclickAgent.onEvent(activity, "countDown");
			return;
		}
		// The detail screen takes a VanOrder; both come from the same order JSON.
		Gson gson = new Gson();
		VanOrder vanOrder;
		try {
			// OrderData is written to JSON with Gson and read back as a VanOrder; if that fails,
			// the click is ignored.
			vanOrder = new VanOrder(new JSONObject(gson.toJson(order)));
		} catch (Exception e) {
			return;
		}
		Bundle bundle = new Bundle();
		// The detail screen gets the VanOrder as a JSON string under orderInJSON, inside the
		// orderBundle extra.
		bundle.putString("orderInJSON", gson.toJson(vanOrder));
		Intent intent = new Intent(activity, OrderDetailActivity.class);
		intent.putExtra("orderBundle", bundle);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
}
