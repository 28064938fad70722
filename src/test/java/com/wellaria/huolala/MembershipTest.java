/*
 * Walks the membership flow from the home screen. The personal tab's VIP row or the order hall's
 * banner opens the member screen, whose list holds the coupons followed by the three levels. A
 * level's row opens its info screen, and from there the pay page. The tests compare what the
 * screens show with the account, VIP and wallet state read through run.server. They cover an
 * upgrade paid from the balance, using coupons including expired and already used ones, and
 * payments that are refused or fail.
 */
package com.wellaria.huolala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wellaria.huolala.driver.MemberClause;
import com.wellaria.huolala.driver.MemberInfoActivity;
import com.wellaria.huolala.driver.MemberServiceActivity;
import com.wellaria.huolala.driver.PayMemberActivity;
import com.wellaria.huolala.driver.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Membership status, coupons and buying a level, from the personal tab's VIP row and the order hall's banner. */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {
    /**
     * This driver starts at level 1 with 30 days left, as the first test's assertions show.
     */
    private static final String TEL = "13800000001";
    @Rule
    public final AppRunner run = new AppRunner();

    /**
     * Each test sets this before calling memberScreenFromVipRow, which reads it.
     */
    private Activity home;

    private Activity memberScreenFromVipRow() throws Exception {
        // Item 0 of the personal tab's list is the VIP row, and run.follow gives the screen the
        // click started from home.
        AppRunner.personalTab(home).performItemClick(null, 0, 0);
        return loaded(run.follow(home));
    }

    /**
     * The class is checked first so that a wrong screen fails plainly; the wait covers rows that
     * fill in after the screen opens.
     */
    private static Activity loaded(Activity member) throws Exception {
        assertEquals(MemberServiceActivity.class, member.getClass());
        AppRunner.waitFor("the member list", () -> list(member).getAdapter().getCount() > 0);
        return member;
    }

    private static ListView list(Activity member) {
        return (ListView) member.findViewById(R.id.lv_member);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the level's row (rows: coupons first, then levels 1..3), then the pay page for its first package. */
    private Activity payPage(Activity member, int vipLevel) throws Exception {
        ListView lv = list(member);
        // The levels are the last three rows, so the index counts back from the end. Example: with
        // one coupon the count is 4, and level 2 sits at 4 - 4 + 2 = 2.
        lv.performItemClick(null, lv.getAdapter().getCount() - 4 + vipLevel, 0);
        Activity info = run.follow(member);
        assertEquals(MemberInfoActivity.class, info.getClass());
        // The money text starts with the currency sign only once the packages have loaded, which
        // makes it safe to press buy.
        AppRunner.waitFor("the packages", () -> text(info, R.id.one_month_money).startsWith("￥"));
        info.findViewById(R.id.buy_member).performClick();
        Activity pay = run.follow(info);
        assertEquals(PayMemberActivity.class, pay.getClass());
        return pay;
    }

    private JSONObject account() throws Exception {
        // The account as the server holds it, used to check the level and banner type after each
        // attempt.
        return run.server.driver(TEL).getJSONObject("account");
    }

    @Test
    public void vipRowShowsLevelAndBalanceBuysAHigherLevel() throws Exception {
        home = run.home(TEL, "abc123");
        View banner = home.findViewById(R.id.rl_banner);
        // The banner shows before the purchase and must be gone once level 2 is bought.
        assertEquals(View.VISIBLE, banner.getVisibility());
        Activity member = memberScreenFromVipRow();
        assertEquals("初级会员", text(member, R.id.info_member_grade));
        assertEquals("30天", text(member, R.id.tv_member_time));

        Activity pay = payPage(member, 2);
        // 30 days left of level 1 (¥50 a month) count towards level 2's ¥100
        assertTrue(AppRunner.shown(pay).contains("实付金额\n￥50"));
        // Balance pay is enabled because the wallet balance covers the ¥50 price.
        assertTrue(pay.findViewById(R.id.rb_balance_pay).isEnabled());
        pay.findViewById(R.id.huolala_clause).performClick();
        // The clause link opens MemberClause on top without closing the pay page, so its pay
        // button can still be pressed afterwards.
        assertEquals(MemberClause.class, run.follow(pay).getClass());
        pay.findViewById(R.id.btn_go_to_pay).performClick();
        // A successful payment closes the pay page, and the member screen underneath then updates
        // to the new level.
        AppRunner.waitFor("the payment", pay::isFinishing);

        AppRunner.waitFor("the new level", () -> "高级会员".equals(text(member, R.id.info_member_grade)));
        assertEquals("30天", text(member, R.id.tv_member_time));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The banner is gone on screen and banner_type is 0 at the server, both after the upgrade.
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(2, account().getInt("vip_level"));
        assertEquals(0, account().getInt("banner_type"));
        // paid from the wallet: ¥356.5 - ¥50
        assertEquals(306.5, run.server.personalCalls.state(TEL).getDouble("balance"), 0.001);
    }

    @Test
    public void couponsFromTheBannerAddTheirDaysOnceAndExpiredOnesAreRefused() throws Exception {
        home = run.home(TEL, "abc123");
        home.findViewById(R.id.rl_member).performClick();
        // A second member screen is opened from the banner first, so that it keeps the coupon list
        // as it stood before any coupon is used.
        Activity fromBanner = loaded(run.follow(home));
        Activity member = memberScreenFromVipRow();

        for (String days : new String[] {"37天", "42天"}) { // two coupons drawn: 30 + 7, then + 5
            // Row 0 is a coupon each time, because a used coupon leaves the list and the next one
            // moves up.
            list(member).performItemClick(null, 0, 0);
            AppRunner.click(AppRunner.latestDialog().getWindow().getDecorView(), "确定使用");
            AppRunner.waitFor("the coupon's days", () -> days.equals(text(member, R.id.tv_member_time)));
        }
        // The server's count matches the screen: 30 + 7 + 5 = 42.
        assertEquals(42, run.server.vipCalls.state(TEL).getInt("vip_days"));

        // the expired coupon is now first: it only shows why
        list(member).performItemClick(null, 0, 0);
        assertEquals("会员券已过期", ShadowToast.getTextOfLatestToast());

        // the banner's screen still lists the first coupon: drawing it again is refused
        list(fromBanner).performItemClick(null, 0, 0);
        AppRunner.click(AppRunner.latestDialog().getWindow().getDecorView(), "确定使用");
        // The refusal closes the banner's member screen.
        AppRunner.waitFor("the refusal", fromBanner::isFinishing);
        assertEquals("会员券不存在或已使用", ShadowToast.getTextOfLatestToast());
        // The refused draw changes neither the days nor the level at the server.
        assertEquals(42, run.server.vipCalls.state(TEL).getInt("vip_days"));
        assertEquals(1, account().getInt("vip_level"));
    }

    @Test
    public void shortBalanceIsRefusedAndUnpaidAlipayOrWeChatLeaveTheLevel() throws Exception {
        // The balance is set before login, so the pay page sees ¥150 when it loads.
        run.server.personalCalls.state(TEL).put("balance", 150);
        home = run.home(TEL, "abc123");
        Activity member = memberScreenFromVipRow();

        // level 3 costs ¥260 - ¥50 = ¥210, more than the ¥150 balance: Alipay is chosen (no WeChat app)
        Activity pay = payPage(member, 3);
        // When the price is above the balance, balance pay is disabled and the balance text is
        // shown.
        assertFalse(pay.findViewById(R.id.rb_balance_pay).isEnabled());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_balance).getVisibility());
        pay.findViewById(R.id.btn_go_to_pay).performClick();
        AppRunner.waitFor("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pay.findViewById(R.id.btn_go_to_pay).isEnabled());
        assertFalse(pay.isFinishing());

        // with the WeChat app, WeChat is chosen; its order request gets no answer
        run.installWeChat();
        // Clearing toasts stops the earlier failure toast from satisfying the next wait.
        ShadowToast.reset();
        Activity payByWeChat = payPage(member, 3);
        payByWeChat.findViewById(R.id.btn_go_to_pay).performClick();
        AppRunner.waitFor("WeChat's failure", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(payByWeChat.findViewById(R.id.btn_go_to_pay).isEnabled());
        assertFalse(AppRunner.latestDialog().isShowing());
        // Each of the two attempts created an order at the server, although neither was paid.
        assertEquals(2, run.server.vipCalls.orders().size());

        // the balance was spent elsewhere after the level 2 page loaded: the server refuses it
        Activity payByBalance = payPage(member, 2);
        // The balance is lowered after the page has loaded, so the page still offers balance pay
        // while the server holds only ¥20 against the ¥50 price.
        run.server.personalCalls.state(TEL).put("balance", 20);
        payByBalance.findViewById(R.id.btn_go_to_pay).performClick();
        AppRunner.waitFor("the refusal", payByBalance::isFinishing);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());

        // None of the three attempts changed the level, the balance or the grade shown.
        assertEquals(1, account().getInt("vip_level"));
        assertEquals(20, run.server.personalCalls.state(TEL).getInt("balance"));
        assertEquals("初级会员", text(member, R.id.info_member_grade));
    }
}
