/*
 * Follows an in-progress order through its detail screen. The driver opens it from the history
 * tab, calls the client, then confirms loading and completion, each time through the footer
 * button; every step is checked on screen and in the server's copy of the order. Static helpers
 * open rows by order id, read the footer and tap views by their text. The setup sets a location
 * and the telephony feature, which the dial intent and the stored loading location are checked
 * against. Other tests check that a reopened order resumes from the server's step, that an address
 * hands the stop to a navigation app, and that an expired session leads to login.
 */
package com.wellaria.huolala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.wellaria.huolala.driver.account.LoginActivity;
import com.wellaria.huolala.driver.MapDisplayActivity;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.model.OrderInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

/** The driver works an order in progress from its detail: call the client, loaded, complete; map and price. */
@RunWith(RobolectricTestRunner.class)
public class OrderWorkTest {
    /**
     * This is DutyTest's driver, whose order 30011 is in progress.
     */
    static final String TEL = DutyTest.TEL;
    @Rule
    public final AppRunner run = new AppRunner();

    @Before
    public void aPhoneWithAFix() {
        DutyTest.moveTo(run.app(), DutyTest.LAT, DutyTest.LNG);
        // Telephony is declared on the shadow package manager, since the call step below expects a
        // dial intent.
        shadowOf(run.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
    }

    /** Logs the driver in and opens the history tab. */
    static Activity historyTab(AppRunner run) throws Exception {
        Activity home = run.home(TEL, "abc123");
        home.findViewById(R.id.radioHistory).performClick();
        // Half a second lets the tab switch take effect before callers use the list.
        AppRunner.idleFor(500);
        return home;
    }

    /** Taps the row of the order on the given history tab and waits for its detail. */
    static Activity openRow(AppRunner run, Activity home, int tab, String orderId) throws Exception {
        // tab is the id of a status button, such as btn_sort_process.
        home.findViewById(tab).performClick();
        ListView list = (ListView) home.findViewById(R.id.listViewHistory);
        // row returns -1 until the order is in the list, including while the adapter is still
        // null.
        AppRunner.waitFor("the row of " + orderId, () -> row(list, orderId) > 0);
        int i = row(list, orderId);
        // A freshly built row view is passed in, with the position given as both the position and
        // the row id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        Activity detail = run.follow(home);
        // The detail is treated as loaded once it shows the id with a leading #.
        AppRunner.waitFor("the order's detail", () -> AppRunner.shown(detail).contains("#" + orderId));
        return detail;
    }

    static int row(ListView list, String orderId) {
        // The loop starts at 1 to skip the header strip, and the adapter is checked on every pass
        // because it can be null before the tab first loads.
        for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (((OrderInfo) list.getAdapter().getItem(i)).getOrder_id().equals(orderId)) {
                return i;
            }
        }
        return -1;
    }

    static String footer(Activity detail) {
        return AppRunner.texts(detail.findViewById(R.id.llFooter));
    }

    /** Taps the footer's button and answers its confirmation, if one opens, with the given button. */
    static void footerTap(Activity detail, String answer) {
        // The container gets the click because it carries the listener; the idle lets any
        // confirmation dialog open.
        detail.findViewById(R.id.llFooter_Container).performClick();
        AppRunner.idle();
        // A null answer means no dialog is expected, as for the call step.
        if (answer != null) {
            AppRunner.click(AppRunner.latestDialog().getWindow().getDecorView(), answer);
        }
    }

    static JSONObject atServer(AppRunner run, String orderId) throws Exception {
        // The order as the server holds it, used to check step_node, order_status and loaded_at.
        return run.server.workCalls.detail(TEL, orderId);
    }

    /** Taps the view that shows the text, or the nearest parent that listens for taps. */
    static void tapRow(View root, String text) {
        View v = AppRunner.find(root, text);
        // The search climbs parent views until one has a click listener, so the text must sit
        // inside a view that listens for taps.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppRunner.idle();
    }

    @Test
    public void theDriverCallsTheClientConfirmsLoadingAndCompletesTheOrder() throws Exception {
        Activity home = historyTab(run);
        Activity detail = openRow(run, home, R.id.btn_sort_process, "30011");
        String shown = AppRunner.shown(detail);
        for (String part : new String[] {"订单进行中", "进行中", "特区报业大厦", "海岸城", "赵先生", "13912345678", "向用户收取\n￥7000", "拒单", "联系客户"}) {
            // Each part is asserted on its own so that a failure names it and prints the whole
            // screen.
            assertTrue(part + " in\n" + shown, shown.contains(part));
        }
        // the price row opens the price lines
        tapRow(detail.getWindow().getDecorView(), "费用明细 >");
        String lines = AppRunner.shown(run.follow(detail));
        // Each price line is checked as its label and amount on adjacent lines.
        assertTrue(lines, lines.contains("起步价(小面包车)\n￥3000") && lines.contains("超里程费(9公里)\n￥2000")
                && lines.contains("拆座\n免费") && lines.contains("7000"));

        // calling the client opens the dialer and tells the server
        footerTap(detail, null);
        // The dial intent is read from the application's shadow, not from the detail's.
        Intent dial = shadowOf(run.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13912345678", dial.getDataString());
        // step_node [1] records at the server that the call step is done.
        AppRunner.waitFor("the call at the server", () -> atServer(run, "30011").getJSONArray("step_node").toString().equals("[1]"));
        assertTrue(footer(detail).contains("确认装货") && detail.findViewById(R.id.btnReject).isShown());

        footerTap(detail, "确定");
        AppRunner.waitFor("the loaded order", () -> footer(detail).contains("确认订单完成"));
        // loaded_at must hold the location set in aPhoneWithAFix, within 0.001 degrees.
        assertEquals(DutyTest.LAT, atServer(run, "30011").getJSONObject("loaded_at").getDouble("lat"), 1e-3);
        // Reject is no longer offered once the goods are loaded.
        assertFalse(detail.findViewById(R.id.btnReject).isShown());

        footerTap(detail, "确定");
        // order_status 2 means completed; the next test checks that an order still in progress
        // keeps 1.
        AppRunner.waitFor("completed at the server", () -> atServer(run, "30011").getInt("order_status") == 2);
        AppRunner.waitFor("the completed order", () -> footer(detail).contains("评价客户") && AppRunner.shown(detail).contains("已完成"));
        // the history tab follows to the completed orders, now with this one
        assertTrue(((RadioButton) home.findViewById(R.id.btn_sort_completed)).isChecked());
        AppRunner.waitFor("the completed row", () -> row((ListView) home.findViewById(R.id.listViewHistory), "30011") > 0);
    }

    @Test
    public void afterTheCallTheFooterOffersLoadingNotCompletion() throws Exception {
        Activity home = historyTab(run);
        Activity detail = openRow(run, home, R.id.btn_sort_process, "30011");
        footerTap(detail, null);
        AppRunner.waitFor("the call at the server", () -> atServer(run, "30011").getJSONArray("step_node").length() == 1);
        // The detail is finished so that the next open builds a new one from what the server
        // returns.
        detail.finish();

        // opened again, the order shows the step the server holds: loading comes next, and reject is still offered
        Activity again = openRow(run, home, R.id.btn_sort_process, "30011");
        assertTrue(footer(again), footer(again).contains("确认装货"));
        assertTrue(again.findViewById(R.id.btnReject).isShown());
        footerTap(again, null);
        // The footer now asks to confirm loading, and cancelling must leave the server unchanged.
        assertTrue(AppRunner.texts(AppRunner.latestDialog().getWindow().getDecorView()).contains(again.getString(R.string.enable_loading_goods)));
        AppRunner.click(AppRunner.latestDialog().getWindow().getDecorView(), "取消");
        AppRunner.idleFor(500);
        // The order is still in progress with no loaded_at, so the cancel sent nothing.
        assertEquals(1, atServer(run, "30011").getInt("order_status"));
        assertFalse(atServer(run, "30011").has("loaded_at"));
    }

    @Test
    public void anAddressOpensTheMapAndHandsTheStopToANavigationApp() throws Exception {
        Activity detail = openRow(run, historyTab(run), R.id.btn_sort_process, "30011");
        tapRow(detail.getWindow().getDecorView(), "福田区深南大道6008号");
        Activity map = run.follow(detail);
        assertEquals(MapDisplayActivity.class, map.getClass());
        // Three seconds let the map screen settle before its buttons are used.
        AppRunner.idleFor(3000);
        // no navigation app: the market is offered, to get Baidu's
        install("com.android.vending", "market");
        AppRunner.click(map.getWindow().getDecorView(), "开始导航");
        AppRunner.click(AppRunner.latestDialog().getWindow().getDecorView(), "确定");
        // With only the market app able to view its scheme, confirming the dialog opens the market
        // page for the map app.
        assertEquals("market://details?id=com.baidu.BaiduMap", shadowOf(map).getNextStartedActivity().getDataString());

        // with Gaode installed, the stop goes to it as it is stored
        install("com.autonavi.minimap", "androidamap");
        AppRunner.click(map.getWindow().getDecorView(), "开始导航");
        Uri to = shadowOf(map).getNextStartedActivity().getData();
        assertEquals("navi", to.getHost());
        // The expected values go through float and back to double, because the stop is stored as a
        // float: 22.5405f turns into a string with float rounding, not as 22.5405.
        assertEquals(String.valueOf((double) 22.5405f), to.getQueryParameter("lat"));
        assertEquals(String.valueOf((double) 114.0475f), to.getQueryParameter("lon"));
    }

    /** Installs an app whose activity views the given URI scheme. */
    private void install(String pkg, String scheme) {
        // The component is named after the package, and its filter takes VIEW intents of the
        // scheme with the default category, which implicit activity intents need in order to
        // resolve.
        ComponentName viewer = new ComponentName(pkg, pkg + ".ViewActivity");
        ShadowPackageManager pm = shadowOf(run.app().getPackageManager());
        pm.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(viewer, filter);
    }

    @Test
    public void anExpiredSessionOnOpeningAnOrderLeadsToLogIn() throws Exception {
        Activity home = historyTab(run);
        home.findViewById(R.id.btn_sort_process).performClick();
        ListView list = (ListView) home.findViewById(R.id.listViewHistory);
        AppRunner.waitFor("the row", () -> row(list, "30011") > 0);
        // Sessions end after the row has loaded but before the tap, so the detail's own request is
        // the first one to fail.
        run.server.accounts.endSessions(TEL);
        list.performItemClick(list.getAdapter().getView(row(list, "30011"), null, list), row(list, "30011"), 0);
        Activity detail = run.follow(home);
        // The detail finishes on the session error, while the notice dialog stays open; confirming
        // it starts the login screen from the application.
        AppRunner.waitFor("the detail to close", detail::isFinishing);
        View notice = AppRunner.latestDialog().getWindow().getDecorView();
        assertTrue(AppRunner.texts(notice).contains(home.getString(R.string.general_alert_exception_session_invalid)));
        AppRunner.click(notice, "确定");
        assertEquals(LoginActivity.class.getName(), shadowOf(run.app()).getNextStartedActivity().getComponent().getClassName());
    }
}
