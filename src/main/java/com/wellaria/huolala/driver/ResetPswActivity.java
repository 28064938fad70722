/*
 * Sets a new password for the phone number passed in the "number" extra. Both fields accept only
 * letters and digits through PswInputFilter. The complete button checks that both fields are
 * filled, at least six characters long and equal, then calls ApiManager.vanUpdatePwd while a
 * progress dialog is shown. On success it stores the password in DriverAccountManager, brings
 * LoginActivity forward and posts "ResetPswFinished", which this activity's own onEvent catches to
 * finish. Failures show a dialog chosen by the error code.
 */
package com.wellaria.huolala.driver;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.driver.account.LoginActivity;
import com.wellaria.huolala.driver.base.BaseActivity;
import com.wellaria.huolala.objectmanager.DriverAccountManager;
import com.wellaria.huolala.utils.DialogManager;
import com.wellaria.huolala.utils.EventBusManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPswActivity extends BaseActivity {

    /**
     * Replaced in onCreate by the "number" extra, which is null when the extra is absent.
     */
    private String         number       = "";
    private EditText       psw;
    private EditText       rePsw;
    private Button         btnComplete;
    private ImageView      imgvBack;
    /**
     * Created on the first submit and reused on later submits.
     */
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_psw);
        EventBusManager.getInstance().register(this);
        number = getIntent().getStringExtra("number");
        initView();
    }

    private void initView() {
        psw = (EditText) findViewById(R.id.password);
        //密码限制只能输入数字和字母
        psw.setFilters(new InputFilter[]{new PswInputFilter()});
        rePsw = (EditText) findViewById(R.id.re_password);
        rePsw.setFilters(new InputFilter[]{new PswInputFilter()});
        btnComplete = (Button) findViewById(R.id.btnComplete);
        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pasw1 = psw.getText().toString().trim();
                String pasw2 = rePsw.getText().toString().trim();
                if (pasw1 == null || pasw1.equals("") || pasw2 == null || pasw2.equals("")) {
                    DialogManager.getInstance().showExceptionDialog(ResetPswActivity.this, getString(R.string.psw_cannot_be_null));
                    return;
                }

                // Length is measured after trimming; e.g. "abc12" has five characters and is
                // refused.
                if (pasw1.length()<6||pasw2.length()<6){
                    DialogManager.getInstance().showExceptionDialog(ResetPswActivity.this, "密码不得小于六位数！");
                    return;
                }

                if (!pasw1.equals(pasw2)) {
                    DialogManager.getInstance().showExceptionDialog(ResetPswActivity.this, getString(R.string.repsw_incorrect));
                } else {
                    // ProgressDialog.show creates and shows the dialog in one call; later submits
                    // reuse that instance.
                    if (pd == null) {
                        pd = ProgressDialog.show(ResetPswActivity.this, "", getResources().getString(R.string.general_api_loading));
                    } else {
                        pd.show();
                    }
                    // call api
                    ApiManager.getInstance().vanUpdatePwd(number, psw.getText().toString().trim(), new ApiManager.Listener() {
                        @Override
                        public void apiResponse(JSONObject response) {
                            // The dialog is dismissed before any branch, so it closes on every
                            // response.
                            if (pd != null) {
                                pd.dismiss();
                            }
                            if (response == null) {
                                DialogManager.getInstance().showExceptionDialog(ResetPswActivity.this, getString(R.string.reset_psw_failed));
                            } else {
                                // Starts false, so a missing or non-boolean "success" key is
                                // handled as a failure.
                                boolean success = false;
                                try {
                                    success = response.getBoolean("success");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (!success) {
                                    String code = "";
                                    // With an empty code the method returns without a dialog; a
                                    // missing key leaves code as "", and codes other than the two
                                    // below also show nothing.
                                    try {
                                        code = response.getString("code");
                                        if (TextUtils.isEmpty(code)) {
                                            return;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (code.equals("ERROR_VERIFY_CODE")) {
                                        DialogManager.getInstance().showExceptionDialog(ResetPswActivity.this, getString(R.string.verify_failed));
                                    } else if (code.equals("ERROR_DRIVER_NOT_EXIST")) {
                                        DialogManager.getInstance().showExceptionDialog(ResetPswActivity.this, getString(R.string.driver_not_exist));
                                    }
                                } else {
                                    //设置密码
                                    DriverAccountManager.getInstance().setPwd(psw.getText().toString().trim());
                                    // On success: store the new password, bring back the login
                                    // screen below (no second one), then post "ResetPswFinished".
                                    // This screen's own onEvent receives it and finishes.
                                    Intent intent = new Intent(ResetPswActivity.this, LoginActivity.class)
                                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                    EventBusManager.BundledEvent event = new EventBusManager.BundledEvent("ResetPswFinished");
                                    // The event carries the phone number for other listeners; this
                                    // activity's onEvent looks only at the event name.
                                    event.put("number", number);
                                    EventBusManager.getInstance().post(event);
                                }
                            }
                        }
                    });
                }
            }
        });

        imgvBack = (ImageView) findViewById(R.id.imgvBack);
        imgvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAndStartAnim();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }

    /**
     * overridePendingTransition comes after finish so the slide-right exit applies to this
     * activity.
     */
    private void finishAndStartAnim() {
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * Receives the event posted after a successful reset and closes this screen; onCreate
     * registers it and onDestroy unregisters it.
     */
    public void onEvent(EventBusManager.BundledEvent event) {
        if (event.isMatching("ResetPswFinished")) {
            finish();
        }
    }

    /**
     * If any inserted character is not a letter or digit, returning "" drops the whole insertion;
     * returning null accepts it unchanged. Example: pasting "ab c1" inserts nothing because of the
     * space. Character.isLetterOrDigit also accepts non-Latin letters such as Chinese characters.
     */
    private class PswInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    }
}
