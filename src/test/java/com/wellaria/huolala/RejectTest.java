/*
 * Robolectric tests of the driver rejecting order 30011 while it is in progress. rejectScreen taps
 * 拒单 on the order's detail and confirms. It keeps the detail's for-result request in the request
 * field and opens OrderRejectActivity. Each test then picks a reason radio button, confirms, and
 * reads the server's order through status() or OrderWorkTest.atServer. The first test also
 * delivers the reject screen's result back to the detail by hand, through the kept request, and
 * then checks the detail, the history tab and the call reminder.
 */
package com.wellaria.huolala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.wellaria.huolala.admin.RemindCallClientManager;
import com.wellaria.huolala.driver.OrderRejectActivity;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.object.AppConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The driver gives up an order in progress before loading, for one of six reasons. */
@RunWith(RobolectricTestRunner.class)
public class RejectTest {
    @Rule
    public final AppRunner run = new AppRunner();

    /** The detail's request that opened the reject screen, to answer it with the screen's result. */
    private Intent request;

    /** Taps 拒单 on the order's detail, confirms, and returns the reject screen that opens. */
    private Activity rejectScreen(Activity detail) throws Exception {
        detail.findViewById(R.id.btnReject).performClick();
        AppRunner.click(AppRunner.latestDialog().getWindow().getDecorView(), "确定");
        // peekNextStartedActivityForResult leaves the intent queued for run.follow to open.
        request = shadowOf(detail).peekNextStartedActivityForResult().intent;
        Activity reject = run.follow(detail);
        assertEquals(OrderRejectActivity.class, reject.getClass());
        // The extra carries u30011, although the server record is looked up as 30011.
        assertEquals("u30011", request.getStringExtra("orderId"));
        return reject;
    }

    /**
     * Reads the server's order_status for 30011. The tests expect 1 before a reject, 4 after it
     * and 3 after the client's cancel.
     */
    private int status() throws Exception {
        return OrderWorkTest.atServer(run, "30011").getInt("order_status");
    }

    @Test
    public void theDriverRejectsAnOrderBeforeLoadingAndItsReminderStops() throws Exception {
        Activity home = OrderWorkTest.historyTab(run);
        // the reminder to call the client that a grab leaves pending
        RemindCallClientManager.getInstance().remindCallClient("30011");
        Activity detail = OrderWorkTest.openRow(run, home, R.id.btn_sort_process, "30011");
        Activity reject = rejectScreen(detail);
        String reasons = AppRunner.shown(reject);
        // Each reason label must appear among the shown texts; on failure the message prints them
        // all.
        for (String r : new String[] {"订单接不了", "客户已经找到车", "满足不了客户需求", "客户急用车", "客户不需要用车", "额外费用(如搬运、高速)没谈好", "其他"}) {
            assertTrue(r + " in\n" + reasons, reasons.contains(r));
        }
        ((RadioButton) reject.findViewById(R.id.radio_btn2)).setChecked(true);
        reject.findViewById(R.id.btn_confirm).performClick();
        AppRunner.waitFor("the reject screen to close", reject::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reject).getResultCode());
        assertEquals(4, status());
        assertEquals(2, OrderWorkTest.atServer(run, "30011").getJSONObject("reject").getInt("reason"));

        // Robolectric does not pass a finished activity's result back, so the detail receives
        // RESULT_OK here by hand.
        shadowOf(detail).receiveResult(request, Activity.RESULT_OK, null);
        AppRunner.idle();
        assertTrue(AppRunner.shown(detail).contains("已取消"));
        // a cancelled order's detail has the neutral title, not the one of a completed order
        assertEquals("订单详情", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(AppRunner.texts(AppRunner.latestDialog().getWindow().getDecorView()).contains("订单已拒绝"));
        assertFalse(detail.findViewById(R.id.btnReject).isShown());
        // the history tab follows to the cancelled orders, and the reminder never comes
        assertTrue(((RadioButton) home.findViewById(R.id.btn_sort_canceled)).isChecked());
        // The history tab switches to the cancelled filter, and the test waits until order 30011's
        // row lookup in its list gives a value above zero.
        AppRunner.waitFor("the cancelled row", () -> OrderWorkTest.row((ListView) home.findViewById(R.id.listViewHistory), "30011") > 0);
        // Idles one second past the reminder's first delay; no started activity then shows the
        // reminder did not fire.
        AppRunner.idleFor(AppConfig.getRemindCallClientFirstDelayInMs() + 1000);
        assertNull(shadowOf(run.app()).peekNextStartedActivity());
    }

    @Test
    public void theOtherReasonNeedsItsText() throws Exception {
        Activity detail = OrderWorkTest.openRow(run, OrderWorkTest.historyTab(run), R.id.btn_sort_process, "30011");
        Activity reject = rejectScreen(detail);
        ((RadioButton) reject.findViewById(R.id.radio_btn6)).setChecked(true);
        assertTrue(reject.findViewById(R.id.other_reason_container).isShown());
        ((EditText) reject.findViewById(R.id.other_reason)).setText("   ");
        reject.findViewById(R.id.btn_confirm).performClick();
        AppRunner.idleFor(500);
        assertTrue(reject.findViewById(R.id.other_reason_error).isShown());
        assertFalse(reject.isFinishing());
        assertEquals(1, status());

        ((EditText) reject.findViewById(R.id.other_reason)).setText("车坏了");
        // Editing the text hides the error before the second confirm.
        assertFalse(reject.findViewById(R.id.other_reason_error).isShown());
        reject.findViewById(R.id.btn_confirm).performClick();
        AppRunner.waitFor("the reject screen to close", reject::isFinishing);
        assertEquals(6, OrderWorkTest.atServer(run, "30011").getJSONObject("reject").getInt("reason"));
        assertEquals("车坏了", OrderWorkTest.atServer(run, "30011").getJSONObject("reject").getString("reasonText"));
    }

    @Test
    public void theServerRefusesToRejectAnOrderTheClientCancelledMeanwhile() throws Exception {
        Activity detail = OrderWorkTest.openRow(run, OrderWorkTest.historyTab(run), R.id.btn_sort_process, "30011");
        Activity reject = rejectScreen(detail);
        // The client cancels at the server after the reject screen is already open, which moves
        // the status to 3.
        run.server.workCalls.cancelByClient(OrderWorkTest.TEL, "30011");
        ((RadioButton) reject.findViewById(R.id.radio_btn1)).setChecked(true);
        reject.findViewById(R.id.btn_confirm).performClick();
        AppRunner.waitFor("the refusal", () -> AppRunner.texts(AppRunner.latestDialog().getWindow().getDecorView())
                .contains(reject.getString(R.string.general_alert_exception_user_cannot_cancel)));
        // the screen stays, so the driver may call the service line instead
        assertFalse(reject.isFinishing());
        // The client's cancel (3) remains, and the reject's status 4 is not applied.
        assertEquals(3, status());
    }
}
