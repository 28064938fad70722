/*
 * Login screen contract that hands over the credentials, type, push id and order id, reports van
 * mode, and shows progress, validation errors or the home screen.
 */
package com.wellaria.huolala.view;

import android.view.View;

public interface IUserLoginView {

    void showProgress();
    void hideProgress();
    void showFaileError(String errorReason);
    void toHomeActivity();

    boolean isVan();

    String getUserName();
    String getPassWorld();
    String getTel();
    String getType();
    String getPushId();
    String getOrderId();

    View getLoginButton();

    void showEmptyCheck();

    void showTelLengthError();
}
