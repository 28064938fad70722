/*
 * Binds a City to a list row and styles it as selected or unselected using two static members
 * shared with CityActivity: cityPosition, the chosen position, and saveCityMap, which maps
 * positions to row views. refreshView first stores this row's view when it sits at the chosen
 * position. It then picks the style by whether the map holds a view for this position.
 */
package com.wellaria.huolala.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.driver.account.CityActivity;
import com.wellaria.huolala.model.City;

public class CityHolder extends BaseHolder<City> {

    private TextView textView;

    private View view;

    private View v_city;

    private Context context;

    public CityHolder(Context context) {
        super(context);

    }

    @Override
    protected View initView(Context context) {
        this.context = context;
        view = View.inflate(context, R.layout.cityview, null);
        v_city = view.findViewById(R.id.v_city);
        textView = (TextView) view.findViewById(R.id.tv_city);
        return view;
    }

    @Override
    protected void refreshView() {
        textView.setText(getData().getName());
        //缓存此前选中的view(防止对item进行复用)
        if (CityActivity.saveCityMap != null) {
            // Storing the root view under the chosen position makes the next check treat this row
            // as selected.
            if (CityActivity.cityPosition == getPosition()) {
                CityActivity.saveCityMap.put(getPosition(), view);
            }
        }
        //处理选中字体颜色和背景颜色
        if (CityActivity.saveCityMap != null) {
            // No stored view means unselected: city background, color_time text and a hidden
            // indicator. A stored view gives a white background, pretty_orange text and a visible
            // indicator. With saveCityMap null, neither block runs and the row keeps its previous
            // styling.
            if (CityActivity.saveCityMap.get(getPosition()) == null) {
                view.setBackgroundColor(context.getResources().getColor(R.color.city));
                textView.setTextColor(context.getResources().getColor(R.color.color_time));
                v_city.setVisibility(View.INVISIBLE);

            } else {
                view.setBackgroundColor(context.getResources().getColor(R.color.white));
                textView.setTextColor(context.getResources().getColor(R.color.pretty_orange));
                v_city.setVisibility(View.VISIBLE);
            }
        }

    }
}
