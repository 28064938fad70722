// Local stand-in for the WeChat Open SDK class com.tencent.mm.sdk.modelbase.BaseReq (billing stand-in, see WXAPIFactory).
package com.tencent.mm.sdk.modelbase;

/** A request sent to the WeChat app. */
public abstract class BaseReq {
}
