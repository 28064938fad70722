/*
 * Lets the user pick a city and then one of its areas from two side-by-side lists, and returns the
 * pick to the calling screen. The lists are filled from JSON stored in the default shared
 * preferences under "city_list" and "zone_map". onCreate restores the last chosen positions from
 * the static maps before getData builds the adapters. Tapping a city highlights it and reloads the
 * area list with that city's zones. Tapping an area finishes with result code 1011, carrying the
 * city name, area name and city id.
 */
package com.wellaria.huolala.driver.account;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellaria.huolala.adapter.AreaAdapter;
import com.wellaria.huolala.adapter.CityAdapter;
import com.wellaria.huolala.driver.MainApp;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.driver.base.BaseActivity;
import com.wellaria.huolala.lalamoveview.dialog.CustomDialog;
import com.wellaria.huolala.model.City;
import com.wellaria.huolala.model.Zone;
import com.wellaria.huolala.object.CityBean;
import com.wellaria.huolala.utils.DialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 城市
 */
public class CityActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private TextView tvTitle;
	private ListView lv_city;
	private ListView lv_area;
	private Button btnBack;
	private AreaAdapter areaAdapter;
	private CityAdapter cityAdapter;
	private List<CityBean> listCity;
	/**
	 * Kept static so the chosen city and area positions outlive this activity and are restored when
	 * it opens again; the row views are released at destroy. Each map holds at most one entry,
	 * position to row view, because the old key is removed before the new one is put.
	 */
	public static Map<Integer, View> areamap;
	public static Map<Integer, View> saveCityMap;
	/**
	 * Index into list of the highlighted city; -1 means none, and then the area list starts empty.
	 */
	public static int cityPosition = -1;
	/**
	 * Index into the current city's zone list, recovered in initData from the single key left in
	 * areamap.
	 */
	private int areaPosition = -1;
	private String city;
	private String area;
	private ArrayList<City> list;
	private Gson gson = new Gson();
	/**
	 * Zones keyed by city id, so lookups go through getCity_id() of an entry in list, never
	 * through a list position.
	 */
	private LinkedHashMap<Integer, List<Zone>> zoneMap;
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popupwindow);
		initView();
		initData();
		setData();
		setOnItemClick();
		getData();
		setOnClick();
	}

	/**
	 * 设置监听
	 */
	private void setOnClick() {
		btnBack.setOnClickListener(this);
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		tvTitle.setText("城市列表");
	}
	/**
	 * 处理点击事件
	 * */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			// The button closes the screen only once areamap holds an entry, meaning an area was
			// picked now or on an earlier open; otherwise a dialog asks for an area, and closing
			// here calls no setResult.
			if(null == areamap || areamap.size() == 0){
				DialogManager.getInstance().getDialog(CityActivity.this, "", getString(R.string.please_select_area),
						getString(R.string.confirm),
						new CustomDialog.DialogOnClickListener(){
							@Override
							public void onClick(Dialog dialog) {
								dialog.dismiss();
							}
						}
						,"", null).show();
				return;
			}
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 获取城市列表
	 */
	public void getData() {
		String cityStr = PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).getString("city_list", "");
		String zonStr = PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).getString("zone_map", "");
		list = gson.fromJson(cityStr, new TypeToken<ArrayList<City>>(){}.getType());
		zoneMap = gson.fromJson(zonStr, new TypeToken<LinkedHashMap<Integer, List<Zone>>>(){}.getType());
		cityAdapter = new CityAdapter(list, CityActivity.this);
		// With no restored city the area adapter gets null; otherwise it shows the zones of the
		// city at the restored position.
		if(cityPosition == -1){
			areaAdapter = new AreaAdapter(null, CityActivity.this);
		}else{
			areaAdapter = new AreaAdapter(zoneMap.get(list.get(cityPosition).getCity_id()), CityActivity.this);
		}
		lv_city.setAdapter(cityAdapter);
		lv_area.setAdapter(areaAdapter);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// A null map means a first open, or that onDestroy cleared the selection; otherwise the
		// loop leaves the last key, which is the saved position because the map holds at most one
		// entry.
		if (null == saveCityMap) {
			saveCityMap = new HashMap<Integer, View>();
			cityPosition = -1;
		}else{
			Set<Integer> integers =  saveCityMap.keySet();
			for (Iterator it = integers.iterator(); it.hasNext();) {
				cityPosition = (Integer) it.next();
			}
		}
		if(null == areamap){
			areamap = new HashMap<Integer, View>();
		}else{
			for (int position : areamap.keySet()) {
				areaPosition = position;
			}
		}

	}

	/**
	 * 设置item点击事件
	 */
	private void setOnItemClick() {
		lv_city.setOnItemClickListener(this);
		lv_area.setOnItemClickListener(this);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		lv_city = (ListView) findViewById(R.id.lv_city);
		lv_area = (ListView) findViewById(R.id.lv_area);
		btnBack = (Button) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both lists share this listener, so the list's view id picks the handler.
		switch (parent.getId()) {
			case R.id.lv_city:
				cityItemClick(view, position);
				break;
			case R.id.lv_area:
				areaItemClick(view, position);
				break;
			default:
				break;
		}
	}

	/**
	 * 点击区域item事件
	 * @param view 点击的view
	 * @param position 点击的位置
     */
	private void areaItemClick(View view, int position){
		// A previous area is recorded: when a different row is tapped, its check mark (child 1) is
		// shown and the stored row's mark is hidden. The old key is removed in both cases, so the
		// map keeps one entry.
		if (areamap.size() != 0) {
			if(position != areaPosition){
				RelativeLayout rl = (RelativeLayout) view;
				ImageView ivshow = (ImageView) rl.getChildAt(1);
				ivshow.setVisibility(View.VISIBLE);
				RelativeLayout temp = (RelativeLayout) areamap.get(areaPosition);
				if (temp != null) {
					ImageView rltemp = (ImageView) temp.getChildAt(1);
					rltemp.setVisibility(View.INVISIBLE);
				}
			}
			areamap.remove(areaPosition);
		}else{
			RelativeLayout rl = (RelativeLayout) view;
			ImageView ivshow = (ImageView) rl.getChildAt(1);
			ivshow.setVisibility(View.VISIBLE);
		}
		areaPosition = position;
		areamap.put(areaPosition, view);
		// Relies on cityPosition being set, which is true whenever the area list has rows, filled
		// either by cityItemClick or by getData's restored city.
		city = list.get(cityPosition).getName();
		area = zoneMap.get(list.get(cityPosition).getCity_id()).get(position).name;
		Intent intent = new Intent();
		intent.putExtra("city", city);
		intent.putExtra("area", area);
		intent.putExtra("city_id", list.get(cityPosition).getCity_id());
		// The caller matches on code 1011 and reads the "city", "area" and "city_id" extras.
		setResult(1011, intent);
		finish();
	}

	/**
	 * 点击城市item事件
	 * @param view 点击的view
	 * @param position 点击的位置
     */
	private void cityItemClick(View view, int position){
		if (saveCityMap == null) {
			saveCityMap = new HashMap<>();
		}
		// With a city already chosen, tapping another one restores the old row's colours and hides
		// its marker, then highlights the new row and loads its zones. Tapping the same city
		// changes nothing but re-puts the entry. For example, city 2 chosen and city 5 tapped: row
		// 2 reverts, the areas become zones of list.get(5)'s city id, and the map becomes {5:
		// row}.
		if (saveCityMap.size() != 0) {
			if (position != cityPosition) {
				RelativeLayout temp = (RelativeLayout) saveCityMap.get(cityPosition);
				if (temp != null) {
					temp.setBackgroundColor(getResources().getColor(R.color.city));
					temp.getChildAt(0).setVisibility(View.INVISIBLE);
					TextView tempt = (TextView) temp.getChildAt(1);
					tempt.setTextColor(getResources().getColor(R.color.color_time));
				}
				view.setBackgroundColor(getResources().getColor(R.color.white));
				RelativeLayout rl = (RelativeLayout) view;
				rl.getChildAt(0).setVisibility(View.VISIBLE);
				TextView select = (TextView) rl.getChildAt(1);
				select.setTextColor(getResources().getColor(R.color.pretty_orange));
				areaAdapter.refreshData(zoneMap.get(list.get(position).getCity_id()));
				// Clearing areamap drops the area picked for the old city, so the next area tap
				// takes the first-pick branch even though areaPosition still holds the old index.
				areamap.clear();
			}
			saveCityMap.remove(cityPosition);
		}else{
			view.setBackgroundColor(getResources().getColor(R.color.white));
			RelativeLayout rl = (RelativeLayout) view;
			rl.getChildAt(0).setVisibility(View.VISIBLE);
			TextView select = (TextView) rl.getChildAt(1);
			select.setTextColor(getResources().getColor(R.color.pretty_orange));
			areaAdapter.refreshData(zoneMap.get(list.get(position).getCity_id()));
		}
		cityPosition = position;
		saveCityMap.put(cityPosition, view);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static selection is cleared only when no area was picked, so the next open starts
		// fresh. After a pick the positions are kept and restored, and the row views are let go.
		if(null != areamap && areamap.size() == 0){
			saveCityMap = null;
			areamap = null;
		}else{
			if (null != areamap) {
				for (Map.Entry<Integer, View> e : areamap.entrySet()) {
					e.setValue(null);
				}
			}
			if (null != saveCityMap) {
				for (Map.Entry<Integer, View> e : saveCityMap.entrySet()) {
					e.setValue(null);
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is swallowed, so the screen closes only through btnBack's area check or an
		// area pick.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
    }
}
