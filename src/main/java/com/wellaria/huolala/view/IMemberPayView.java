/*
 * Membership payment screen contract that gives the payment code the IWXAPI handle, the
 * PayMemberActivity, and control over the button, progress display and closing.
 */
package com.wellaria.huolala.view;

import com.wellaria.huolala.driver.PayMemberActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**会员中心支付**/
public interface IMemberPayView
{
    void showProgress();
    void hideProgress();

    void setBtnDisenabled();
    void setBtnEnabled();

    void finishActivity();

    IWXAPI getIWXAPI();
    PayMemberActivity getActivity();

}
