/*
 * Drives the van membership screen through IVanVipListView. loadVipList fetches the member data
 * and fills the adapter's reward and member lists, the days, the level and the level badge.
 * drawReward claims one reward by id and removes its row. Both show progress first and hide it on
 * every path, and a network error, unparsable reply or nonzero ret closes the activity. The
 * vipdays field links them: loadVipList sets it and drawReward adds to it, so a draw shows the
 * right total only after a list load has finished.
 */
package com.wellaria.huolala.Presenter;

import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.model.NewResponse;
import com.wellaria.huolala.model.Reward;
import com.wellaria.huolala.model.VanVipList;
import com.wellaria.huolala.model.VipData;
import com.wellaria.huolala.okhttp.callback.StringCallback;
import com.wellaria.huolala.view.IVanVipListView;

import okhttp3.Call;

import org.json.JSONException;

/**
 * 房车会员列表
 */
public class VanVipListPresenter {
    private IVanVipListView vipListView;
    private VanVipList vanVipList;
    private Gson gson = new Gson();
    /**
     * Holds the days from the last list load. drawReward adds each drawn reward's days to it for
     * display: 30 loaded plus 7 drawn shows 37, and a further 5 drawn shows 42.
     */
    private int vipdays = 0;

    /**
     * Each presenter builds its own VanVipList, which makes both requests.
     */
    public VanVipListPresenter(IVanVipListView vipListView) {
        this.vipListView = vipListView;
        vanVipList = new VanVipList();
    }

    public void loadVipList() {
        vipListView.showProgress();
        vanVipList.getVanVipList(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(vipListView.getActivity(), "网路错误，请稍后再试", Toast.LENGTH_SHORT).show();
                vipListView.hideProgress();
                vipListView.finishActivity();
            }

            @Override
            public void onResponse(String msg) {
                NewResponse<VipData> newResponse;
                try {
                    // The anonymous TypeToken subclass keeps the generic VipData argument, so Gson
                    // builds the nested data object rather than a plain map.
                    newResponse = gson.fromJson(msg, new TypeToken<NewResponse<VipData>>() {
                    }.getType());
                } catch (Exception e) {
                    // A parse failure closes the screen with no toast, unlike a network error.
                    vipListView.hideProgress();
                    vipListView.finishActivity();
                    return;
                }
                if (newResponse == null) {
                    vipListView.hideProgress();
                    vipListView.finishActivity();
                    return;
                }
                // A ret of 0 marks success; any other value shows the server's msg and closes the
                // screen.
                if (newResponse.ret == 0) {
                    vipListView.getAdapter().refreshRewardDatas(newResponse.getData().getVipcoupon());
                    vipListView.getAdapter().refreshMemberDatas(newResponse.getData().getViplist());
                    vipListView.setVipDays(newResponse.getData().getVip_days());
                    vipListView.setVipLevel(newResponse.getData().getVip_level());
                    loadMenberImage(newResponse.getData().getVip_level());
                    // Resetting from the reply drops any days added by earlier draws, so a reload
                    // shows the server's figure again.
                    vipdays = newResponse.getData().getVip_days();
                    // Scrolls back to the top once the lists have been refreshed.
                    vipListView.getScrollView().smoothScrollTo(0, 0);
                    vipListView.hideProgress();
                } else {
                    Toast.makeText(vipListView.getActivity(), newResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    vipListView.hideProgress();
                    vipListView.finishActivity();
                }
            }
        });
    }

    /**
     * position must still index the drawn reward in the adapter's reward list when the reply
     * arrives; removing it shifts every later reward down by one.
     */
    public void drawReward(String id, final int position) {
        vipListView.showProgress();
        vanVipList.getVanCoupon(id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(vipListView.getActivity(), "网路错误，请稍后再试", Toast.LENGTH_SHORT).show();
                vipListView.hideProgress();
                vipListView.finishActivity();
            }

            @Override
            public void onResponse(String msg) throws JSONException {
                NewResponse<Reward> newResponse;
                try {
                    newResponse = gson.fromJson(msg, new TypeToken<NewResponse<Reward>>() {
                    }.getType());
                } catch (Exception e) {
                    // Unlike loadVipList, a parse failure here also shows the network-error toast
                    // before closing.
                    Toast.makeText(vipListView.getActivity(), "网路错误，请稍后再试", Toast.LENGTH_SHORT).show();
                    vipListView.hideProgress();
                    vipListView.finishActivity();
                    return;
                }
                if (newResponse.ret == 0) {
                    vipListView.setVipDays(vipdays += newResponse.getData().getVip_days());
                    // The level comes from the draw reply and replaces the one shown by the last
                    // list load.
                    vipListView.setVipLevel(newResponse.getData().getVip_level());
                    vipListView.getAdapter().getRewardDatas().remove(position);
                    // notifyDataSetChanged is needed because the list was changed directly, which
                    // the adapter does not see by itself.
                    vipListView.getAdapter().notifyDataSetChanged();
                    vipListView.hideProgress();
                } else {
                    vipListView.hideProgress();
                    Toast.makeText(vipListView.getActivity(), newResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    vipListView.finishActivity();
                }
            }
        });
    }

    /**
     * Levels 1 to 3 show the matching badge and level 0 hides it; any other value leaves the badge
     * as it was.
     */
    private void loadMenberImage(int vip_level) {
        switch (vip_level) {
            case 0:
                vipListView.getMemberImage().setVisibility(View.GONE);
                break;
            case 1:
                vipListView.getMemberImage().setVisibility(View.VISIBLE);
                vipListView.getMemberImage().setBackgroundResource(R.drawable.ic_member1);
                break;
            case 2:
                vipListView.getMemberImage().setVisibility(View.VISIBLE);
                vipListView.getMemberImage().setBackgroundResource(R.drawable.ic_member2);
                break;
            case 3:
                vipListView.getMemberImage().setVisibility(View.VISIBLE);
                vipListView.getMemberImage().setBackgroundResource(R.drawable.ic_member3);
                break;
        }
    }
}
