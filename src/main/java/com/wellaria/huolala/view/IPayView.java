/*
 * Deposit payment screen contract that exposes the IWXAPI handle, the PayDepostActivity and the
 * chosen pay type, plus button and progress controls.
 */
package com.wellaria.huolala.view;

import com.wellaria.huolala.driver.PayDepostActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;

public interface IPayView {
    IWXAPI getIWXAPI();
    PayDepostActivity getPayActivity();
    int getPaytype();

    void showProgress();
    void hideProgress();
    void setBtnDisenabled();
    void setBtnEnabled();

    void finishActivity();
}
