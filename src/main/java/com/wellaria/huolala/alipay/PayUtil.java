package com.wellaria.huolala.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.wellaria.huolala.api.ApiManager;

/**
 * Alipay app payment: builds the order string and hands it to the Alipay SDK's PayTask on a worker
 * thread. The SDK's raw result (see PayResult) reaches handler as Message what=SDK_PAY_FLAG.
 */
public class PayUtil {
    public static final int SDK_PAY_FLAG = 1;
    private static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
    private static final String SELLER = "YOUR_ALIPAY_SELLER_ID";

    private PayUtil() {
    }

    /**
     * Asks to pay price (yuan) for the order outTradeNo; the server is told at notifyPath, below the
     * API prefix.
     */
    public static void pay(String subject, String body, String price, String outTradeNo, final Activity activity,
                           final Handler handler, String notifyPath) {
        final String orderInfo = getOrderInfo(subject, body, price, outTradeNo,
                ApiManager.getInstance().getHttpUrl() + "/" + notifyPath);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(orderInfo, true);
                handler.sendMessage(Message.obtain(handler, SDK_PAY_FLAG, result));
            }
        }).start();
    }

    private static String getOrderInfo(String subject, String body, String price, String outTradeNo,
                                       String notifyUrl) {
        return "partner=\"" + PARTNER + "\""
                + "&seller_id=\"" + SELLER + "\""
                + "&out_trade_no=\"" + outTradeNo + "\""
                + "&subject=\"" + subject + "\""
                + "&body=\"" + body + "\""
                + "&total_fee=\"" + price + "\""
                + "&notify_url=\"" + notifyUrl + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\""
                + "&it_b_pay=\"30m\"";
    }
}
