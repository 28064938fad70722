/*
 * Shows the membership page for one tier. It fills a header with text and a banner for the level
 * passed in the intent, offers a one-month and a three-month plan, lists the tier's permissions
 * and has a buy button. onCreate reads the vip_level and check_permission extras, binds the views,
 * fills the static parts and then asks VipInfoPresenter to load data. The presenter, built with
 * this activity, reaches the screen back through the IMemberInfoView methods: price and bonus-day
 * setters, progress show and hide, and showPermission. When check_permission is 1 the page is
 * view-only: the purchase block is hidden and analytics uses a separate page name. A
 * member_paysuccess event on the event bus closes the page.
 */
package com.wellaria.huolala.driver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.wellaria.huolala.Presenter.VipInfoPresenter;
import com.wellaria.huolala.customview.PermissionView;
import com.wellaria.huolala.driver.base.BaseActivity;
import com.wellaria.huolala.model.DriverAccount;
import com.wellaria.huolala.model.VipPermission;
import com.wellaria.huolala.objectmanager.DriverAccountManager;
import com.wellaria.huolala.utils.DisplayUtils;
import com.wellaria.huolala.utils.EventBusManager;
import com.wellaria.huolala.view.IMemberInfoView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class MemberInfoActivity extends BaseActivity implements View.OnClickListener, IMemberInfoView {



    @InjectView(R.id.btnBack)
    Button btnBack;
    @InjectView(R.id.tvTitle)
    TextView tvTitle;
    @InjectView(R.id.member_image)
    ImageView memberImage;
    @InjectView(R.id.tv_member_grade)
    TextView tvMemberGrade;
    @InjectView(R.id.one_month_money)
    TextView oneMonthMoney;
    @InjectView(R.id.less_original_cost)
    TextView lessOriginalCost;
    @InjectView(R.id.one_month)
    RelativeLayout oneMonth;
    @InjectView(R.id.three_month_money)
    TextView threeMonthMoney;
    @InjectView(R.id.more_original_cost)
    TextView moreOriginalCost;
    @InjectView(R.id.senced_donate_time)
    TextView secendDonateTime;
    @InjectView(R.id.three_month)
    RelativeLayout threeMonth;
    @InjectView(R.id.permission_explain)
    LinearLayout permissionExplain;
    @InjectView(R.id.ll_member_info)
    LinearLayout llMemberInfo;
    @InjectView(R.id.buy_member)
    Button buyMember;
    @InjectView(R.id.one_month_select_Image)
    ImageView oneMonthSelectImage;
    @InjectView(R.id.three_month_select_Image)
    ImageView threeMonthSelectImage;
    @InjectView(R.id.first_donate_time)
    TextView firstDonateTime;
    @InjectView(R.id.ll_permission)
    LinearLayout llPermission;

    /**
     * Tier from the intent extra, 0 when the extra is absent. It picks the header in setData, goes
     * to the presenter and is returned by getVipLevel.
     */
    private int vip_level;
    /**
     * The value 1 marks view-only mode, which MemberServiceActivity sets from its permission
     * button. Any other value, including the default 0, means the full purchase page.
     */
    private int checkPermission;
    private DriverAccount driverAccount;
    private ProgressDialog progress;
    /**
     * Starts at 0 to match setData, which preselects the one-month row.
     */
    private int selectItem = 0;//1为三个月，0为一个月
    /**
     * Created during field initialisation, so it exists before onCreate runs. The views it may use
     * are only bound after ButterKnife.inject.
     */
    private VipInfoPresenter presenter = new VipInfoPresenter(this);
    /**
     * Maps name fragments to local drawables. showPermission searches each permission's icon
     * string for these keys before it falls back to a network load.
     */
    private HashMap<String, Integer> photos = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_info);
        // Registration lets onEvent receive bus events. It is paired with unregister in onDestroy.
        EventBusManager.getInstance().register(this);
        // Must come before initListener and setData, which both use the injected fields.
        ButterKnife.inject(this);
        Intent intent = getIntent();
        vip_level = intent.getIntExtra("vip_level", 0);
        progress = new ProgressDialog(this);
        progress.setMessage(getResources().getString(R.string.general_api_loading));
        checkPermission = intent.getIntExtra("check_permission", 0);
        initListener();
        setData();
        // The presenter gets the same level in both branches. The second argument is false only in
        // view-only mode.
        if (checkPermission != 1) {
            presenter.loadVipInfo(vip_level,true);
        } else {
            presenter.loadVipInfo(vip_level,false);
        }
        //中划线
        lessOriginalCost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        moreOriginalCost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

    }

    private void initListener() {
        btnBack.setOnClickListener(this);
        oneMonth.setOnClickListener(this);
        threeMonth.setOnClickListener(this);
        buyMember.setOnClickListener(this);
    }


    /**
     * With no stored account the method shows a toast and calls finish. finish does not end
     * onCreate, so the listener setup and the presenter load that follow still run.
     */
    private void setData() {
        driverAccount = DriverAccountManager.getInstance().getDriverAccount();
        if (driverAccount == null) {
            Toast.makeText(this, "没有成功获取到信息", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // View-only mode hides the buy button and the plan block, leaving only the header and
            // the permissions.
            if (checkPermission == 1) {
                buyMember.setVisibility(View.GONE);
                llMemberInfo.setVisibility(View.GONE);
            }
            photos.put("ic_member_clock", R.drawable.ic_member_clock);
            photos.put("ic_member_order", R.drawable.ic_member_order);
            photos.put("ic_member_welfare", R.drawable.ic_member_welfare);
            // Only levels 0 to 3 set the title, grade text and banner. Any other value leaves
            // whatever the layout shows.
            switch (vip_level) {
                case 0:
                    tvTitle.setText("非会员");
                    tvMemberGrade.setText("非会员权限");
                    memberImage.setBackground(getResources().getDrawable(R.drawable.banner4));
                    break;
                case 1:
                    tvTitle.setText("初级会员");
                    tvMemberGrade.setText("初级会员权限");
                    memberImage.setBackground(getResources().getDrawable(R.drawable.banner1));
                    break;
                case 2:
                    tvTitle.setText("高级会员");
                    tvMemberGrade.setText("高级会员权限");
                    memberImage.setBackground(getResources().getDrawable(R.drawable.banner2));
                    break;
                case 3:
                    tvTitle.setText("超级会员");
                    tvMemberGrade.setText("超级会员权限");
                    memberImage.setBackground(getResources().getDrawable(R.drawable.banner3));
                    break;
                default:
                    break;
            }
            // Shows the one-month row as the default choice, in line with selectItem = 0.
            threeMonthSelectImage.setVisibility(View.GONE);
            oneMonthSelectImage.setVisibility(View.VISIBLE);
            oneMonth.setSelected(true);
            threeMonth.setSelected(false);
        }
    }



    private void showPermissionInfo(int vip_level, String firstTitleText, String firstContentText, int firstImage, String secendTitleText, String secendContentText, int secendImage, String threeTitleText, String threeContentText, int threeImage) {
    }

    @Override
    public void onClick(View v) {
        // The two plan rows are mutually exclusive. Each click sets selectItem and flips both the
        // selected state and the check images. Buy sends the current choice.
        switch (v.getId()) {
            case R.id.one_month:
                selectItem = 0;
                oneMonth.setSelected(true);
                threeMonth.setSelected(false);
                threeMonthSelectImage.setVisibility(View.GONE);
                oneMonthSelectImage.setVisibility(View.VISIBLE);
                break;
            case R.id.three_month:
                selectItem = 1;
                threeMonthSelectImage.setVisibility(View.VISIBLE);
                oneMonthSelectImage.setVisibility(View.GONE);
                oneMonth.setSelected(false);
                threeMonth.setSelected(true);
                break;
            case R.id.buy_member:
                // Passes 0 or 1. After a tap on the three-month row it sends 1, and with no tap it
                // sends the default 0.
                presenter.payMember(selectItem);
                break;
            case R.id.btnBack:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void setOneMonth(String money) {
        oneMonthMoney.setText(money);
    }

    @Override
    public void setlessOriginalCost(String money) {
        lessOriginalCost.setText(money);
    }

    @Override
    public RelativeLayout getRelativeLayout() {
        return threeMonth;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void setThreeMonth(String money) {
        threeMonthMoney.setText(money);

    }

    @Override
    public void setMoreOriginalCost(String money) {
        moreOriginalCost.setText(money);
    }

    @Override
    public void setFirstDonateTime(String time) {
        // Wraps the day count into the label, so "7" becomes "(另赠送7天)", meaning seven extra days
        // given.
        firstDonateTime.setText("(另赠送"+time+"天)");
    }

    @Override
    public void setSecendDonateTime(String time) {
        secendDonateTime.setText("(另赠送"+time+"天)");
    }

    @Override
    public void hideProgress() {
        progress.dismiss();
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void showProgress() {
        progress.show();
    }

    @Override
    public int getVipLevel() {
        return vip_level;
    }

    @Override
    public void showPermission(List<VipPermission> vipPermissions) {

        // Clears earlier rows first, so a second call replaces the list instead of appending to
        // it. A null list leaves the panel empty.
        llPermission.removeAllViews();
        if(vipPermissions!=null){
            for(VipPermission vipPermission:vipPermissions){
                PermissionView permissionView = new PermissionView(this);
                // The padding is 16dp on the left and 8dp on top, converted to pixels.
                permissionView.setPadding(DisplayUtils.dp2px(16), DisplayUtils.dp2px(8),0,0);
                permissionView.setPermissionTitleText(vipPermission.getTitle());
                permissionView.setPermissioncontentText(vipPermission.getDes());
                // Every key that occurs in the icon string sets the image. If several keys match,
                // the last one in HashMap iteration order wins, and that order is not defined.
                for (String str : photos.keySet()) {
                    if (vipPermission.getIcon().contains(str)) {
                        permissionView.setPermissionImage(photos.get(str));
                    }
                }
                // No key matched, so the icon string is treated as an image address and loaded
                // with Picasso.
                if (permissionView.getPermissionImage().getDrawable() == null) {
                    Picasso.with(this).load(vipPermission.getIcon()).into(permissionView.getPermissionImage());
                }
                llPermission.addView(permissionView);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still showing from outliving its activity window.
        if (progress != null) {
            progress.dismiss();
        }
        EventBusManager.getInstance().unregister(this);
    }

    /**
     * Bus callback. A member_paysuccess event closes this page, and MemberServiceActivity reloads
     * its list on the same event.
     */
    public void onEvent(EventBusManager.BundledEvent event) {
        if (event.isMatching("member_paysuccess")) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // View-only and purchase modes are tracked as different pages. onResume must start the
        // same name that is ended here.
        if (checkPermission == 1) {
            MobclickAgent.onPageEnd("CheckMemberInfoActivity");
        } else {
            MobclickAgent.onPageEnd("MemberInfoActivity");
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checkPermission == 1) {
            MobclickAgent.onPageStart("CheckMemberInfoActivity");
        } else {
            MobclickAgent.onPageStart("MemberInfoActivity");
        }
        MobclickAgent.onResume(this);
    }
}
