/*
 * Builds or reuses one plain cell per city and colours it by comparing the city's name with the
 * selected name, which is fixed at construction.
 */
package com.wellaria.huolala.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.model.City;
import com.wellaria.huolala.utils.DisplayUtils;

import java.util.List;

/**
 * Grid of city names for SelectCityActivity; the city named selectedCity is drawn in the accent
 * colour. Cells are plain TextViews.
 */
public class SelectCityAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<City> cities;
    private final String selectedCity;

    public SelectCityAdapter(Activity activity, List<City> cities, String selectedCity) {
        this.activity = activity;
        this.cities = cities;
        this.selectedCity = selectedCity;
    }

    @Override
    public int getCount() {
        // A null list shows no cells, so getItem and getView are never reached for it.
        return cities != null ? cities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv;
        // Only TextView cells are reused; any other view gets a fresh cell.
        if (convertView instanceof TextView) {
            tv = (TextView) convertView;
        } else {
            tv = new TextView(activity);
            // New cells are 44dp tall across the full width, centred, and single-line at 15sp.
            tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(44)));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setSingleLine(true);
        }
        String name = cities.get(position).getName();
        tv.setText(name);
        // An empty or null selection matches no city, not even one with an empty name.
        boolean selected = !TextUtils.isEmpty(selectedCity) && selectedCity.equals(name);
        // The colour is set on every bind because a reused cell may still carry the accent colour
        // of the city it showed before.
        tv.setTextColor(activity.getResources().getColor(selected ? R.color.pretty_orange : R.color.color_time));
        return tv;
    }
}
