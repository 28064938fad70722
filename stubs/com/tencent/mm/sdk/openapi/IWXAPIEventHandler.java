// Local stand-in for the WeChat Open SDK interface com.tencent.mm.sdk.openapi.IWXAPIEventHandler (billing stand-in, see WXAPIFactory).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** Receives what IWXAPI.handleIntent finds in an intent sent by the WeChat app. */
public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
