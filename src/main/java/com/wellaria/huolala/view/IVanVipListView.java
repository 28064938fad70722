/*
 * VIP centre screen contract that receives a VIP level and a day count, exposes the scroll view,
 * list, MemberAdapter, member image and Activity, and toggles progress or closes.
 */
package com.wellaria.huolala.view;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.wellaria.huolala.adapter.MemberAdapter;

/** vip会员中心 **/
public interface IVanVipListView
{
    Activity getActivity();
    void finishActivity();

    void setVipLevel(int level);
    void setVipDays(int days);

    ScrollView getScrollView();
    ListView getListView(); // 列表
    MemberAdapter getAdapter();
    ImageView getMemberImage();

    void showProgress();
    void hideProgress();
}
