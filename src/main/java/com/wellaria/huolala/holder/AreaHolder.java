/*
 * Binds a Zone to a list row that shows its name and a marker image. The marker's visibility
 * follows CityActivity.areamap, a static map shared with that screen and keyed by row position.
 */
package com.wellaria.huolala.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.driver.account.CityActivity;
import com.wellaria.huolala.model.Zone;

public class AreaHolder  extends BaseHolder<Zone> {

    private TextView textView;

    private View view;

    private ImageView iv_area;

    private Context context;


    public AreaHolder(Context context) {
        super(context);

    }

    @Override
    protected View initView(Context context) {
        this.context = context;
        view = View.inflate(context, R.layout.areaview, null);
        textView = (TextView) view.findViewById(R.id.tv_area);
        iv_area = (ImageView) view.findViewById(R.id.iv_area);
        return view;
    }

    @Override
    protected void refreshView() {
        // The marker is shown only when areamap has this row's position as a key (position 2 with
        // key 2 present shows it). When areamap is null, the marker keeps whatever visibility it
        // was last given.
        textView.setText(getData().name);
        if (CityActivity.areamap != null) {
            if (!CityActivity.areamap.containsKey(getPosition())) {
                iv_area.setVisibility(View.INVISIBLE);
            } else {
                iv_area.setVisibility(View.VISIBLE);
            }
        }
    }
}
