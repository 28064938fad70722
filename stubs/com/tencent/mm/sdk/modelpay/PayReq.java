// Local stand-in for the WeChat Open SDK class com.tencent.mm.sdk.modelpay.PayReq (billing stand-in, see WXAPIFactory).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Asks the WeChat app to pay the prepaid order prepayId; the fields are signed by the caller. */
public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
