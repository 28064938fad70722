/*
 * Shows a membership purchase summary built from intent extras, lets the driver choose balance,
 * WeChat or Alipay, and passes the chosen VIP id and pay code to PayMemberPresenter. The presenter
 * calls back through the IMemberPayView methods to show or hide the progress dialog, enable or
 * disable the pay button, get the shared WeChat API object and close the screen. The pay code
 * lives in type (1 WeChat, 2 Alipay, 3 balance): setData picks a default and onCheckedChanged
 * updates it. The screen also closes when a "member_paysuccess" event arrives on the event bus,
 * and it sends analytics events on pay and on pause and resume.
 */
package com.wellaria.huolala.driver;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaria.huolala.Presenter.PayMemberPresenter;
import com.wellaria.huolala.driver.base.BaseActivity;
import com.wellaria.huolala.objectmanager.DriverAccountManager;
import com.wellaria.huolala.utils.EventBusManager;
import com.wellaria.huolala.view.IMemberPayView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

/**
 * 项目名称：蓝领司机
 * 类描述： 支付会员页面
 */

public class PayMemberActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, IMemberPayView {

    /**
     * The selected radio button sets type through onCheckedChanged, which this activity registers
     * as the group's listener.
     */
    private RadioGroup pay_method;
    private Button btn_go_to_pay, btnBack;
    /**
     * Built during field initialisation with this activity as its view, so the presenter can reach
     * the view callbacks from the start.
     */
    private PayMemberPresenter presenter = new PayMemberPresenter(this);
    private TextView tvTitle;

    // member props
    private TextView member_grade, pay_time, buy_account, old_money, real_money, set_meal_price, huolala_clause, tv_balance;
    private RelativeLayout rl_secend;
    private RadioButton rb_balance_pay;

    /**
     * All filled from intent extras in setData and 0 when an extra is absent. The amount due is
     * price minus vipValue. payVipItem only picks between the "One" and "Two" analytics events in
     * mobileClick.
     */
    private int vipLevel, vipId, vipValue, balance, days, extraDays, payVipItem;
    private int price;

    /**
     * Static, so one instance is shared by every instance of this screen, and it is built from
     * MainApp.getInstance() rather than from an activity; presenter code reaches it through
     * getIWXAPI.
     */
    private static final IWXAPI msgApi = WXAPIFactory.createWXAPI(MainApp.getInstance(), null);
    /**
     * Starts at 3 (balance); setData overwrites it before the user can press pay.
     */
    private int type = 3;
    private ProgressDialog progress;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_member);
        // Needed for onEvent to receive the pay-success event; onDestroy unregisters it.
        EventBusManager.getInstance().register(this);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        initView();
    }

    private void initView() {
        btnBack = (Button) findViewById(R.id.btnBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        member_grade = (TextView) findViewById(R.id.member_grade);//会员等级
        pay_time = (TextView) findViewById(R.id.pay_time);//支付时间
        buy_account = (TextView) findViewById(R.id.buy_account);//支付帐户
        old_money = (TextView) findViewById(R.id.old_money);//原价格
        rl_secend = (RelativeLayout) findViewById(R.id.rl_secend);
        set_meal_price = (TextView) findViewById(R.id.set_meal_price);//会员套餐价格
        real_money = (TextView) findViewById(R.id.real_money);//实付价格
        huolala_clause = (TextView) findViewById(R.id.huolala_clause);//点击显示 货拉拉会员服务协
        tv_balance = (TextView) findViewById(R.id.tv_balance);//余额不足导致第三方支付

        pay_method = (RadioGroup) findViewById(R.id.pay_method);//支付方式
        btn_go_to_pay = (Button) findViewById(R.id.btn_go_to_pay);//去支付

        rb_balance_pay = (RadioButton) findViewById(R.id.rb_balance_pay);

        pay_method.setOnCheckedChangeListener(this);
        btnBack.setOnClickListener(this);
        btn_go_to_pay.setOnClickListener(this);
        huolala_clause.setOnClickListener(this);

        // When PayDepostActivity.isWeixinAvilible returns false, the WeChat option is hidden, so
        // setData must not preselect it.
        if (!PayDepostActivity.isWeixinAvilible(this)) {
            findViewById(R.id.rb_wechat_pay).setVisibility(View.GONE);
        }
        // Created before setData so the presenter's showProgress and hideProgress callbacks always
        // find a dialog.
        progress = new ProgressDialog(this);
        progress.setMessage(getResources().getString(R.string.general_api_loading));
        // Runs after the check listener is attached, so the pay_method.check calls in setData also
        // reach onCheckedChanged; setData still sets type directly.
        setData();
    }

    private void setData () {

        Intent intent = getIntent();
        vipLevel = intent.getIntExtra("vip_level", 0);
        vipId = intent.getIntExtra("vip_id", 0);
        vipValue = intent.getIntExtra("vip_value", 0);
        balance = intent.getIntExtra("balance", 0);
        days = intent.getIntExtra("days", 0);
        extraDays = intent.getIntExtra("extra_days", 0);
        price = intent.getIntExtra("price", 0);
        payVipItem = intent.getIntExtra("payVipItem", 0);


        //余额不足以支付实付价格
        if ((price - vipValue) > balance) {
            rb_balance_pay.setText("余额支付(￥" + balance + ")");
            rb_balance_pay.setEnabled(false);
            rb_balance_pay.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_payment_cash_off), null, null, null);
            tv_balance.setVisibility(View.VISIBLE);
            //没有微信
            if (!PayDepostActivity.isWeixinAvilible(this)) {
                pay_method.check(R.id.rb_alipay);
                type = 2;
            } else {
                pay_method.check(R.id.rb_wechat_pay);
                type = 1;
            }
        } else {//余额够用
            rb_balance_pay.setText("余额支付(￥" + balance + ")");
            pay_method.check(R.id.rb_balance_pay);
            type = 3;
        }
        tvTitle.setText("支付页面");
        showMemberGrade();
        //判断是否有赠送天数
        if (extraDays > 0) {
            pay_time.setText("购买天数：" + days + "天 + " + extraDays + "天赠送");
        } else {
            pay_time.setText("购买天数：" + days + "天");
        }

        //获取购买人信息，可以为空
        if ((DriverAccountManager.getInstance().getDriverAccount()) != null) {
            buy_account.setText("购买账户：" + DriverAccountManager.getInstance().getDriverAccount().getTel());
        }
        set_meal_price.setText("￥" + price);
        // The discount row (rl_secend) is shown only when vipValue is positive; with 0 the whole
        // row is hidden.
        if (vipValue > 0) {
            old_money.setText("￥" + vipValue);
        } else {
            rl_secend.setVisibility(View.GONE);
        }
        // Matches the amount used in the balance check above, e.g. "￥200" for price 300 and
        // vipValue 100.
        real_money.setText("￥" + (price - vipValue));
    }

    private void showMemberGrade () {
        // Any level other than 1, 2 or 3 leaves the layout's text as it is.
        switch (vipLevel) {
            case 1:
                member_grade.setText("会员等级：初级会员");
                break;
            case 2:
                member_grade.setText("会员等级：高级会员");
                break;
            case 3:
                member_grade.setText("会员等级：超级会员");
                break;
        }
    }

    /**
     * 1 微信
     * 2 支付宝
     * 3 余额
     */
    @Override
    public void onCheckedChanged (RadioGroup group, int checkedId) {
        // An unknown id leaves type unchanged.
        switch (checkedId) {
            case R.id.rb_balance_pay:
                type = 3;
                break;
            case R.id.rb_wechat_pay:
                type = 1;
                break;
            case R.id.rb_alipay:
                type = 2;
                break;
        }
    }

    @Override
    public void onClick (View v) {

        switch (v.getId()) {

            case R.id.huolala_clause://点击显示货拉拉服务协议
                startActivity(new Intent(this, MemberClause.class));
                MobclickAgent.onEvent(this, "vipClause");
                break;

            case R.id.btn_go_to_pay:
                //当支付方式不是余额支付时判断实际支付价格是否为0元
                if (type != 3&&price==vipValue) {
                    Toast.makeText(this,"请使用余额支付！",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the VIP id and pay code go to the presenter; prices shown on screen are not
                // passed from here.
                presenter.payMember(vipId, type);
                MobclickAgent.onEvent(this, "vipPay");
                // Receives the pay code as it is at the moment of the click, after any radio
                // changes.
                mobileClick(vipLevel,type);
                break;

            case R.id.btnBack:
                finish();
                break;
        }
    }

    /**
     * Two independent switches. The level (1 to 3) plus payVipItem (0 or not 0) picks one item
     * event plus one level event, then the pay code adds one method event. Example: level 2,
     * payVipItem 1, type 1 sends highLevetwoPay, highLevePay and wechatPay. A level outside 1 to 3
     * sends only the method event.
     */
    private void mobileClick (int vipLevel,int payType) {
        //根据会员等级打点
        switch (vipLevel) {
            case 1:
                if (payVipItem == 0) {
                    MobclickAgent.onEvent(this, "primaryOnePay");
                } else {
                    MobclickAgent.onEvent(this, "primaryTwoPay");
                }
                MobclickAgent.onEvent(this, "primaryPay");
                break;
            case 2:
                if (payVipItem == 0) {
                    MobclickAgent.onEvent(this, "highLeveOnePay");
                } else {
                    MobclickAgent.onEvent(this, "highLevetwoPay");
                }
                MobclickAgent.onEvent(this, "highLevePay");
                break;
            case 3:
                if (payVipItem == 0) {
                    MobclickAgent.onEvent(this, "superVipOnePay");
                } else {
                    MobclickAgent.onEvent(this, "superVipTwoPay");
                }
                MobclickAgent.onEvent(this, "superVipPay");
                break;
        }
        //根据支付类型打点
        switch (payType){
            case 1:
                MobclickAgent.onEvent(this, "wechatPay");
                break;
            case 2:
                MobclickAgent.onEvent(this, "aliPay");
                break;
            case 3:
                MobclickAgent.onEvent(this, "balancePay");
                break;
        }
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        // Dismissing here keeps the dialog from staying attached to a window that is being
        // destroyed.
        if (progress != null) {
            progress.dismiss();
        }
        EventBusManager.getInstance().unregister(this);
    }

    @Override
    public PayMemberActivity getActivity () {
        return this;
    }

    @Override
    public void hideProgress () {
        // The dialog is created in initView, before the presenter can trigger these callbacks.
        progress.dismiss();
    }

    @Override
    public void showProgress () {
        progress.show();
    }

    @Override
    public IWXAPI getIWXAPI () {
        return msgApi;
    }

    @Override
    public void setBtnEnabled () {
        btn_go_to_pay.setEnabled(true);
    }

    @Override
    public void setBtnDisenabled () {
        btn_go_to_pay.setEnabled(false);
    }

    @Override
    public void finishActivity () {
        finish();
    }

    /**
     * Event-bus handler; events with any other name are ignored.
     */
    public void onEvent (EventBusManager.BundledEvent event) {
        if (event.isMatching("member_paysuccess")) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one in onResume so that analytics can pair the start and
        // end of the page.
        MobclickAgent.onPageEnd("PayMemberAcvitity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PayMemberAcvitity");
        MobclickAgent.onResume(this);
    }
}
