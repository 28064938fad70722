/*
 * Binds a personal-menu item to a row with an icon, a title and a trailing icon. Items flagged new
 * get an update arrow as the trailing icon, and all others get a plain next arrow.
 */
package com.wellaria.huolala.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.object.PersonalMenuListItem;

public class PersonalMenuListHolder extends BaseHolder<PersonalMenuListItem> {

    private View view;
    private ImageView driver_icon;
    private ImageView driver_right_icon;
    private TextView driver_title;


    public PersonalMenuListHolder(Context context) {
        super(context);
    }

    @Override
    protected View initView(Context context) {
        view = View.inflate(context, R.layout.driver_menu_list_item, null);
        driver_icon = (ImageView) view.findViewById(R.id.driver_icon);
        driver_title = (TextView) view.findViewById(R.id.driver_title);
        driver_right_icon = (ImageView) view.findViewById(R.id.driver_right_icon);
        return view;
    }

    @Override
    protected void refreshView() {
        driver_title.setText(getData().getTitle());
        // The icon comes from a drawable resource id held by the item, so that id must name a
        // valid resource.
        driver_icon.setImageResource(getData().getImageIconResId());
        if (getData().isNew()) {
            driver_right_icon.setImageResource(R.drawable.ic_arrow_update_24dp);
        } else {
            driver_right_icon.setImageResource(R.drawable.ic_menu_next);
        }
    }
}
