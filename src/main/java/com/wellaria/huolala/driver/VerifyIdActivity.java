/*
 * Runs the identity check that comes before a password reset. The user enters an 11-character
 * phone number, requests an SMS code, and then submits the code together with a 6-character ID
 * value. The captcha button calls ApiManager.vanUpdatePwdGetCode and, on success, starts a
 * 60-second countdown that keeps the button disabled. The next button checks the input locally
 * before calling vanUpdatePwdVerifycode, and a successful check opens ResetPswActivity with the
 * phone number. The activity registers on the event bus so that a "ResetPswFinished" event closes
 * it, and one ProgressDialog is reused for both requests.
 */
package com.wellaria.huolala.driver;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.driver.base.BaseActivity;
import com.wellaria.huolala.utils.DialogManager;
import com.wellaria.huolala.utils.EventBusManager;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyIdActivity extends BaseActivity {

    private ImageView imgvBack;
    private EditText phone_number;
    private EditText code;
    private EditText idcard;
    private Button getCaptcha;
    private Button btnNext;
    /**
     * Created on first use by showProgressDialog and reused for every later request.
     */
    private ProgressDialog pd;
    /**
     * Locks the captcha button between SMS requests; cancelled in onDestroy.
     */
    private CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_id);
        // Needed for onEvent to receive "ResetPswFinished"; undone in onDestroy.
        EventBusManager.getInstance().register(this);

        initView();
    }

    private void initView() {
        phone_number = (EditText) findViewById(R.id.phone_number);
        code = (EditText) findViewById(R.id.captcha);
        idcard = (EditText) findViewById(R.id.id_code);
        getCaptcha = (Button) findViewById(R.id.get_captcha);

        // 60000 ms in total with a 1000 ms tick, so the label counts down once per second until
        // onFinish re-enables the button and restores its text.
        timer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division turns the remaining milliseconds into whole seconds, e.g. 42350
                // ms shows as 42. Disabling the button on each tick keeps it locked for the whole
                // countdown.
                getCaptcha.setText(millisUntilFinished / 1000 + "秒后可重发");
                getCaptcha.setEnabled(false);
            }

            @Override
            public void onFinish() {
                getCaptcha.setEnabled(true);
                getCaptcha.setText(getString(R.string.get_captcha));
            }
        };
        getCaptcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = phone_number.getText().toString();
                // Here the raw text must be exactly 11 characters and is not trimmed, so
                // surrounding spaces make this length check fail.
                if (number.length() != 11) {
                    DialogManager.getInstance().showExceptionDialog(VerifyIdActivity.this, getString(R.string.number_incorrect));
                } else {
                    showProgressDialog();
                    // The progress dialog stays up until the listener runs; a null result is
                    // treated as a failed request.
                    ApiManager.getInstance().vanUpdatePwdGetCode(number, new ApiManager.Listener() {
                        @Override
                        public void apiResponse(JSONObject result) {
                            dismissProgressDialog();
                            if (result == null) {
                                DialogManager.getInstance().showExceptionDialog(VerifyIdActivity.this, getString(R.string.get_captcha_failed));
                            } else {
                                // success starts as false, so a response without a readable
                                // boolean "success" counts as a failure.
                                boolean success = false;
                                try {
                                    success = result.getBoolean("success");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (!success) {
                                    try {
                                        // Only ERROR_MAX_RETRY_REACHED shows a dialog; other
                                        // failure codes show nothing and leave the button usable.
                                        String errorCode = result.getString("code");
                                        if (errorCode != null) {
                                            if (errorCode.equals("ERROR_MAX_RETRY_REACHED")) {
                                                DialogManager.getInstance().showExceptionDialog(VerifyIdActivity.this, "发送短信验证超过最大限制！");
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // The countdown starts only after the server accepts the
                                    // request, so a rejected request can be retried at once.
                                    timer.start();
                                    DialogManager.getInstance().showExceptionDialog(VerifyIdActivity.this, "验证码将于30秒内送达！");

                                }

                            }
                        }

                    });
                }
            }
        });

        btnNext = (Button) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String verifyCode = code.getText().toString().trim();
                String id = idcard.getText().toString().trim();
                final String number = phone_number.getText().toString().trim();
                // Checks run in the order phone, ID, then code, and the first one that fails shows
                // its dialog; the trimmed ID must be exactly 6 characters.
                if (TextUtils.isEmpty(number) || number.length() != 11) {
                    DialogManager.getInstance().showExceptionDialog(VerifyIdActivity.this, getString(R.string.number_incorrect));
                } else if (TextUtils.isEmpty(id) || id.length() != 6) {
                    DialogManager.getInstance().showExceptionDialog(VerifyIdActivity.this, getString(R.string.id_incorrect));
                } else {
                    if (TextUtils.isEmpty(verifyCode))
                        DialogManager.getInstance().showExceptionDialog(VerifyIdActivity.this, getString(R.string.captcha_incorrect));
                    else {
                        showProgressDialog();
                        // Sends number, code and ID in that order; the dialog is dismissed first
                        // thing in the response.
                        ApiManager.getInstance().vanUpdatePwdVerifycode(number, verifyCode, id, new ApiManager.Listener() {
                            @Override
                            public void apiResponse(JSONObject result) {
                                dismissProgressDialog();
                                if (result == null) {
                                    DialogManager.getInstance().showExceptionDialog(VerifyIdActivity.this, getString(R.string.reset_psw_failed));

                                } else {
                                    boolean success = false;
                                    try {
                                        success = result.getBoolean("success");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (!success) {
                                        // errorCode starts empty, so if reading "code" throws,
                                        // none of the branches below match and no dialog appears;
                                        // an empty code returns early with the same result.
                                        String errorCode = "";
                                        try {
                                            errorCode = result.getString("code");
                                            if (TextUtils.isEmpty(errorCode)) return;
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Each known error code maps to its own message, and any
                                        // other code is ignored.
                                        if (errorCode.equals("ERROR_DRIVER_NOT_EXIST")) {
                                            DialogManager.getInstance().showExceptionDialog(VerifyIdActivity.this, getString(R.string.driver_not_exist));
                                        } else if (errorCode.equals("ERROR_INVALID_CODE")) {
                                            DialogManager.getInstance().showExceptionDialog(VerifyIdActivity.this, getString(R.string.captcha_verify_failed));
                                        } else if (errorCode.equals("ERROR_IDCARD")) {
                                            DialogManager.getInstance().showExceptionDialog(VerifyIdActivity.this, getString(R.string.id_verify_failed));
                                        } else if (errorCode.equals("ERROR_VERIFY_TIMEOUT")) {
                                            DialogManager.getInstance().showExceptionDialog(VerifyIdActivity.this, "验证超时,请重试!");
                                        }
                                    } else {
                                        // The verified number is forwarded as "number". This
                                        // activity does not finish here and stays open until a
                                        // "ResetPswFinished" event arrives.
                                        Intent intent = new Intent(VerifyIdActivity.this, ResetPswActivity.class);
                                        intent.putExtra("number", number);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                                    }
                                }
                            }
                        });

                    }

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

    /**
     * ProgressDialog.show creates and shows the dialog on the first call; later calls re-show the
     * same instance.
     */
    private void showProgressDialog() {
        if (pd == null) {
            pd = ProgressDialog.show(this, "", this.getResources().getString(R.string.general_api_loading));
        } else
            pd.show();
    }

    /**
     * Does nothing when no dialog has been created yet.
     */
    private void dismissProgressDialog() {
        if (pd != null)
            pd.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
        // Stops pending ticks from updating the button after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void finishAndStartAnim() {
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same slide-right transition as finishAndStartAnim, so the system back key and
        // the back image close the screen alike.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * The event bus calls this for every BundledEvent; only "ResetPswFinished" closes the screen
     * once the reset flow is done.
     */
    public void onEvent(EventBusManager.BundledEvent event) {
        if (event.isMatching("ResetPswFinished")) {
            finish();
        }
    }
}
