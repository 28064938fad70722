/*
 * Feeds Zone items to the CommentAdapter base; each getHolder call creates a fresh AreaHolder from
 * the context kept at construction.
 */
package com.wellaria.huolala.adapter;

import android.content.Context;

import com.wellaria.huolala.holder.AreaHolder;
import com.wellaria.huolala.holder.BaseHolder;
import com.wellaria.huolala.model.Zone;

import java.util.List;

public class AreaAdapter extends CommentAdapter<Zone> {

    private Context context;

    public AreaAdapter(List<Zone> datas, Context context) {
        super(datas);
        this.context = context;
    }

    @Override
    public BaseHolder<Zone> getHolder() {
        return new AreaHolder(context);
    }
}
