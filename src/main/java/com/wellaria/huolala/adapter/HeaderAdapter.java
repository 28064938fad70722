/*
 * Puts one fixed spacer row at position 0 above a list of items whose rows come from subclass
 * holders, so data item i is shown at position i + 1. With null or empty data the adapter shows
 * nothing, not even the spacer.
 */
package com.wellaria.huolala.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.wellaria.huolala.driver.MainApp;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.holder.BaseHolder;
import com.wellaria.huolala.utils.DisplayUtils;

import java.util.List;

/**
 * 基础adapter
 *
 */
public abstract class HeaderAdapter<T> extends BaseAdapter {

    private BaseHolder<T> holder;
    private List<T> mDatas;
    private static final int HEADERTYPE=1;
    private static final int CONTENTTYPE=2;
    /**
     * 使用方法 getHolder属性是具体Adapter的ViewHolder
     */

    public HeaderAdapter(List<T> datas) {
        setDatas(datas);
    }

    public void setDatas(List<T> datas) {
        this.mDatas = datas;
    }

    public List<T> getDatas() {
        return mDatas;
    }

    @Override
    public int getCount() {
        // Three items give 4 rows; an empty or null list gives 0.
        return mDatas != null && mDatas.size() != 0 ? mDatas.size()+1 : 0;
    }

    @Override
    public Object getItem(int position) {
        return position==0?null:mDatas.get(position-1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    //有几个服务每个服务都不同，所以就要自己定义不同的类型
    @Override
    public int getItemViewType(int position) {
        return position==0?HEADERTYPE:CONTENTTYPE; //返回了2种类型
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View convertV;
        if (getItemViewType(position)==HEADERTYPE) {
            // The header is a plain view, 13 dp tall and filled with the line colour, and it is
            // rebuilt on every call rather than recycled.
            int headHeight=DisplayUtils.dp2px(13);
            convertV=new View(MainApp.getInstance());
            AbsListView.LayoutParams headparams=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,headHeight);
            convertV.setLayoutParams(headparams);
            convertV.setBackgroundResource(R.color.color_line);
        }else {
            if (convertView==null){
                holder = getHolder();
            }else {
                holder=(BaseHolder<T>)convertView.getTag();
                // A recycled header view has no tag, so reusing it for a content row yields null
                // here and a new holder is made.
                if (holder == null) {
                    holder = getHolder();
                }
            }
            holder.setData(mDatas.get(position - 1), position);
            convertV = holder.getView(); //最终的View
        }
        return convertV;
    }
    //用于加载更多
    public void loadeMore(List mlist){
        // Appends into the current list object itself when there is one; a null argument changes
        // nothing but still triggers a redraw.
        if (mlist!=null){
            if (mDatas!=null){
                mDatas.addAll(mlist);
            }else{
                setDatas(mlist);
            }
        }
        notifyDataSetChanged();//刷新
    }
    //用于加载，初始化数据，刷新数据
    public void refreshData(List mlist){
        setDatas(mlist);
        notifyDataSetChanged();//刷新
    }

    public abstract BaseHolder<T> getHolder();
}
