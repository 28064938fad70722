/*
 * Pays the driver's service deposit from the order hall's banner and checks the app and the server
 * after paid and unpaid attempts. depositScreen logs in, waits for the banner, taps it and returns
 * the payment screen, keeping the hall in the home field so the tests can inspect its banner
 * afterwards. Alipay outcomes come from PayTask's test result, and WeChat is only offered once
 * run.installWeChat has been called.
 */
package com.wellaria.huolala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.wellaria.huolala.driver.PayDepostActivity;
import com.wellaria.huolala.driver.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Pay the service deposit from the order hall's deposit banner. */
@RunWith(RobolectricTestRunner.class)
public class DepositTest {
    /**
     * The driver whose server state has a deposit due, which makes the hall show the deposit
     * banner.
     */
    private static final String TEL = "13800000002";
    @Rule
    public final AppRunner run = new AppRunner();

    /**
     * Set by depositScreen and read again after payment, so depositScreen must run first in each
     * test.
     */
    private Activity home;

    private Activity depositScreen() throws Exception {
        home = run.home(TEL, "pass888");
        // The banner appears only after the hall loads the account from the server, so the test
        // waits for it before clicking.
        AppRunner.waitFor("the deposit banner", () -> home.findViewById(R.id.rl_deposit).isShown());
        home.findViewById(R.id.rl_deposit).performClick();
        Activity pay = run.follow(home);
        assertEquals(PayDepostActivity.class, pay.getClass());
        return pay;
    }

    @Test
    public void depositBannerOpensPaymentAndAPaidDepositHidesIt() throws Exception {
        Activity pay = depositScreen();
        assertTrue(((TextView) pay.findViewById(R.id.pay_info)).getText().toString().startsWith("暂存￥500服务保证金"));

        // A resultStatus of 9000 in the queued Alipay result is what makes the next payment count
        // as paid in this test.
        PayTask.setNextResultForTest("resultStatus={9000};memo={};result={}");
        pay.findViewById(R.id.pay_deposit).performClick();
        AppRunner.waitFor("the payment", pay::isFinishing);

        // rl_banner is the container whose visibility the test checks, so a paid deposit removes
        // the whole banner, not only its clickable row.
        assertEquals(View.GONE, home.findViewById(R.id.rl_banner).getVisibility());
        assertTrue(AppRunner.texts(AppRunner.latestDialog().getWindow().getDecorView()).contains("已成功缴交保证金￥500"));
        // The single recorded order is the one just paid: price 500 and pay_type "2" are what this
        // Alipay payment sends.
        JSONObject order = run.server.vipCalls.orders().values().iterator().next();
        assertEquals(500, order.getInt("price"));
        assertEquals("2", order.getString("pay_type"));
    }

    @Test
    public void unpaidAlipayOrWeChatLeaveTheDepositAsItWas() throws Exception {
        Activity pay = depositScreen();
        // No Alipay result is queued here, so the payment ends in the 支付失败 toast, and the screen
        // stays open with its button enabled for another try.
        pay.findViewById(R.id.pay_deposit).performClick();
        AppRunner.waitFor("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertTrue(pay.findViewById(R.id.pay_deposit).isEnabled());

        // with the WeChat app, WeChat is chosen; its order request gets no answer
        run.installWeChat();
        home.findViewById(R.id.rl_deposit).performClick();
        Activity payByWeChat = run.follow(home);
        assertEquals(R.id.wechat_pay, ((RadioGroup) payByWeChat.findViewById(R.id.pay_method)).getCheckedRadioButtonId());
        // Clearing toasts means the wait below can only be satisfied by WeChat's own failure
        // toast, not the earlier Alipay one.
        ShadowToast.reset();
        payByWeChat.findViewById(R.id.pay_deposit).performClick();
        AppRunner.waitFor("WeChat's failure", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog shown during the order request must be closed again after the
        // failure.
        assertFalse(AppRunner.latestDialog().isShowing());
        assertTrue(payByWeChat.findViewById(R.id.pay_deposit).isEnabled());

        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_banner).getVisibility());
        // Server state is unchanged by the two failures: banner_type is still 1 and deposit_due is
        // still 50000.
        assertEquals(1, run.server.driver(TEL).getJSONObject("account").getInt("banner_type"));
        assertEquals(50000, run.server.vipCalls.state(TEL).getInt("deposit_due"));
        // Each attempt created one order at the server, so two failed attempts leave two orders.
        assertEquals(2, run.server.vipCalls.orders().size());
    }
}
