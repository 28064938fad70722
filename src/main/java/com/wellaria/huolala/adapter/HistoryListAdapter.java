/*
 * Shows order history below the HeaderAdapter spacer row. As the ListView's click listener, it
 * opens a detail screen for a tapped order unless that order is marked invalid.
 */
package com.wellaria.huolala.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wellaria.huolala.driver.HistoryDetailActivity;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.holder.BaseHolder;
import com.wellaria.huolala.holder.HistoryListHolder;
import com.wellaria.huolala.model.OrderInfo;

import java.util.List;

public class HistoryListAdapter extends HeaderAdapter<OrderInfo> implements AdapterView.OnItemClickListener{

    private Context context;

    public HistoryListAdapter(List<OrderInfo> datas, ListView listView, Context context) {
        super(datas);
        listView.setOnItemClickListener(this);
        this.context = context;
    }


    @Override
    public BaseHolder<OrderInfo> getHolder() {
        return new HistoryListHolder(context);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Position 0 is the spacer; a position beyond the data size means the list is stale, so it
        // is redrawn instead of opened.
        if (position==0){
            return;
        }else if (position>getDatas().size()){
            notifyDataSetChanged();
            return;
        }
        //无效订单不可查看详情
        if (getDatas().get(position - 1).getIs_valid() != 0) {
            Bundle mBundle = new Bundle();
            // Subtracting one skips the spacer row, so position 3 reads order 2.
            mBundle.putString("order_id", getDatas().get(position - 1).getOrder_id());
            mBundle.putString("interest_id", getDatas().get(position - 1).getInterest_id());
            // The context must be an Activity, since the transition call below casts it.
            context.startActivity(new Intent(context, HistoryDetailActivity.class).putExtras(mBundle));
            ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        }
    }
}
