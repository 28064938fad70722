/*
 * Turns the payment result sent by the WeChat app into a toast and, on success, into an event.
 * onCreate and onNewIntent both pass their intent to the SDK's handleIntent, which calls back
 * onResp on this handler. The activity finishes either when the intent is not one the SDK handles
 * or after onResp has reported a result.
 */
package com.wellaria.huolala.driver.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.wellaria.huolala.utils.EventBusManager;
import com.wellaria.huolala.wechatpay.WeChatPayUtil;

/**
 * Started by the WeChat app with the result of a payment. A paid membership posts
 * "member_paysuccess", a paid deposit "deposit_paysuccess"; the screen then closes. It has no
 * layout of its own.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The api created here is reused by onNewIntent, so onNewIntent relies on onCreate having
        // run on the same instance first.
        api = WXAPIFactory.createWXAPI(this, WeChatPayUtil.APP_ID);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest result delivered to an instance that
        // is already running.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
            // WeChatPayUtil.isVipPay is static state read only when the result arrives, so the
            // event name follows whatever value was last set before this point.
            EventBusManager.getInstance().post(new EventBusManager.BundledEvent(
                    WeChatPayUtil.isVipPay ? "member_paysuccess" : "deposit_paysuccess"));
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            Toast.makeText(this, "支付已取消", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        }
        // finish runs for every result code, including unknown ones, so this screen never stays
        // open after a result.
        finish();
    }
}
