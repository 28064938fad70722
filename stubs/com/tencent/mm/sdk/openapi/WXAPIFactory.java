// Local stand-in for the WeChat Open SDK class com.tencent.mm.sdk.openapi.WXAPIFactory. Billing stand-in: there is
// no WeChat app here, so every request is refused (sendReq returns false) and no payment is ever made. Only a
// test's own call to setNextPayResultForTest makes the next PayReq come back, as the WeChat app would answer it:
// the app's <package>.wxapi.WXPayEntryActivity is started with the given result code.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";
    private static Integer nextPayResult;

    private WXAPIFactory() {
    }

    /** Test hook: the next PayReq is answered with errCode (0 = paid, -2 = cancelled); null refuses again. */
    public static void setNextPayResultForTest(Integer errCode) {
        nextPayResult = errCode;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Integer result = nextPayResult;
                if (result == null || !(req instanceof PayReq)) {
                    return false;
                }
                nextPayResult = null;
                Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                Intent intent = new Intent()
                        .setComponent(new ComponentName(app.getPackageName(), app.getPackageName() + ".wxapi.WXPayEntryActivity"))
                        .putExtra(EXTRA_ERR_CODE, result.intValue())
                        .putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, PayResp.ErrCode.ERR_COMM);
                resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
