/*
 * The first step of driver sign-up, where the driver enters a phone number, verification code,
 * user name and password. RegistCodePresenter drives the flow. It reads input through the getters
 * here, then calls back into showProgress/hideProgress, showTime, getCodeCheck, showNetError and
 * showDialog, and on success ToRegBaseInfo. The code button is enabled only while the phone field
 * holds exactly 11 characters. On success the four values go into the RegInfoCofing singleton and
 * RegBaseInfoActivity opens. The activity listens on EventBusManager from onCreate to onDestroy
 * and finishes itself on a "closeactivity" event.
 */
package com.wellaria.huolala.driver.account;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.wellaria.huolala.Enum.ErrorEnum;
import com.wellaria.huolala.Presenter.RegistCodePresenter;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.driver.base.BaseActivity;
import com.wellaria.huolala.lalamoveview.dialog.CustomDialog;
import com.wellaria.huolala.object.NetWorkErrorListener;
import com.wellaria.huolala.object.RegInfoCofing;
import com.wellaria.huolala.utils.DeviceInfoManager;
import com.wellaria.huolala.utils.DialogManager;
import com.wellaria.huolala.utils.EventBusManager;
import com.wellaria.huolala.view.IRegistSendCodeView;
import com.umeng.analytics.MobclickAgent;

public class RegistActivity extends BaseActivity implements View.OnClickListener, TextWatcher,IRegistSendCodeView {

    private EditText reg_phone_number, reg_verift_number, reg_user_name, reg_password;
    /**
     * Set only in ToRegBaseInfo. The getters read the EditTexts directly instead.
     */
    private String phoneNumber, veriftCode, userName, passWord;
    /**
     * Step indicators. Only view_one_page is highlighted here, marking this screen as the first
     * step.
     */
    private View view_one_page, view_two_page, view_three_page;
    private Button reg_get_verift_number, understand_and_agree;
    private TelephonyManager tm;
    /**
     * Null until showTime builds it. onDestroy cancels it if present.
     */
    private CountDownTimer timer;
    /**
     * Created lazily by the first showProgress, then reused.
     */
    private ProgressDialog pd;
    private ImageView img_back;
    private LinearLayout read_clause_details;
    /**
     * Built at field initialisation with this activity as its view, so it exists before onCreate
     * runs.
     */
    private RegistCodePresenter registCodePresenter=new RegistCodePresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        // Registered early so a "closeactivity" event can finish this screen. onDestroy
        // unregisters it.
        EventBusManager.getInstance().register(this);
        initView();
        allClick();
    }

    private void initView() {
        img_back = (ImageView) getView(R.id.img_back);
        view_one_page = getView(R.id.view_one_page);
        view_two_page = getView(R.id.view_two_page);
        getView(R.id.clause).setOnClickListener(this);
        view_three_page = getView(R.id.view_three_page);
        reg_phone_number = (EditText) getView(R.id.reg_phone_number);
        reg_verift_number = (EditText) getView(R.id.reg_verift_number);
        reg_user_name = (EditText) getView(R.id.reg_user_name);
        reg_password = (EditText) getView(R.id.reg_password);
        reg_get_verift_number = (Button) getView(R.id.reg_get_verift_number);
        understand_and_agree = (Button) getView(R.id.understand_and_agree);
        read_clause_details=(LinearLayout)getView(R.id.read_clause_details);
        view_one_page.setBackgroundResource(R.drawable.reg_view_select);
        // Disabled at start. afterTextChanged enables it once the phone field reaches 11
        // characters.
        reg_get_verift_number.setEnabled(false);
        // Used only by getDeviceId_2.
        tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
    }

    private void allClick() {
        img_back.setOnClickListener(this);
        reg_get_verift_number.setOnClickListener(this);
        understand_and_agree.setOnClickListener(this);
        // Only the phone field is watched. The other fields are read when the presenter asks for
        // them.
        reg_phone_number.addTextChangedListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                //返回
                showHint();
                break;
            case R.id.reg_get_verift_number:
                //获取验证码
                registCodePresenter.sendCode();
                break;
            case R.id.clause:
                Intent intent = new Intent(RegistActivity.this, ClauseActivity.class);
                startActivity(intent);
                break;
            case R.id.understand_and_agree:
                //我已经了解并同意服务条款
                registCodePresenter.CheckCode();
                MobclickAgent.onEvent(RegistActivity.this, "registNextTiems");
                break;
        }
    }

    /**
     * Asks before leaving. One button dismisses and finishes the activity, the other only
     * dismisses the dialog.
     */
    private void showHint() {
        DialogManager.getInstance()
                .getAlertDialog(this, "你确定要放弃注册吗？", "放弃了", new CustomDialog.DialogOnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        RegistActivity.this.finish();
                    }
                }, "返回", new CustomDialog.DialogOnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    //接口实现方法
    @Override
    public String getTel() {
        // Trimmed, so leading or trailing spaces never reach the presenter. getCode, getPwd and
        // getName trim the same way.
        return reg_phone_number.getText().toString().trim();
    }

    @Override
    public String getDeviceId_2() {
        // TelephonyManager.getDeviceId is refused to ordinary apps from API 29 on: the install's own id then.
        try {
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return DeviceInfoManager.getInstance().getDeviceIdv1InHuolalaStyle();
        }
    }

    @Override
    public String getCode() {
        return reg_verift_number.getText().toString().trim();
    }

    @Override
    public String getPwd() {
        return reg_password.getText().toString().trim();
    }

    @Override
    public String getName() {
        return reg_user_name.getText().toString().trim();
    }

    @Override
    public CountDownTimer getTimer() {
        // Returns null before the first showTime call. After that it returns the most recently
        // built timer.
        return timer;
    }

    @Override
    public void showProgress() {
        // The dialog is created once and reused. hideProgress only dismisses it, so the same
        // instance can be shown again.
        if (pd == null) {
            pd = ProgressDialog.show(RegistActivity.this, "", getResources().getString(R.string.general_api_loading));
        } else {
            pd.show();
        }
    }

    @Override
    public void hideProgress() {
        // Does nothing if showProgress never ran or the dialog is already hidden.
        if (pd != null) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
        }
    }

    @Override
    public void getCodeCheck() {
        // Toast asking for a correct phone number.
        Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showTime() {
        // Builds a 30 s countdown with 1 s ticks but does not start it; getTimer hands out this
        // instance. A new timer replaces the field on each call.
        timer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                reg_get_verift_number.setEnabled(false);
                // Whole seconds left, e.g. 29980 ms gives 29. Each tick also re-disables the
                // button.
                reg_get_verift_number.setText(millisUntilFinished / 1000 + "秒后可重发");
            }

            @Override
            public void onFinish() {
                // Re-enables the button and restores its original label.
                reg_get_verift_number.setEnabled(true);
                reg_get_verift_number.setText(getString(R.string.get_verification_code));
            }
        };
    }

    @Override
    public void showNetError(ErrorEnum errorEnum) {
        switch (errorEnum){
            // Only a failed code send gets a retry dialog, which calls sendCode again. Other error
            // kinds are ignored here.
            case SENDCODE:
                DialogManager.getInstance().showNetworkErrDialog(RegistActivity.this, new NetWorkErrorListener() {
                    @Override
                    public void errorNet() {
                        registCodePresenter.sendCode();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void showDialog(String message) {
        // Single-button alert: the second label is empty and has no listener.
        DialogManager.getInstance().getAlertDialog(this, message, "返回", new CustomDialog.DialogOnClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        },"",null).show();
    }

    @Override
    public void ToRegBaseInfo() {
        phoneNumber = reg_phone_number.getText().toString().trim();
        veriftCode = reg_verift_number.getText().toString().trim();
        userName = reg_user_name.getText().toString().trim();
        passWord = reg_password.getText().toString().trim();

        // This screen does not finish itself here. It stays on the back stack until back
        // navigation or a "closeactivity" event ends it.
        Intent intent = new Intent(RegistActivity.this, RegBaseInfoActivity.class);
        RegInfoCofing.getInstance().setPhoneNumber(phoneNumber).setPassWord(passWord)
                .setUserName(userName).setVeriftCode(veriftCode);
        startActivity(intent);
    }


    /**
     * use findViewById to find the view
     *
     * @param id, which view's id
     * @return view
     */
    private View getView(int id) {
        return findViewById(id);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts characters, not digits, so any 11-character text such as "1234567890a" enables
        // the button. Both 10 and 12 characters disable it.
        if (s.length() == 11) {
            reg_get_verift_number.setBackgroundResource(R.color.text_color_primary_dark);
            reg_get_verift_number.setEnabled(true);
        } else {
            reg_get_verift_number.setBackgroundResource(R.color.color_time);
            reg_get_verift_number.setEnabled(false);
        }
    }

    /*eventbus方法*/
    public void onEvent(EventBusManager.BundledEvent data) {
        if (data.isMatching("closeactivity")) {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
        // Stops pending ticks after destruction. Without this, ticks would keep updating the
        // button.
        if (timer != null) {
            timer.cancel();
        }
    }
}
