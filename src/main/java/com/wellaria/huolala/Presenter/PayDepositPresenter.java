/*
 * Runs the deposit payment for the pay screen: it asks the server to open a deposit order, reads
 * the order's serial number and price from the answer, then pays through Alipay or WeChat
 * according to the view's pay type. The view is put into a busy state (progress shown, button
 * disabled) before the request, and every failure path goes through fail to undo it. Alipay's
 * answer comes back as a message to PayHandler on the main thread. WeChat first needs a prepay id
 * from the unified-order call before the WeChat app is opened.
 */
package com.wellaria.huolala.Presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.wellaria.huolala.alipay.PayResult;
import com.wellaria.huolala.alipay.PayUtil;
import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.driver.PayDepostActivity;
import com.wellaria.huolala.model.DriverAccount;
import com.wellaria.huolala.model.IPayDeposit;
import com.wellaria.huolala.model.PayDeposit;
import com.wellaria.huolala.objectmanager.DriverAccountManager;
import com.wellaria.huolala.okhttp.OkHttpUtils;
import com.wellaria.huolala.okhttp.callback.Callback;
import com.wellaria.huolala.utils.EventBusManager;
import com.wellaria.huolala.utils.XmlUtil;
import com.wellaria.huolala.view.IPayView;
import com.wellaria.huolala.wechatpay.WeChatPayUtil;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

//保证金支付: vanpaydeposit opens the order (data.serial_no, data.price in yuan), then WeChat or Alipay pays it.
public class PayDepositPresenter {
    /**
     * Used as both subject and body of the Alipay order and as the WeChat product description.
     */
    private static final String TITLE = "服务保证金";
    private final IPayView payView;
    private final IPayDeposit payDeposit = new PayDeposit();
    /**
     * Built once from the view's activity, so getPayActivity must return a PayDepostActivity; only
     * a weak reference is kept, so a late Alipay result cannot keep a closed screen alive.
     */
    private final PayHandler mHandler;

    public PayDepositPresenter(IPayView payView) {
        this.payView = payView;
        mHandler = new PayHandler(payView.getPayActivity());
    }

    //支付
    public void getPayDepoistInfo() {
        final int payType = payView.getPaytype();
        payView.showProgress();
        payView.setBtnDisenabled();
        payDeposit.requestPayDeposit(payType, new ApiManager.Listener() {
            @Override
            public void apiResponse(JSONObject json) {
                // A null answer, or one carrying ERROR_API, is a network-level failure: fail(null)
                // undoes the busy state without a toast, because the crouton below shows the
                // error.
                if (json == null || json.has(ApiManager.ERROR_API)) {
                    fail(null);
                    ApiManager.getInstance().errHandleNetworkErrByCrouton(payView.getPayActivity());
                    return;
                }
                if (ApiManager.getInstance().isEResponse(json, "")) {
                    fail(json.optString("msg", "支付失败"));
                    return;
                }
                JSONObject data = json.optJSONObject("data");
                String serialNo = data != null ? data.optString("serial_no", "") : "";
                // Without a serial number there is no order to pay, so neither SDK is started.
                if (TextUtils.isEmpty(serialNo)) {
                    fail("支付失败");
                    return;
                }
                DriverAccount account = DriverAccountManager.getInstance().getDriverAccount();
                // The price is in yuan; when it is absent, the driver account's pay_deposit, kept
                // in hundredths, is scaled down (50000 gives 500.0), and with no account it is 0.
                double price = data.optDouble("price", account != null ? account.pay_deposit / 100.0 : 0);
                // Any pay type other than ALIPAY goes to WeChat.
                if (payType == PayDepostActivity.ALIPAY) {
                    alipay(serialNo, price);
                } else {
                    weChatPay(serialNo, price);
                }
            }
        });
    }

    private void fail(String message) {
        payView.hideProgress();
        payView.setBtnEnabled();
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(payView.getPayActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    //支付宝
    private void alipay(String serialNo, double price) {
        // The busy state ends before Alipay's own screen opens; PayHandler enables the button
        // again when the result arrives.
        payView.hideProgress();
        payView.setBtnEnabled();
        PayUtil.pay(TITLE, TITLE, String.format(Locale.US, "%.2f", price), serialNo, payView.getPayActivity(), mHandler,
                "notify/alipay_deposit");
    }

    //微信支付
    private void weChatPay(String serialNo, double price) {
        // WeChat takes the amount as a whole number of hundredths, and rounding absorbs floating
        // error: 19.99 * 100 is 1998.999... and becomes 1999.
        String entity = WeChatPayUtil.genProductArgs(TITLE, getNotifyUrl("notify/wxpay_deposit"), serialNo,
                (int) Math.round(price * 100));
        OkHttpUtils.postString().url("https://api.mch.weixin.qq.com/pay/unifiedorder").content(entity).build()
                .execute(new Callback<Map<String, String>>() {
                    @Override
                    public Map<String, String> parseNetworkResponse(Response response) throws Exception {
                        // The reply is XML; it is turned into a key/value map so that prepay_id
                        // can be read.
                        return XmlUtil.decodeXml(response.body().string());
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        fail("支付失败"); // no prepay_id, as an empty answer ends
                    }

                    @Override
                    public void onResponse(Map<String, String> response) {
                        String prepayId = response.get("prepay_id");
                        if (TextUtils.isEmpty(prepayId)) {
                            fail("支付失败");
                            return;
                        }
                        PayReq req = WeChatPayUtil.genPayReq(prepayId);
                        payView.hideProgress();
                        payView.setBtnEnabled();
                        // The flag is a static in WeChatPayUtil shared by every caller, so it is
                        // set for this deposit request each time before sending.
                        WeChatPayUtil.isVipPay = false;
                        payView.getIWXAPI().registerApp(WeChatPayUtil.APP_ID);
                        // sendReq returns false when the request could not be handed to WeChat;
                        // the user only gets a toast, because the button is already enabled.
                        if (!payView.getIWXAPI().sendReq(req)) {
                            Toast.makeText(payView.getPayActivity(), "微信支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private String getNotifyUrl(String link) {
        // Uses the same base-plus-path form that PayUtil builds for the Alipay notify address.
        return ApiManager.getInstance().getHttpUrl() + "/" + link;
    }

    private static class PayHandler extends Handler {
        private final WeakReference<PayDepostActivity> weakReference;

        PayHandler(PayDepostActivity activity) {
            // Bound to the main looper because PayUtil sends from its own worker thread, and the
            // toasts below must run on the UI thread.
            super(Looper.getMainLooper());
            this.weakReference = new WeakReference<PayDepostActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PayDepostActivity activity = weakReference.get();
            // A result that arrives after the screen is gone or closing is dropped.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // The button comes back for any message, before the what check.
            activity.setBtnEnabled();
            if (msg.what != PayUtil.SDK_PAY_FLAG) {
                return;
            }
            // An empty or malformed raw result gives a null status, which falls through to the
            // failure toast.
            String resultStatus = new PayResult((String) msg.obj).getResultStatus();
            if (TextUtils.equals(resultStatus, "9000")) {
                Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                // Only a 9000 status posts the deposit_paysuccess event; 8000 leaves the outcome
                // open and posts no event.
                EventBusManager.getInstance().post(new EventBusManager.BundledEvent("deposit_paysuccess"));
            } else if (TextUtils.equals(resultStatus, "8000")) {
                Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
