// Local stand-in for the WeChat Open SDK interface com.tencent.mm.sdk.openapi.IWXAPI (billing stand-in, see WXAPIFactory).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** Hands req to the WeChat app; false when it cannot be sent. */
    boolean sendReq(BaseReq req);

    /** Passes the request or response carried by intent to handler; false when there is none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
