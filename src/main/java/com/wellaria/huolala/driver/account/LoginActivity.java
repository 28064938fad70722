/*
 * Driver login screen that serves as the view for UserLoginPresenter. The presenter reads the
 * phone number, password, device id, push id and fixed flags through the IUserLoginView getters.
 * It then calls back to show or hide progress, report errors or open HomeActivity. onPostCreate
 * fills the fields with the saved login and password from DriverAccountManager. The screen is
 * registered on the event bus between onCreate and onDestroy, so events can close it or refill the
 * number after a password reset.
 */
package com.wellaria.huolala.driver.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellaria.huolala.Presenter.UserLoginPresenter;
import com.wellaria.huolala.admin.Singleton;
import com.wellaria.huolala.driver.HomeActivity;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.driver.VerifyIdActivity;
import com.wellaria.huolala.driver.base.BaseActivity;
import com.wellaria.huolala.objectmanager.DriverAccountManager;
import com.wellaria.huolala.utils.DeviceInfoManager;
import com.wellaria.huolala.utils.DialogManager;
import com.wellaria.huolala.utils.EventBusManager;
import com.wellaria.huolala.utils.china.PushServiceManager;
import com.wellaria.huolala.view.IUserLoginView;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseActivity implements IUserLoginView,
		View.OnClickListener {


	/**
	 * onPause dismisses it. hideProgress expects showProgress to have set it first.
	 */
	ProgressDialog pd;

	/*
	 * 忘记密码
	 */
	private TextView tvForgetPwd;

	/*
	 * 注册按钮
	 */
	private Button btnRegister;
	/*
	 * 登录按钮
	 */
	private Button btnLogin;
	private ImageView note_update;
	private EditText ediPhoneNo;
	private EditText ediPwd;

	private UserLoginPresenter userLoginPresenter = new UserLoginPresenter(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		EventBusManager.getInstance().register(this);
		findViewById(R.id.imgvBack).setVisibility(View.GONE);
		tvForgetPwd = (TextView) findViewById(R.id.tvForgotPwd);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		note_update = (ImageView) findViewById(R.id.note_update);
		ediPhoneNo = (EditText) findViewById(R.id.ediPhoneNo);
		ediPwd = (EditText) findViewById(R.id.ediPwd);
		// Marker visibility comes from the "RESET_PSW" preference, which defaults to true. The
		// marker therefore shows until dismissTips stores false.
		showTips(tvForgetPwd);
		tvForgetPwd.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
	}

	/*
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvForgotPwd:
			// Opening forgot-password also hides the marker for good, because dismissTips persists
			// the flag.
			dismissTips();
			Intent loginIntent = new Intent(this, VerifyIdActivity.class);
			startActivity(loginIntent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.btnLogin:
			// Validation and the request run in the presenter, which pulls input through the
			// getters below and reports back through showEmptyCheck, showTelLengthError,
			// showFaileError or toHomeActivity.
			userLoginPresenter.login();
			break;

		case R.id.btnRegister:
			MobclickAgent.onEvent(this, "registBtnTiems");
			Intent registerIntent = new Intent(this, RegistActivity.class);
			startActivity(registerIntent);
			break;

		default:
			break;
		}
	}
	@Override
	public String getUserName() {
		// The phone number is passed as typed, while the password below is trimmed.
		return ediPhoneNo.getText().toString();
	}
	@Override
	public String getPassWorld() {
		return ediPwd.getText().toString().trim();
	}
	@Override
	public String getType() {
		return "ANDROID";
	}
	@Override
	public String getOrderId() {
		// Returns the device identifier built by DeviceInfoManager, not a value from any order.
		return DeviceInfoManager.getInstance().getDeviceIdv1InHuolalaStyle();
	}
	@Override
	public String getPushId() {
		return PushServiceManager.newInstance().getPushId(this);
	}
	@Override
	public String getTel() {
		// Fixed values for the presenter: no separate phone number, and the van flag always true.
		return "";
	}
	@Override
	public boolean isVan() {
		return true;
	}
	@Override
	public void showProgress() {
		// Each call replaces pd, so hideProgress dismisses only the most recent dialog.
		pd = ProgressDialog.show(this, null, getString(R.string.general_api_loading));
	}
	@Override
	public void hideProgress() {
		pd.dismiss();
	}
	@Override
	public void toHomeActivity() {
		// 跳转到主页面
		startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		// CLEAR_TOP removes screens above an existing HomeActivity, and finish drops the login
		// screen from the back stack.
		finish();
	}
	@Override
	public void showFaileError(String msg) {
		// The dialog is skipped while the activity is finishing, so no dialog is shown on a
		// closing window.
		if (this != null && !this.isFinishing()) {
			DialogManager.getInstance().showExceptionDialog(this,msg);
		}
	}
	@Override
	public void showEmptyCheck() {
		if (this != null && !this.isFinishing()) {
			DialogManager.getInstance().showExceptionDialog(this, "请输入用户名密码");
		}
	}
	@Override
	public void showTelLengthError() {
		if (this != null && !this.isFinishing()) {
			DialogManager.getInstance().showExceptionDialog(this, "帐号长度不够，请重新输入");
		}
	}
	@Override
	public View getLoginButton() {
		return btnLogin;
	}

	private void resetNumber(String resetPswNumber) {
		// Runs only for a non-empty number from a reset event. It also empties the password field,
		// so the old password is not resubmitted.
		if (!TextUtils.isEmpty(resetPswNumber)) {
			ediPhoneNo.setText((TextUtils.isEmpty(resetPswNumber)) ? DriverAccountManager.getInstance().getLogin() : resetPswNumber);
			ediPwd.setText("");
		}
	}
	
	public void showTips(View v){
		boolean isNew = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("RESET_PSW", true);
		if (isNew == false) {
			note_update.setVisibility(View.GONE);
        }else {
        	note_update.setVisibility(View.VISIBLE);
		}
	}
	
	public void dismissTips() {
		if (note_update.getVisibility() == View.VISIBLE) {
			PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("RESET_PSW", false).commit();
			note_update.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// The promote flag is set once. The fields are then filled from stored credentials after
		// onCreate, replacing whatever the layout held.
		if (!Singleton.getInstance().prefGetHasPushPromoteDriver()) {
			Singleton.getInstance().prefPutHasPushPromoteDriver(true);
		}
		((EditText) findViewById(R.id.ediPhoneNo)).setText(DriverAccountManager
				.getInstance().getLogin());
		((EditText) findViewById(R.id.ediPwd)).setText(DriverAccountManager
				.getInstance().getPwd());
	}

	@Override
	protected void onPause() {
		// Dismissing on pause keeps the dialog from outliving the visible screen; pd stays
		// non-null afterwards.
		if (pd != null) {
			pd.dismiss();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusManager.getInstance().unregister(this);
	}

	/**
	 * Called by the event bus for events posted after registration. "RegistFinished" and
	 * "closeactivity" close this screen, and "ResetPswFinished" supplies the new phone number.
	 */
	public void onEvent(EventBusManager.BundledEvent event) {
		if (event.isMatching("RegistFinished") || event.isMatching("closeactivity")) {
			finish();
		} else if (event.isMatching("ResetPswFinished")) {
			String number = (String) event.get("number");
			resetNumber(number);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is swallowed, and every other key goes to the default handling.
		if(keyCode==KeyEvent.KEYCODE_MENU){
			return true;
		}
		return super.onKeyDown(keyCode, event);
    }
}
