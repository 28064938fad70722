// Local stand-in for the WeChat Open SDK class com.tencent.mm.sdk.modelpay.PayResp (billing stand-in, see WXAPIFactory).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** Result of a PayReq, delivered to the app's wxapi.WXPayEntryActivity. */
public class PayResp extends BaseResp {
    public String prepayId;
}
