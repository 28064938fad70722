/*
 * Logs a driver in from an IUserLoginView. It validates the form, then sends the credentials and
 * device details through UserBiz. On success it stores the token, login name and password in
 * DriverAccountManager. It then loads the van account through VanAccountPresenter, and only once
 * that completes does it hide progress and open the home screen. The login button is disabled for
 * the request and re-enabled on every outcome.
 */
package com.wellaria.huolala.Presenter;

import android.text.TextUtils;

import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.model.DriverAccount;
import com.wellaria.huolala.model.UserBiz;
import com.wellaria.huolala.objectmanager.DriverAccountManager;
import com.wellaria.huolala.view.IUserLoginView;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginPresenter {
    private IUserLoginView iUserLoginView;
    private UserBiz userBiz;

    public UserLoginPresenter(IUserLoginView iUserLoginView) {
        this.iUserLoginView = iUserLoginView;
        userBiz = new UserBiz();
    }

    public void login() {
        if (TextUtils.isEmpty(iUserLoginView.getUserName()) || TextUtils.isEmpty(iUserLoginView.getPassWorld())) {
            iUserLoginView.showEmptyCheck();
        } else if(iUserLoginView.getUserName().length() < 11){
            iUserLoginView.showTelLengthError();
        }else{
            iUserLoginView.getLoginButton().setEnabled(false);
            iUserLoginView.showProgress();
            userBiz.login(iUserLoginView.getUserName(), iUserLoginView.getPassWorld(), iUserLoginView.getType(), iUserLoginView.getOrderId(), iUserLoginView.getPushId(), iUserLoginView.isVan(), iUserLoginView.getTel(), new ApiManager.Listener() {
                @Override
                public void apiResponse(JSONObject response) {
                    // A null or empty response gets the generic failure message.
                    if (response != null && !TextUtils.isEmpty(response.toString())) {
                        try {
                            boolean isSucc = response.getBoolean("success");
                            if (!isSucc) {//失败
                                String errorCode = response.getString("code");
                                // A wrong password and an unknown account share one message. Every
                                // other error code gets the generic message, and a missing "code"
                                // throws into the catch below with that same message.
                                if ("ERROR_INVALID_PASSWORD".equals(errorCode) || "ERROR_NONEXIST_IDENTIFIER".equals(errorCode)) {
                                    iUserLoginView.hideProgress();
                                    iUserLoginView.showFaileError("用户名或密码错误");
                                    iUserLoginView.getLoginButton().setEnabled(true);
                                    return;
                                }
                                iUserLoginView.hideProgress();
                                iUserLoginView.showFaileError("登录失败,请稍后再试");
                                iUserLoginView.getLoginButton().setEnabled(true);
                                return;
                            }
                            // The token is extracted by ApiManager.tokenVanLogin and stored before
                            // the account load starts.
                            String tokenId = ApiManager.getInstance().tokenVanLogin(response);
                            DriverAccountManager.getInstance().setToken(tokenId);
                            DriverAccountManager.getInstance().setLogin( iUserLoginView.getUserName());
                            DriverAccountManager.getInstance().setPwd( iUserLoginView.getPassWorld());
                            // The button is re-enabled here, but progress stays visible until
                            // loadVanAccount calls back.
                            iUserLoginView.getLoginButton().setEnabled(true);
                            //在此处加载accountBaseInfo
                            VanAccountPresenter.getInstance().loadVanAccount(true, new VanAccountPresenter.Listener() {
                                @Override
                                public void onComplete(DriverAccount driverAccount) {
                                    // The driverAccount argument is not read; the callback firing
                                    // is what triggers navigation.
                                    iUserLoginView.hideProgress();
                                    iUserLoginView.toHomeActivity();
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            iUserLoginView.hideProgress();
                            iUserLoginView.showFaileError("登录失败,请稍后再试");
                            iUserLoginView.getLoginButton().setEnabled(true);
                        }
                    } else {
                        iUserLoginView.showFaileError("登录失败,请稍后再试");
                        iUserLoginView.getLoginButton().setEnabled(true);
                        iUserLoginView.hideProgress();
                    }
                }
            });
        }
    }
}
