/*
 * Shows van orders below a spacer row and lets the caller reorder them by distance or start time.
 * setOrderList keeps copies made by deepCopySelf in unFilteredSortedOrderList. filterAndSort sorts
 * a new list of those copies and puts them into the displayed list, so each new order list or sort
 * mode rebuilds the rows. Tapping an order either explains why it is still locked or opens its
 * detail screen with the order as JSON.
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
import com.wellaria.huolala.holder.RequestListHolder;
import com.wellaria.huolala.lalamoveview.dialog.CustomDialog;
import com.wellaria.huolala.object.VanOrder;
import com.wellaria.huolala.objectmanager.DriverAccountManager;
import com.wellaria.huolala.utils.DialogManager;
import com.wellaria.huolala.utils.LocationNearByComparator;
import com.wellaria.huolala.utils.TimeLatestBeginComparator;
import com.wellaria.huolala.utils.china.BaiduManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RequestListAdapter extends HeaderAdapter<VanOrder> implements AdapterView.OnItemClickListener {
	public final static int SORT_NONE = 0;
	public final static int SORT_LOCATION_NEAR_BY = 1;
	public final static int SORT_TIME_LATEST_BEGIN = 2;

	/**
	 * Starts unsorted; only the two named SORT constants change the order, and any other value
	 * keeps the copy list's order.
	 */
	private int sortMode = SORT_NONE;
	private boolean onDuty;
	private Activity activity;
	private ListView listView;
	private Location currentLocation;
	/**
	 * Entries produced by deepCopySelf, in arrival order; every sort starts from this list, so
	 * successive sort modes do not build on each other.
	 */
	private List<VanOrder> unFilteredSortedOrderList;
	/**
	 * 使用方法 getHolder属性是具体Adapter的ViewHolder
	 */

	public RequestListAdapter(List<VanOrder> datas, Activity activity, ListView listView) {
		super(datas);
		this.activity = activity;
		this.listView = listView;
		if (listView != null) {
			this.listView.setOnItemClickListener(this);
		}
	}
	@Override
	public BaseHolder<VanOrder> getHolder() {
		// The holder gets the location that is current when it is created.
		return new RequestListHolder(activity).setCurrentLocation(currentLocation);
	}
	/**
	 * Removes only the first order with this id, and orderId must not be null. The order is
	 * also removed from the sorted copy.
	 */
	public void remove(String orderId) {
		if(getDatas() != null){
			for (int i = 0; i < getDatas().size(); i++) {
				if(orderId.equals(getDatas().get(i).getId())){
					getDatas().remove(i);
					break;
				}
			}
		}
		if(unFilteredSortedOrderList != null){
			for (int i = 0; i < unFilteredSortedOrderList.size(); i++) {
				if(orderId.equals(unFilteredSortedOrderList.get(i).getId())){
					unFilteredSortedOrderList.remove(i);
					break;
				}
			}
		}
		// Redraws even when no order matched.
		notifyDataSetChanged();
	}
	public void setOnDutyAndNotifyDataSetChanged(boolean onDuty) {
		// Skips the redraw when the duty state does not change.
		if(this.onDuty == onDuty)
			return;
		this.onDuty = onDuty;
		notifyDataSetChanged();
	}
	public void setFilterAndSortMode(int sortMode) {
		this.sortMode = sortMode;
		filterAndSort();
	}
	private void filterAndSort() {
		if(unFilteredSortedOrderList == null){
			unFilteredSortedOrderList = new ArrayList<VanOrder>();
		}
		// An empty copy list leaves the displayed list and the view as they are, with no redraw.
		if(!unFilteredSortedOrderList.isEmpty()){
			List<VanOrder> sortedOrderList = new ArrayList<VanOrder>(unFilteredSortedOrderList);
			switch (sortMode) {
			case SORT_LOCATION_NEAR_BY:
				Collections.sort(sortedOrderList, new LocationNearByComparator(currentLocation));
				break;
			case SORT_TIME_LATEST_BEGIN:
				Collections.sort(sortedOrderList, new TimeLatestBeginComparator());
				break;
			default:
				break;
			}
			// Clears and refills the displayed list in place, so any caller still holding that
			// list object sees the sorted copies; BaiduManager then receives that same list.
			getDatas().clear();
			getDatas().addAll(sortedOrderList);
			BaiduManager.newInstance(activity).setNeedToCalculateOrderList(getDatas());
			notifyDataSetChanged();
		}
	}
	public void setOrderList(ArrayList<VanOrder> orderList) {
		if(orderList != null){
			setDatas(orderList);
			if(unFilteredSortedOrderList != null){
				unFilteredSortedOrderList.clear();
			}else{
				unFilteredSortedOrderList = new ArrayList<VanOrder>();
			}
			for (VanOrder order : orderList) {
				unFilteredSortedOrderList.add(order.deepCopySelf());
			}
			// A null list is ignored; after setDatas the displayed list is the one passed in,
			// which filterAndSort then refills with the sorted copies.
			filterAndSort();
		}
	}
	public void setCurrentLocation(Location currentLocation){
		this.currentLocation = currentLocation;
		notifyDataSetChanged();
	}
	public Location getCurrentLocation() {
		return currentLocation;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(position == 0)
			return;
		//订单点击
		MobclickAgent.onEvent(activity, "clickorder");//点击订单
		VanOrder order = (VanOrder)parent.getAdapter().getItem(position);
		if(order != null){
			// count_down is compared with the current time in milliseconds, so an order stays
			// locked until that instant passes. A locked order with vip_city 1 offers the
			// membership screen at level 2, and other locked orders toast their message.
			if(System.currentTimeMillis() < order.getCount_down()) {
				if (order.getVip_city() == 1) {
					DialogManager.getInstance().getAlertDialog(activity, activity.getString(R.string.upgrade),
							activity.getString(R.string.tograde),
							new CustomDialog.DialogOnClickListener() {
								@Override
								public void onClick(Dialog dialog) {
									dialog.dismiss();
									DriverAccountManager.getInstance().getDriverAccount();
									Intent intent = new Intent(activity, MemberInfoActivity.class);
									intent.putExtra("vip_level", 2);
									activity.startActivity(intent);
									MobclickAgent.onEvent(activity, "allOrderImmediatelyUpgrade");//全部订单立即开通点击
								}
							},
							activity.getString(R.string.wait),
							new CustomDialog.DialogOnClickListener() {
								@Override
								public void onClick(Dialog dialog) {
									dialog.dismiss();
									MobclickAgent.onEvent(activity, "allOrdeWaitUpgrade");//全部订单暂不升级点击
								}
							}).show();
					MobclickAgent.onEvent(activity, "countDown");
				} else {
					Toast.makeText(activity, order.getMsg(), Toast.LENGTH_SHORT).show();
					MobclickAgent.onEvent(activity, "countDown");
				}
			}else{
				Bundle bundle = new Bundle();
				// The order travels as Gson JSON under "orderInJSON", inside a bundle stored as
				// the "orderBundle" extra.
				String orderJSON = new Gson().toJson(order);
				bundle.putString("orderInJSON", orderJSON);
				Intent intent = new Intent(activity, OrderDetailActivity.class);
				intent.putExtra("orderBundle", bundle);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
		}
	}
}
