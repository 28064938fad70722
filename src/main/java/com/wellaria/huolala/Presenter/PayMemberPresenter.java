/*
 * Runs the membership payment flow for an IMemberPayView. payMember first asks the server for a
 * member order, then branches on the payment type. Type 3 settles from balance at once. Type 2
 * hands the order's serial number and price to PayUtil, with a Handler that receives the result.
 * Any other type requests a prepay id over HTTP and sends a pay request through the view's IWXAPI.
 * A successful payment posts a "member_paysuccess" event and opens MemberServiceActivity.
 * Server-side order failures close the activity instead.
 */
package com.wellaria.huolala.Presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellaria.huolala.alipay.PayResult;
import com.wellaria.huolala.alipay.PayUtil;
import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.api.ApiManager2;
import com.wellaria.huolala.driver.MemberServiceActivity;
import com.wellaria.huolala.driver.PayMemberActivity;
import com.wellaria.huolala.model.MemberOrder;
import com.wellaria.huolala.model.NewResponse;
import com.wellaria.huolala.okhttp.OkHttpUtils;
import com.wellaria.huolala.okhttp.callback.Callback;
import com.wellaria.huolala.okhttp.callback.StringCallback;
import com.wellaria.huolala.utils.EventBusManager;
import com.wellaria.huolala.utils.XmlUtil;
import com.wellaria.huolala.view.IMemberPayView;
import com.wellaria.huolala.wechatpay.WeChatPayUtil;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.lang.ref.WeakReference;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

//会员支付
public class PayMemberPresenter {
    private IMemberPayView payView;
    private PayHandler mHandler;
    private Gson gson = new Gson();

    public PayMemberPresenter(IMemberPayView payView) {
        this.payView = payView;
        // The handler is built from payView.getActivity(), so that method has to supply a
        // PayMemberActivity; Alipay results arrive back here as messages on it.
        mHandler = new PayHandler(payView.getActivity());
    }

    //支付
    public void payMember(int id, int typeInt) {
        payView.showProgress();
        // The button stays disabled until a payment branch re-enables it; the order-failure paths
        // close the activity instead.
        payView.setBtnDisenabled();
        ApiManager2.getInstance().vanVipPay(id, typeInt, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(payView.getActivity(), "网路错误，请稍后再试", Toast.LENGTH_SHORT).show();
                payView.hideProgress();
                payView.finishActivity();
            }

            @Override
            public void onResponse(String response) {
                NewResponse<MemberOrder> resp;
                try {
                    resp = gson.fromJson(response, new TypeToken<NewResponse<MemberOrder>>() {
                    }.getType());
                    // A null parse result, as from an empty body, is turned into an exception so
                    // it shares the network-error path: toast, hide progress, close the screen.
                    if (resp == null) throw new IllegalStateException("empty response");
                } catch (Exception e) {
                    Toast.makeText(payView.getActivity(), "网路错误，请稍后再试", Toast.LENGTH_SHORT).show();
                    payView.hideProgress();
                    payView.finishActivity();
                    return;
                }
                // ret 0 means an order was created; typeInt then picks how it is paid, and any
                // value other than 2 or 3 takes the prepay path.
                if (resp.ret == 0) {
                    if (typeInt == 3) {//余额支付
                        payView.hideProgress();
                        payView.setBtnEnabled();
                        //支付成功
                        EventBusManager.getInstance().post(new EventBusManager.BundledEvent("member_paysuccess"));
                        // Balance payment needs no SDK round trip, so success is signalled here
                        // directly, with the same event and screen that PayHandler uses for a
                        // successful result.
                        payView.getActivity().startActivity(new Intent(payView.getActivity(), MemberServiceActivity.class));
                        Toast.makeText(payView.getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                    } else if (typeInt == 2) {//支付宝支付
                        // getPrice() is passed as an int to weChatPay and widened to double here,
                        // so a price of 25 reaches PayUtil as the string "25.0".
                        alipay(resp.getData().getSerial_no(), resp.getData().getPrice());

                    } else {//微信支付
                        weChatPay(resp.getData().getSerial_no(), resp.getData().getPrice());
                    }
                } else {
                    Toast.makeText(payView.getActivity(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                    payView.hideProgress();
                    payView.finishActivity();
                }
            }
        });
    }

    //支付宝
    private void alipay(String serialNo, double price) {
        // Progress is hidden and the button re-enabled before the SDK call; the outcome arrives
        // later as a message on mHandler.
        payView.hideProgress();
        payView.setBtnEnabled();
        PayUtil.pay("货拉拉会员", "货拉拉会员", price + "", serialNo, payView.getActivity(), mHandler, "notify/alipay_vip");
    }

    //微信支付
    private void weChatPay(String serialNo, int price) {
        String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
        // The price is multiplied by 100 before going into the request body, so 25 becomes 2500.
        // The notify URL is the API host plus "/notify/wxpay_vip".
        String entity = WeChatPayUtil.genProductArgs("货拉拉会员", getNotifyUrl("notify/wxpay_vip"), serialNo, price * 100);
        OkHttpUtils.postString().url(url).content(entity).build().execute(new Callback<Map<String, String>>() {
            @Override
            public Map<String, String> parseNetworkResponse(Response response) throws Exception {
                // The reply body is XML, decoded into a key-value map here in parseNetworkResponse
                // before onResponse receives it.
                String content = response.body().string();
                return XmlUtil.decodeXml(content);
            }

            @Override
            public void onError(Call call, Exception e) {
                onResponse(new java.util.HashMap<String, String>()); // no prepay_id: ends as a failed payment
            }

            @Override
            public void onResponse(Map<String, String> response) {
                // A missing or empty prepay_id counts as failure. Its UI updates go through
                // runOnUiThread so they run on the main thread.
                if (TextUtils.isEmpty(response.get("prepay_id"))) {
                    payView.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            payView.hideProgress();
                            payView.setBtnEnabled();
                            Toast.makeText(payView.getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    PayReq req = WeChatPayUtil.genPayReq(response.get("prepay_id"));
                    payView.hideProgress();
                    payView.setBtnEnabled();
                    // The shared isVipPay flag is set to true before the request is sent; the
                    // payment result itself does not come back to this presenter.
                    WeChatPayUtil.isVipPay = true;
                    sendPayReq(req);
                }
            }
        });
    }

    /**
     * Builds an absolute notify URL from ApiManager's host, e.g. "notify/wxpay_vip" becomes
     * getHttpUrl() + "/notify/wxpay_vip".
     */
    private String getNotifyUrl(String link) {
        return ApiManager.getInstance().getHttpUrl() + "/" + link;
    }

    private void sendPayReq(PayReq req) {
        // The app id is registered with the view's IWXAPI before each request is sent.
        payView.getIWXAPI().registerApp("YOUR_WECHAT_APP_ID");
        payView.getIWXAPI().sendReq(req);
    }

    /**
     * Holds the activity through a WeakReference and ignores messages once that activity is gone
     * or finishing.
     */
    private class PayHandler extends Handler {
        private WeakReference<PayMemberActivity> weakReference;

        public PayHandler(PayMemberActivity payMemberActivity) {
            this.weakReference = new WeakReference<PayMemberActivity>(payMemberActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            PayMemberActivity payMemberActivity = weakReference.get();
            if (payMemberActivity != null && !payMemberActivity.isFinishing()) {
                switch (msg.what) {
                    case 1:
                        payMemberActivity.setBtnEnabled();
                        // msg.obj must be the raw result string. resultStatus "9000" takes the
                        // success path, "8000" shows a pending-confirmation toast, and anything
                        // else shows a failure toast; the button is re-enabled in every case.
                        PayResult payResult = new PayResult((String) msg.obj);
                        payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Toast.makeText(payMemberActivity, "支付成功", Toast.LENGTH_SHORT).show();
                            //支付成功
                            EventBusManager.getInstance().post(new EventBusManager.BundledEvent("member_paysuccess"));
                            payView.getActivity().startActivity(new Intent(payView.getActivity(), MemberServiceActivity.class));
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(payMemberActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(payMemberActivity, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        // Any other message id only re-enables the button.
                        payMemberActivity.setBtnEnabled();
                        break;
                }
            }
        }
    }
}
