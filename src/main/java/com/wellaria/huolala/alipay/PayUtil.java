package com.wellaria.huolala.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * Billing stand-in for the Alipay app payment. There is no Alipay SDK in this build, so no payment
 * is ever made: pay() answers at once, through handler, with Message what=1 whose obj is an Alipay
 * style raw result (see PayResult) saying the order was not paid. Only a test may make it answer
 * otherwise, through setNextResultForTest.
 */
public class PayUtil {
    public static final int SDK_PAY_FLAG = 1;
    static final String UNPAID_RESULT = "resultStatus={4000};memo={支付宝支付不可用};result={}";
    private static String nextResultForTest;

    private PayUtil() {
    }

    /**
     * Test hook: the next pay() answers with this raw result (e.g. "resultStatus={9000};memo={};result={}").
     */
    public static void setNextResultForTest(String rawResult) {
        nextResultForTest = rawResult;
    }

    /**
     * Asks to pay price (yuan) for the order outTradeNo; the server is told at notifyPath. The raw
     * result reaches handler as what=1.
     */
    public static void pay(String subject, String body, String price, String outTradeNo, Activity activity,
                           Handler handler, String notifyPath) {
        String result = nextResultForTest != null ? nextResultForTest : UNPAID_RESULT;
        nextResultForTest = null;
        Message msg = Message.obtain(handler, SDK_PAY_FLAG, result);
        handler.sendMessage(msg);
    }
}
