/*
 * Handles the two registration steps of an IRegistSendCodeView: requesting an SMS verification
 * code for the entered phone number, then checking that code together with the other form fields.
 * Each step validates input first, checks connectivity through NetworkInfoManager, shows progress
 * and calls RegistVeriftBiz. Its ApiManager.Listener callback hides progress and reports the
 * outcome through dialogs. A passed check moves the view on with ToRegBaseInfo. The two methods
 * share only the view and the RegistVeriftBiz instance.
 */
package com.wellaria.huolala.Presenter;

import android.text.TextUtils;

import com.wellaria.huolala.Enum.ErrorEnum;
import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.model.RegistVeriftBiz;
import com.wellaria.huolala.utils.NetworkInfoManager;
import com.wellaria.huolala.view.IRegistSendCodeView;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistCodePresenter {
    private final RegistVeriftBiz registVeriftBiz;
    private IRegistSendCodeView iRegistSendCodeView;

    public RegistCodePresenter(IRegistSendCodeView iRegistSendCodeView) {
        this.iRegistSendCodeView = iRegistSendCodeView;
        registVeriftBiz = new RegistVeriftBiz();
    }

    public void sendCode() {
        // Only an 11-character phone number is sent; any other length, including empty, goes to
        // getCodeCheck instead.
        if (iRegistSendCodeView.getTel().length() != 11) {
            iRegistSendCodeView.getCodeCheck();
        } else {
            if (!NetworkInfoManager.getInstance().isConnected()) {
                iRegistSendCodeView.showNetError(ErrorEnum.SENDCODE);
                return;
            }
            // showTime runs before the request, so it happens even if the request then fails; the
            // countdown timer itself starts only on success.
            iRegistSendCodeView.showTime();
            iRegistSendCodeView.showProgress();
            registVeriftBiz.sendCode(iRegistSendCodeView.getTel(), iRegistSendCodeView.getDeviceId_2(), new ApiManager.Listener() {
                @Override
                public void apiResponse(JSONObject response) {
                    iRegistSendCodeView.hideProgress();
                    if (response == null) {
                        iRegistSendCodeView.showDialog("获取验证码失败,请重试");
                    } else {
                        boolean isSucc = false;
                        // A missing or non-boolean "success" leaves isSucc false, so the reply is
                        // treated as a failure.
                        try {
                            isSucc = response.getBoolean("success");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (!isSucc) {
                            try {
                                // A server "msg" is shown as is. Without one, only the code
                                // ERROR_MAX_RETRY_REACHED produces a dialog; any other code, or a
                                // missing "code" key, shows nothing.
                                if (response.has("msg")) {
                                    iRegistSendCodeView.showDialog(response.getString("msg"));
                                } else {
                                    String code = response.getString("code");
                                    if (code != null && code.equals("ERROR_MAX_RETRY_REACHED")) {
                                        iRegistSendCodeView.showDialog("发送短信验证超过最大限制！");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Success starts the view's countdown timer and shows a fixed delivery
                            // notice.
                            iRegistSendCodeView.getTimer().start();
                            iRegistSendCodeView.showDialog("验证码将于30秒内送达！");
                        }
                    }
                }
            });
        }
    }

    //核查方法
    public void CheckCode() {
        // Fields are checked in the order name, phone, code, password, and only the first empty
        // one is reported. The phone length is not rechecked here.
        if (TextUtils.isEmpty(iRegistSendCodeView.getName())) {
            iRegistSendCodeView.showDialog("请输入姓名");
        } else if (TextUtils.isEmpty(iRegistSendCodeView.getTel())) {
            iRegistSendCodeView.showDialog("请输入手机号码");
        } else if (TextUtils.isEmpty(iRegistSendCodeView.getCode())) {
            iRegistSendCodeView.showDialog("请输入验证码");
        } else if (TextUtils.isEmpty(iRegistSendCodeView.getPwd())) {
            iRegistSendCodeView.showDialog("请输入密码");
        } else {
            if (!NetworkInfoManager.getInstance().isConnected()) {
                iRegistSendCodeView.showNetError(ErrorEnum.CHECKCODE);
                return;
            }
            iRegistSendCodeView.showProgress();
            registVeriftBiz.checkCode(iRegistSendCodeView.getTel(), iRegistSendCodeView.getDeviceId_2(), iRegistSendCodeView.getCode(), new ApiManager.Listener() {
                @Override
                public void apiResponse(JSONObject response) {
                    iRegistSendCodeView.hideProgress();
                    // Replies that ApiManager classifies as null get the generic failure dialog;
                    // success=true moves on to the base-info step.
                    if (ApiManager.getInstance().isENullResponse(response)) {
                        iRegistSendCodeView.showDialog("验证码验证失败");
                    } else {
                        try {
                            if (response.getBoolean("success")) {
                                iRegistSendCodeView.ToRegBaseInfo();
                            } else {
                                if (response.has("msg")) {
                                    iRegistSendCodeView.showDialog(response.getString("msg"));
                                } else {
                                    iRegistSendCodeView.showDialog("验证码验证失败");
                                }
                            }
                        } catch (JSONException e) {
                            // A missing "success" key is only logged, so the user sees no dialog.
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
