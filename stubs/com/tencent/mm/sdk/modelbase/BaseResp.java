// Local stand-in for the WeChat Open SDK class com.tencent.mm.sdk.modelbase.BaseResp (billing stand-in, see WXAPIFactory).
package com.tencent.mm.sdk.modelbase;

/** The WeChat app's answer to a BaseReq; errCode is one of ErrCode. */
public abstract class BaseResp {
    public int errCode;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }
}
