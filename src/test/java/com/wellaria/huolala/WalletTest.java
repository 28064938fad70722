/*
 * Robolectric tests of the wallet opened from item 1 of the personal tab. openWallet logs in,
 * opens the wallet and stores the page and its statement list in fields that balance, line and
 * withdrawDialog read. The tests cover the balance and the statement's first page, a successful
 * withdrawal, amounts the dialog keeps back, a withdrawal the server refuses, paging by scroll,
 * and a statement that fails to load.
 */
package com.wellaria.huolala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.driver.CommenQuestion;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.object.PersonalMenuListItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The wallet from the personal tab: balance, statement pages, withdrawals and the help page. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    @Rule
    public final AppRunner run = new AppRunner();
    /**
     * Both fields are set by openWallet; the load-failure test sets only wallet.
     */
    private Activity wallet;
    private ListView lines;

    /** Logs in as the verified driver and opens the wallet from the personal tab; waits for the first page. */
    private void openWallet() throws Exception {
        Activity home = run.home("13800000001", "abc123");
        ListView menu = AppRunner.personalTab(home);
        // The row is tapped by position, so its title is asserted first.
        assertEquals("我的钱包", ((PersonalMenuListItem) menu.getAdapter().getItem(1)).getTitle());
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        wallet = run.follow(home);
        lines = (ListView) wallet.findViewById(R.id.lv_my_wallet);
        // The adapter is only set once the first page arrives, so its presence is the test's
        // signal that loading has finished.
        AppRunner.waitFor("the statement", () -> lines.getAdapter() != null);
    }

    private String balance() {
        return ((TextView) wallet.findViewById(R.id.remainder_money)).getText().toString();
    }

    private String line(int i) {
        // Builds a fresh view for position i and joins its texts, so even rows scrolled out of
        // view can be read.
        return AppRunner.texts(lines.getAdapter().getView(i, null, lines));
    }

    /** Opens the withdraw dialog and types the amount; returns the dialog. */
    private Dialog withdrawDialog(String amount) {
        wallet.findViewById(R.id.btn_draw_money).performClick();
        Dialog d = AppRunner.latestDialog();
        ((EditText) d.findViewById(R.id.input_draw_money)).setText(amount);
        return d;
    }

    @Test
    public void balanceStatementWithdrawAndHelp() throws Exception {
        openWallet();
        assertEquals("356.5", balance());
        assertEquals(5, lines.getAdapter().getCount());
        // A row reads as its type, the time in brackets, the order number, the currency sign and
        // the signed amount, each on its own line.
        assertEquals("订单收入\n(08月05日18:20)\nOD2016080500123\n￥\n+86.00\n", line(0));
        assertTrue(line(3).contains("无效"));
        assertTrue(line(1).startsWith("提现(已到账)"));

        Dialog d = withdrawDialog("150");
        assertEquals("您当前可提现金额为356.5元", ((EditText) d.findViewById(R.id.input_draw_money)).getHint().toString());
        AppRunner.click(d.getWindow().getDecorView(), "确定");
        // 356.5 − 150 leaves 206.5, which the page shows once the server has taken the withdrawal.
        AppRunner.waitFor("the new balance", () -> balance().equals("206.5"));
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        // The new withdrawal appears at the top of the list, still being processed.
        assertTrue(line(0).startsWith("提现(处理中)"));
        assertTrue(line(0).contains("-150.00"));
        assertTrue(wallet.findViewById(R.id.btn_draw_money).isEnabled());

        AppRunner.click(wallet.getWindow().getDecorView(), "常见问题");
        Activity help = run.follow(wallet);
        assertTrue(help instanceof CommenQuestion);
        assertTrue(AppRunner.shown(help).contains(help.getString(R.string.dashboard_tab_account_btn_qna)));
    }

    @Test
    public void amountsUnder100OrOverTheBalanceAreNotSent() throws Exception {
        openWallet();
        Dialog d = withdrawDialog("50");
        // The remark updates as the amount is typed: 50 is under the 100 minimum, so confirming
        // leaves the dialog open.
        assertEquals("提现金额最低为100元", ((TextView) d.findViewById(R.id.remark_tv)).getText().toString());
        AppRunner.click(d.getWindow().getDecorView(), "确定");
        assertTrue(d.isShowing());

        ((EditText) d.findViewById(R.id.input_draw_money)).setText("400");
        // 400 is more than the 356.5 balance, so it is refused the same way.
        assertEquals("提现金额不可大于当前余额", ((TextView) d.findViewById(R.id.remark_tv)).getText().toString());
        AppRunner.click(d.getWindow().getDecorView(), "确定");
        assertTrue(d.isShowing());
        // The withdraw button stays disabled while the dialog is open, and cancelling enables it
        // again.
        assertFalse(wallet.findViewById(R.id.btn_draw_money).isEnabled());

        AppRunner.click(d.getWindow().getDecorView(), "取消");
        assertFalse(d.isShowing());
        assertTrue(wallet.findViewById(R.id.btn_draw_money).isEnabled());
        // After a second of idle time the balance and the five lines are unchanged, showing
        // nothing was sent.
        AppRunner.idleFor(1000);
        assertEquals("356.5", balance());
        assertEquals(5, lines.getAdapter().getCount());
    }

    @Test
    public void withdrawalTheServerRefusesLeavesTheButtonUsable() throws Exception {
        openWallet();
        // the balance drops elsewhere (another withdrawal of this account) after the page loaded
        final boolean[] done = {false};
        // A direct API withdrawal of 300 lowers the server balance to 56.5, while the page still
        // shows 356.5. The 200 below therefore passes the page's check but is refused by the
        // server.
        ApiManager.getInstance().vanWithDraw("300", json -> done[0] = true);
        AppRunner.waitFor("the other withdrawal", () -> done[0]);

        AppRunner.click(withdrawDialog("200").getWindow().getDecorView(), "确定");
        AppRunner.waitFor("the refusal", () -> "提现失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(wallet.findViewById(R.id.btn_draw_money).isEnabled());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPagesOnly() throws Exception {
        openWallet();
        // The first page has 5 lines. Each poll scrolls down half a screen until the count reaches
        // 10, then 11.
        for (int count : new int[] {10, 11}) {
            AppRunner.waitFor(count + " lines", () -> {
                lines.scrollListBy(lines.getHeight() / 2);
                return lines.getAdapter().getCount() == count;
            });
        }
        // Index 10 is the eleventh line, which is the only line on the last page.
        assertTrue(line(10).contains("OD2016072700390"));
        // Ten more scrolls follow; the last visible index stays at 10 and the count at 11, so
        // reaching the end loads nothing further.
        for (int i = 0; i < 10; i++) {
            lines.scrollListBy(lines.getHeight() / 2);
            AppRunner.idleFor(100);
        }
        assertEquals(10, lines.getLastVisiblePosition());
        assertEquals(11, lines.getAdapter().getCount());
    }

    @Test
    public void statementThatFailsToLoadClosesTheProgressDialog() throws Exception {
        Activity home = run.home("13800000001", "abc123");
        ListView menu = AppRunner.personalTab(home);
        // The server is stopped after home has loaded but before the wallet asks for its data.
        run.server.stop();
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        wallet = run.follow(home);
        Dialog progress = AppRunner.latestDialog();
        assertTrue(progress.isShowing());
        // On failure the progress dialog must close and a toast reports that the balance could not
        // be fetched.
        AppRunner.waitFor("the failure", () -> !progress.isShowing());
        assertEquals("获取余额失败", ShadowToast.getTextOfLatestToast());
    }
}
