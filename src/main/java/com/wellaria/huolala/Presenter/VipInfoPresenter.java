/*
 * Loads the membership packages for a VIP level and shows up to two price options and the
 * permissions on IMemberInfoView. payMember then reads the stored reply to open PayMemberActivity
 * for the chosen package. The newResponse field is the shared state: payMember needs a finished,
 * successful loadVipInfo, since it reads newResponse without checking it. Network errors, parse
 * failures and a nonzero ret close the screen.
 */
package com.wellaria.huolala.Presenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellaria.huolala.driver.PayMemberActivity;
import com.wellaria.huolala.model.MemberInfo;
import com.wellaria.huolala.model.NewResponse;
import com.wellaria.huolala.model.VipInfo;
import com.wellaria.huolala.okhttp.callback.StringCallback;
import com.wellaria.huolala.view.IMemberInfoView;

import okhttp3.Call;

/**
 * 会员信息
 */
public class VipInfoPresenter {
    private IMemberInfoView memberInfoView;
    private MemberInfo memberInfo;
    /**
     * Replaced on each parse attempt and kept for payMember, which indexes its package list.
     */
    private NewResponse<VipInfo> newResponse;
    private Gson gson = new Gson();

    public VipInfoPresenter(IMemberInfoView memberInfoView) {
        this.memberInfoView = memberInfoView;
        memberInfo = new MemberInfo();
    }

    /**
     * With show false the package prices are skipped and only the permissions are shown.
     */
    public void loadVipInfo(int vip_level, final boolean show) {
        memberInfoView.showProgress();
        memberInfo.loadMemberInfo(vip_level, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(memberInfoView.getActivity(), "网路错误，请稍后再试", Toast.LENGTH_SHORT).show();
                memberInfoView.hideProgress();
                memberInfoView.finishActivity();
            }

            @Override
            public void onResponse(String msg) {
                try {
                    newResponse = gson.fromJson(msg, new TypeToken<NewResponse<VipInfo>>() {
                    }.getType());
                } catch (Exception e) {
                    memberInfoView.hideProgress();
                    memberInfoView.finishActivity();
                    return;
                }
                if (newResponse.ret == 0) {
                    if (show) {
                        // An empty package list closes the screen and returns before
                        // showPermission and hideProgress.
                        if (newResponse.getData().getPkg().size() <= 0) {
                            memberInfoView.finishActivity();
                            return;
                        }
                        // A second package fills the other price slot; with one package that
                        // layout is made INVISIBLE, which hides it but keeps its space.
                        if (newResponse.getData().getPkg().size() > 1) {
                            memberInfoView.getRelativeLayout().setVisibility(View.VISIBLE);
                            VipInfo.VipPkg vipPkgNewMore = newResponse.getData().getPkg().get(1);
                            // A price of 88 and 90 days gives the text ￥88/90天.
                            memberInfoView.setThreeMonth("￥" + vipPkgNewMore.getPrice() + "/" + vipPkgNewMore.getDays() + "天");
                            memberInfoView.setMoreOriginalCost("原价：" + vipPkgNewMore.getOriginal_price());
                            // The bonus-days field is set only when extra_days is positive, so
                            // zero leaves whatever it showed before.
                            if (vipPkgNewMore.getExtra_days() > 0) {
                                memberInfoView.setSecendDonateTime(vipPkgNewMore.getExtra_days() + "");
                            }
                        } else {
                            memberInfoView.getRelativeLayout().setVisibility(View.INVISIBLE);
                        }
                        // The first package always fills the first slot, since an empty list
                        // returned above.
                        VipInfo.VipPkg vipPkgNewLess = newResponse.getData().getPkg().get(0);
                        memberInfoView.setOneMonth("￥" + vipPkgNewLess.getPrice() + "/" + vipPkgNewLess.getDays() + "天");
                        memberInfoView.setlessOriginalCost("原价：" + vipPkgNewLess.getOriginal_price());
                        if (vipPkgNewLess.getExtra_days() > 0) {
                            memberInfoView.setFirstDonateTime(vipPkgNewLess.getExtra_days() + "");
                        }
                    }
                    memberInfoView.showPermission(newResponse.getData().getPermission());
                    memberInfoView.hideProgress();
                } else {
                    Toast.makeText(memberInfoView.getActivity(), newResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    memberInfoView.hideProgress();
                    memberInfoView.finishActivity();
                }
            }
        });
    }

    /**
     * payVipItem indexes the package list from the last load; a package whose active is 0 shows
     * its msg instead of opening payment. memberInfoView is cast to Activity, so the view must be
     * an Activity.
     */
    public void payMember(int payVipItem) {
        VipInfo.VipPkg vipPkgNew = newResponse.getData().getPkg().get(payVipItem);
        if (vipPkgNew.getActive() == 0) {
            Toast.makeText((Activity) memberInfoView, vipPkgNew.getMsg(), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent((Activity) memberInfoView, PayMemberActivity.class);
            intent.putExtra("vip_id", vipPkgNew.getId());
            // The level comes from the view, while value and balance come from the stored reply.
            intent.putExtra("vip_level", memberInfoView.getVipLevel());
            intent.putExtra("vip_value", newResponse.getData().getVip_value());
            intent.putExtra("balance", newResponse.getData().getBalance());
            intent.putExtra("days", vipPkgNew.getDays());
            intent.putExtra("extra_days", vipPkgNew.getExtra_days());
            intent.putExtra("price", vipPkgNew.getPrice());
            intent.putExtra("payVipItem", payVipItem);
            ((Activity) memberInfoView).startActivity(intent);
        }

    }
}
