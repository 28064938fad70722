package com.wellaria.huolala.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.wellaria.huolala.holder.BaseHolder;

import java.util.List;

/**
 * 基础adapter: one row per item, each drawn by the BaseHolder that getHolder creates. Same API as
 * HeaderAdapter without getDatas and without the header row.
 */
public abstract class CommentAdapter<T> extends BaseAdapter {

    private List<T> mDatas;

    public CommentAdapter(List<T> datas) {
        setDatas(datas);
    }

    public void setDatas(List<T> datas) {
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolder<T> holder = null;
        if (convertView != null && convertView.getTag() instanceof BaseHolder) {
            holder = (BaseHolder<T>) convertView.getTag();
        }
        if (holder == null) {
            holder = getHolder();
        }
        holder.setData(mDatas.get(position), position);
        return holder.getView();
    }

    //用于加载更多: appends into the current list (or takes mlist when there is none)
    public void loadeMore(List mlist) {
        if (mlist != null) {
            if (mDatas != null) {
                mDatas.addAll(mlist);
            } else {
                setDatas(mlist);
            }
        }
        notifyDataSetChanged();
    }

    //用于加载，初始化数据，刷新数据
    public void refreshData(List mlist) {
        setDatas(mlist);
        notifyDataSetChanged();
    }

    public abstract BaseHolder<T> getHolder();
}
