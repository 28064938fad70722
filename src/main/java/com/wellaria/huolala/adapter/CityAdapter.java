/*
 * Feeds City items to the CommentAdapter base; each getHolder call builds a new CityHolder from
 * the context kept at construction.
 */
package com.wellaria.huolala.adapter;

import android.content.Context;

import com.wellaria.huolala.holder.BaseHolder;
import com.wellaria.huolala.holder.CityHolder;
import com.wellaria.huolala.model.City;

import java.util.List;

public class CityAdapter extends CommentAdapter<City> {

    private Context context;

    public CityAdapter(List<City> datas, Context context) {
        super(datas);
        this.context = context;
    }

    @Override
    public BaseHolder<City> getHolder() {
        return new CityHolder(context);
    }
}
