/*
 * Lists coupons followed by membership levels through BaseMemberAdapter and handles taps on both
 * as the ListView's click listener. A coupon tap either shows the coupon's message, for statuses 2
 * and 3, or asks for confirmation before the presenter is told to draw the reward. A membership
 * tap opens the member info screen for its level and logs an analytics event chosen by that level.
 */
package com.wellaria.huolala.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.wellaria.huolala.Presenter.VanVipListPresenter;
import com.wellaria.huolala.driver.MemberInfoActivity;
import com.wellaria.huolala.holder.BaseHolder;
import com.wellaria.huolala.holder.MemberHolder;
import com.wellaria.huolala.holder.RewardHolder;
import com.wellaria.huolala.lalamoveview.dialog.CustomDialog;
import com.wellaria.huolala.model.VipData;
import com.wellaria.huolala.utils.DialogManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MemberAdapter extends BaseMemberAdapter<VipData.MemberShip, VipData.Coupon> implements  AdapterView.OnItemClickListener{
    private Context context;
    private VanVipListPresenter presenter;
    private Intent intent;

    public MemberAdapter(List<VipData.MemberShip> datas,List<VipData.Coupon> rewardDatas, ListView listView, Context context, VanVipListPresenter presenter) {
        super(datas,rewardDatas);
        this.context = context;
        this.presenter =presenter;
        listView.setOnItemClickListener(this);
    }

    @Override
    public BaseHolder<VipData.MemberShip> getMemberHolder() {
        return new MemberHolder(context);
    }

    @Override
    public BaseHolder<VipData.Coupon> getRewardHolder() {
        return new RewardHolder(context);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
        //优惠卷
        if (position<getRewardDatas().size()){
            // Coupons occupy the first positions, so a position below their count is a coupon; the
            // coupon list must not be null here.
            final int status=getRewardDatas().get(position).getStatus();
            // Statuses 2 and 3 each toast the coupon's own message and log two events; any other
            // status opens the dialog.
            if (status==2){
               MobclickAgent.onEvent(context, "pastDue");//已过期点击
               Toast.makeText(context,getRewardDatas().get(position).getMsg(),Toast.LENGTH_SHORT).show();
                MobclickAgent.onEvent(context, "useVip");//点击使用会员点击
            }else if (status==3){
                MobclickAgent.onEvent(context, "notApply");//不可叠加点击
                Toast.makeText(context,getRewardDatas().get(position).getMsg(),Toast.LENGTH_SHORT).show();
                MobclickAgent.onEvent(context, "useVip");//点击使用会员点击
            }else {
                // The context is cast to Activity, so this adapter needs an Activity context.
                DialogManager.getInstance().getAlertDialog((Activity) context,
                        "确定使用会员券？","确定使用", new CustomDialog.DialogOnClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                // Only status 1 acts on confirm; the coupon id is sent as a string
                                // together with the list position.
                                if(status==1) {
                                    presenter.drawReward("" + getRewardDatas().get(position).getId(),position);
                                    MobclickAgent.onEvent(context, "immediatelyActivate");//立即激活点击
                                }

                            }
                        },"暂不使用", new CustomDialog.DialogOnClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                MobclickAgent.onEvent(context, "suspendUse");//暂不试用点击
                            }
                        }).show();
            }
            //会员
        }else {
            intent = new Intent(context, MemberInfoActivity.class);
            // With 2 coupons, position 4 opens membership index 2, and its vip_level goes to the
            // info screen as the "vip_level" extra.
            intent.putExtra("vip_level", getMemberDatas().get(position-getRewardDatas().size()).getVip_level());
            context.startActivity(intent);
            mobileClick(getMemberDatas().get(position-getRewardDatas().size()).getVip_level());
        }

    }
    //友盟统计

    private void mobileClick(int index){
        // Levels 1, 2 and 3 each log their own event; any other level logs nothing.
        switch (index){
            case 1:

                MobclickAgent.onEvent(context, "superVipInfo");//超级会员点击
                break;
            case 2:

                MobclickAgent.onEvent(context, "highLevelInfo");//高级会员点击
                break;
            case 3:

                MobclickAgent.onEvent(context, "primaryInfo");//初级会员点击
                break;
            default:

                break;

        }
    }
}
