/*
 * Shows the driver's membership status: avatar, tier name, remaining days and a list of membership
 * offers, plus a button that opens MemberInfoActivity in view-only mode. onCreate binds the views,
 * builds the progress dialog, the list adapter and the avatar in setData, wires the clicks and
 * asks VanVipListPresenter to load. The presenter, built with this activity, works through the
 * IVanVipListView getters for the adapter, list, scroll view and image, and through setVipLevel
 * and setVipDays. A member_paysuccess event on the bus triggers a fresh load, so the page reflects
 * a purchase made on MemberInfoActivity.
 */
package com.wellaria.huolala.driver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.wellaria.huolala.Presenter.VanVipListPresenter;
import com.wellaria.huolala.adapter.MemberAdapter;
import com.wellaria.huolala.customview.CircleImageView;
import com.wellaria.huolala.driver.base.BaseActivity;
import com.wellaria.huolala.model.DriverAccount;
import com.wellaria.huolala.objectmanager.DriverAccountManager;
import com.wellaria.huolala.utils.EventBusManager;
import com.wellaria.huolala.view.IVanVipListView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

public class MemberServiceActivity extends BaseActivity implements View.OnClickListener, IVanVipListView {


    @InjectView(R.id.btnBack)
    Button btnBack;
    @InjectView(R.id.tvTitle)
    TextView tvTitle;
    @InjectView(R.id.btn_memeber_permission)
    Button btnMemeberPermission;
    @InjectView(R.id.driver_image)
    CircleImageView driverImage;
    @InjectView(R.id.info_member_grade)
    TextView infoMemberGrade;
    @InjectView(R.id.iv_memeber)
    ImageView ivMemeber;
    @InjectView(R.id.tv_member_time)
    TextView tvMemberTime;
    @InjectView(R.id.lv_member)
    ListView lvMember;
    @InjectView(R.id.member_scroll)
    ScrollView memberScroll;

    private DriverAccount driverAccount;
    private MemberAdapter memberAdapter;
    /**
     * 0 until setVipLevel runs. It is forwarded to MemberInfoActivity when the permission button
     * is tapped.
     */
    private int vipLevel;
    private ProgressDialog progress;
    /**
     * Starts empty and keeps its last value when setVipLevel receives a level outside 0 to 3.
     */
    private String memberLevel = "";
    private VanVipListPresenter presenter = new VanVipListPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_service);
        ButterKnife.inject(this);
        EventBusManager.getInstance().register(this);
        setData();
        initClick();
        loadDataFromNet();
    }

    private void loadDataFromNet() {
        presenter.loadVipList();
    }


    private void initClick() {
        btnBack.setOnClickListener(this);
        btnMemeberPermission.setOnClickListener(this);
    }

    private void setData() {
        progress = new ProgressDialog(this);
        progress.setMessage(getResources().getString(R.string.general_api_loading));
        tvTitle.setText("会员服务");
        driverAccount = DriverAccountManager.getInstance().getDriverAccount();
        // Attached to the list before anything loads, so getAdapter gives the presenter the same
        // instance the list displays.
        memberAdapter = new MemberAdapter(null, null, lvMember, this, presenter);
        lvMember.setAdapter(memberAdapter);
        // A missing account or an empty photo string shows the default icon. Otherwise Picasso
        // loads the photo and uses that same icon as both placeholder and error image.
        if (driverAccount == null || "".equals(driverAccount.getDriver_photo())) {
            driverImage.setImageResource(R.drawable.ic_menu_driver);
        } else {
            Picasso.with(this).load(driverAccount.getDriver_photo()).placeholder(R.drawable.ic_menu_driver).error(R.drawable.ic_menu_driver).into(driverImage);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btn_memeber_permission:
                Intent intent = new Intent(this, MemberInfoActivity.class);
                // check_permission 1 opens MemberInfoActivity in view-only mode. If this is tapped
                // before setVipLevel has run, vipLevel is still 0 and the non-member page opens.
                intent.putExtra("check_permission", 1);
                intent.putExtra("vip_level", vipLevel);
                startActivity(intent);
                MobclickAgent.onEvent(this, "checkPermission");
                break;
            default:
                break;
        }
    }

    @Override
    public MemberAdapter getAdapter() {
        return memberAdapter;
    }

    @Override
    public void hideProgress() {
        progress.dismiss();
    }

    @Override
    public void showProgress() {
        progress.show();
    }

    @Override
    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
        // Levels 0 to 3 map to the four tier names. Another value writes the previous label again.
        switch (vipLevel) {
            case 0:
                memberLevel = "非会员";
                break;
            case 1:
                memberLevel = "初级会员";
                break;
            case 2:
                memberLevel = "高级会员";
                break;
            case 3:
                memberLevel = "超级会员";
                break;
            default:
                break;
        }
        infoMemberGrade.setText(memberLevel);
    }

    @Override
    public void setVipDays(int vipDays) {
        // Zero days shows "---天". A value such as 30 shows "30天".
        if (vipDays == 0) {
            tvMemberTime.setText("---天");
        } else {
            tvMemberTime.setText(vipDays + "天");
        }
    }


    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public ListView getListView() {
        return lvMember;
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public ImageView getMemberImage() {
        return ivMemeber;
    }

    @Override
    public ScrollView getScrollView() {
        return memberScroll;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progress != null) {
            progress.dismiss();
        }
        EventBusManager.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MemberServiceActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MemberServiceActivity");
        MobclickAgent.onPause(this);
    }

    public void onEvent(EventBusManager.BundledEvent event) {
        // Reloading after payment refreshes the level, the days and the offer list, while
        // MemberInfoActivity closes itself on the same event.
        if (event.isMatching("member_paysuccess")) {
            presenter.loadVipList();
        }

    }
}
