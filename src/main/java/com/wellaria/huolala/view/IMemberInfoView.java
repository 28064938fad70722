/*
 * Lets presenter code set text on the member-centre screen: two original prices, two activity
 * prices, two countdown texts and a permission list. It also offers progress toggles, reads back
 * the VIP level and gives access to the Activity and a layout.
 */
package com.wellaria.huolala.view;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.wellaria.huolala.model.VipPermission;

import java.util.List;

/** 会员中心 **/
public interface IMemberInfoView
{
    Activity getActivity();
    void finishActivity();
    // 设置原价
    void setMoreOriginalCost(String text);
    void setlessOriginalCost(String text);

    // 设置活动价格
    void setOneMonth(String text);
    void setThreeMonth(String text);


    // 设置倒计时
    void setFirstDonateTime(String text);
    void setSecendDonateTime(String text);

    RelativeLayout getRelativeLayout();

    void showProgress();
    void hideProgress();
    int getVipLevel();

    void showPermission(List<VipPermission> permissionList);

}
