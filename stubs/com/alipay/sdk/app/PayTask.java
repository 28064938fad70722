// Billing stand-in for the Alipay SDK class com.alipay.sdk.app.PayTask: there is no Alipay app or server here, so no
// payment is ever made. pay() answers with an Alipay-style raw result saying the order was not paid; only a test's
// own call to setNextResultForTest makes the next pay() answer otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String UNPAID_RESULT = "resultStatus={4000};memo={支付宝支付不可用};result={}";
    private static String nextResultForTest;

    public PayTask(Activity activity) {
    }

    /** Test hook: the next pay() answers with this raw result (e.g. "resultStatus={9000};memo={};result={}"). */
    public static synchronized void setNextResultForTest(String rawResult) {
        nextResultForTest = rawResult;
    }

    /** Pays the order described by orderInfo and returns the raw result; blocks, so it runs off the main thread. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        synchronized (PayTask.class) {
            String result = nextResultForTest != null ? nextResultForTest : UNPAID_RESULT;
            nextResultForTest = null;
            return result;
        }
    }
}
