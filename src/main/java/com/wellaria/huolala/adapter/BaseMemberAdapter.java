/*
 * Shows two lists in one ListView, with every reward item first and the member list after it, so
 * positions past the reward count map into the member list. getItemViewType picks the row kind
 * from the position. getView then takes a fresh holder from the subclass or reuses the one tagged
 * on a recycled view, and the refresh methods swap a list and redraw.
 */
package com.wellaria.huolala.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.wellaria.huolala.holder.BaseHolder;
import com.wellaria.huolala.holder.MemberHolder;
import com.wellaria.huolala.holder.RewardHolder;

import java.util.List;

/**
 * 基础adapter
 *
 */
public abstract class BaseMemberAdapter<T, P> extends BaseAdapter {

    /**
     * Overwritten on every getView call, so each only carries the holder of the row of its kind
     * drawn most recently.
     */
    private BaseHolder<T> memberhHolder;
    private BaseHolder<P> rewardHolder;
    private List<T> memberDatas;
    private List<P> rewardDatas;
    private static final int REWARDTYPE = 1;        //优惠券
    private static final int MEMBERTYPE = 2;        //会员

    public BaseMemberAdapter(List<T> datas,List<P> rewardDatas) {
        setMemberDatas(datas);
        setRewardDatas(rewardDatas);
    }

    public void setMemberDatas(List<T> datas) {
        this.memberDatas = datas;
    }

    public List<T> getMemberDatas() {
        return memberDatas;
    }

    public List<P> getRewardDatas() {
        return rewardDatas;
    }

    public BaseMemberAdapter setRewardDatas(List<P> datas) {
         this.rewardDatas = datas;
        return this;
    }

    @Override
    public int getCount() {
        // Null lists count as empty; for example 2 rewards and 3 members give 5 rows, and 2
        // rewards with a null member list give 2.
        int count;
        if (rewardDatas==null&&memberDatas==null){
            count=0;
        }else if (rewardDatas!=null&&memberDatas!=null){
            count=rewardDatas.size()+memberDatas.size();
        }else if (rewardDatas!=null&&memberDatas==null){
            count=rewardDatas.size();
        }else if (rewardDatas==null&&memberDatas!=null){
            count=memberDatas.size();
        }else {
            count=rewardDatas.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position<rewardDatas.size()?rewardDatas.get(position):memberDatas.get(position-rewardDatas.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    //有几个服务每个服务都不同，所以就要自己定义不同的类型
    @Override
    public int getItemViewType(int position) {
        // With a null reward list every position is a member row; with 2 rewards, positions 0 and
        // 1 are rewards and 2 onward are members.
        return (rewardDatas!=null&&position<rewardDatas.size())?REWARDTYPE:MEMBERTYPE; //返回了2种类型
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View convertV;
        if (getItemViewType(position)==REWARDTYPE){
            if (convertView==null){
                rewardHolder = getRewardHolder();
            }else {
                rewardHolder= (BaseHolder<P>) convertView.getTag();
                // getViewTypeCount is not overridden, so the list treats both kinds as one type
                // and may hand back a view built for the other kind; the instanceof test gives
                // such a view a new holder.
                if (rewardHolder == null||(!(rewardHolder instanceof RewardHolder))) {
                    rewardHolder = getRewardHolder();
                }
            }
            rewardHolder.setData(rewardDatas.get(position),position);
            convertV=rewardHolder.getView();
        }else {
            if (convertView==null){
                memberhHolder = getMemberHolder();
            }else {
                memberhHolder=(BaseHolder<T>)convertView.getTag();
                if (memberhHolder == null||(!(memberhHolder instanceof MemberHolder))) {
                    memberhHolder = getMemberHolder();
                }
            }
            // Subtracting the reward count indexes the member list, so with 2 rewards position 3
            // binds member 1; setData still gets the unshifted position.
            memberhHolder.setData(memberDatas.get(position - (rewardDatas==null?0:rewardDatas.size())),position);
            convertV = memberhHolder.getView(); //最终的View
        }
        return convertV;
    }
    //用于加载，初始化数据，刷新数据
    public void refreshMemberDatas(List mlist){
        setMemberDatas(mlist);
        notifyDataSetChanged();//刷新
    }
    //用于加载，初始化数据，刷新数据
    public void refreshRewardDatas(List mlist){
        setRewardDatas(mlist);
        notifyDataSetChanged();//刷新
    }

    public abstract BaseHolder<T> getMemberHolder();
    public abstract BaseHolder<P> getRewardHolder();
}
