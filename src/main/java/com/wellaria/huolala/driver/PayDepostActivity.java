/*
 * Shows the deposit payment screen. It states the deposit amount, lets the driver pick WeChat Pay
 * or Alipay, and hands the payment itself to PayDepositPresenter. The presenter is given the
 * activity as its IPayView, which exposes the chosen type, the WeChat API object and the activity,
 * and lets the presenter toggle the progress dialog and the pay button. The activity registers
 * with the event bus on create and unregisters on destroy; a "deposit_paysuccess" event closes it.
 */
package com.wellaria.huolala.driver;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wellaria.huolala.Presenter.PayDepositPresenter;
import com.wellaria.huolala.driver.base.BaseActivity;
import com.wellaria.huolala.objectmanager.DriverAccountManager;
import com.wellaria.huolala.utils.EventBusManager;
import com.wellaria.huolala.view.IPayView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

//压金页面
public class PayDepostActivity extends BaseActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener,IPayView
{

    private Button depositBtn;
    private TextView pay_info;
    private RadioGroup pay_method;

    /**
     * Stays 0 until initView sets it to WXPAY or ALIPAY. After that the radio listener keeps it
     * matched to the checked option.
     */
    private int payType = 0;

    /**
     * These are the values getPaytype returns once initView has run.
     */
    public final static  int WXPAY = 1;
    public final static  int ALIPAY = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusManager.getInstance().register(this);
        setContentView(R.layout.activity_pay);
        // Registration runs on the shared static API object each time the activity is created,
        // before the presenter exists.
        msgApi.registerApp("YOUR_WECHAT_APP_ID");

        dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.general_api_loading));
        initView();

        // The presenter receives this activity as its IPayView.
        presenter = new PayDepositPresenter(this);

    }

    /**
     * Static, so one API instance, built from the application instance, is shared by every
     * instance of this screen.
     */
    private static final IWXAPI msgApi = WXAPIFactory.createWXAPI(MainApp.getInstance(), null); // 微信api类
    private PayDepositPresenter presenter;

    private ProgressDialog dialog;


    private void initView(){
        TextView t =(TextView) findViewById(R.id.tvTitle);
        t.setText(getString(R.string.pay_title));
        findViewById(R.id.btnBack).setOnClickListener(this);

        depositBtn = (Button) findViewById(R.id.pay_deposit);
        depositBtn.setOnClickListener(this);

        pay_info = (TextView) findViewById(R.id.pay_info);

        pay_method =(RadioGroup) findViewById(R.id.pay_method);


        // The account's pay_deposit value is divided by 100 before it is inserted into the text.
        pay_info.setText("暂存￥"+DriverAccountManager.getInstance().getDriverAccount().pay_deposit/100+"服务保证金，作为服务质量担保，同时你可享有下列福利：");

        boolean avilible = isWeixinAvilible(this);

        // This check runs before the listener is attached, so it does not fire onCheckedChanged.
        // That is why payType is set by hand on the next step to match.
        pay_method.check(avilible ? R.id.wechat_pay:R.id.alipay);

        payType = avilible ? WXPAY : ALIPAY;

        // Without WeChat installed its option is hidden, which leaves Alipay as the only choice.
        if(!avilible){
            findViewById(R.id.wechat_pay).setVisibility(View.GONE);
        }
        pay_method.setOnCheckedChangeListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.pay_deposit:{

                // Payment is started in the presenter; this activity only supplies state through
                // the IPayView methods.
                presenter.getPayDepoistInfo();

                break;
            }
            case R.id.btnBack:{
                finish();
                break;
            }
            default:
                break;
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId){
            case R.id.wechat_pay:{
                payType = WXPAY;
                break;
            }
            case R.id.alipay:{
                payType = ALIPAY;
                break;
            }
            default:
                break;
        }
    }


    @Override
    public int getPaytype() {
        return payType;
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public IWXAPI getIWXAPI() {
        return msgApi;
    }

    @Override
    public PayDepostActivity getPayActivity() {
        return this;
    }

    @Override
    public void showProgress() {
        if(dialog != null)
            dialog.show();
    }

    @Override
    public void hideProgress() {
        if(dialog != null)
            dialog.dismiss();
    }

    @Override
    public void setBtnEnabled() {
        depositBtn.setEnabled(true);
    }

    @Override
    public void setBtnDisenabled() {
        depositBtn.setEnabled(false);
    }

    /**
     * The event bus calls this for posted BundledEvents. Only the "deposit_paysuccess" tag closes
     * the screen; other events are ignored.
     */
    public void onEvent(EventBusManager.BundledEvent event){
        if(event.isMatching("deposit_paysuccess"))
           finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }

    /**
     * Scans all installed packages for the name "com.tencent.mm", WeChat's package, and returns
     * true on the first match. A null list counts as not installed.
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

}
