/*
 * Checks the order hall list on the home screen. Rows come from the hall's ListView adapter,
 * skipping the header strip at position 0, and each test logs in after the device location has
 * been set. The tests read the three open orders' rows, including a countdown that must fall over
 * time, sort them with the spinner, and refresh after another driver takes an order. They also
 * check that a driver with no orders sees the no-order web page. pullDown is shared with
 * HistoryTabTest: it drives a SwipeRefreshLayout by touch and then calls its listener directly.
 */
package com.wellaria.huolala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.object.VanOrder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The open orders of the order hall, with their rows, sorting, refresh and the no-order page. */
@RunWith(RobolectricTestRunner.class)
public class OrderHallTest {
    @Rule
    public final AppRunner run = new AppRunner();

    @Before
    public void newProcess() throws Exception {
        // The location is set before any login, so the rows can show each order's distance from
        // it.
        DutyTest.moveTo(run.app(), DutyTest.LAT, DutyTest.LNG);
    }

    private static ListView list(Activity home) {
        return (ListView) home.findViewById(R.id.listViewRequest);
    }

    /** The order ids in the rows, top down (row 0 is the header strip). */
    private static List<String> ids(Activity home) {
        List<String> ids = new ArrayList<>();
        // The loop starts at 1 to skip the header strip; with 0 or 1 rows it returns an empty
        // list.
        for (int i = 1; i < list(home).getAdapter().getCount(); i++) {
            ids.add(((VanOrder) list(home).getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    private static String row(Activity home, int position) {
        // Builds the row view fresh from the adapter, so its text reflects the adapter's current
        // data.
        return AppRunner.texts(list(home).getAdapter().getView(position, null, list(home)));
    }

    @Test
    public void theHallShowsTheOpenOrdersWithTheirDetailsAndRefreshes() throws Exception {
        Activity home = run.home(DutyTest.TEL, "abc123");
        AppRunner.waitFor("the orders", () -> ids(home).size() == 3);
        // Another idle second lets the rows' views settle before their text is read.
        AppRunner.idleFor(1000);
        assertEquals(Arrays.asList("20001", "20002", "20003"), ids(home));
        // only the hall's tab shows
        assertFalse(home.findViewById(R.id.listViewHistory).isShown());
        assertFalse(home.findViewById(R.id.driver_name).isShown());
        String first = row(home, 1);
        for (String part : new String[] {"现在", "福田区彩田路3001号", "南山区科技园南区", "6500", "1500", "搬运", "小面包车:拆座",
                "备注 : 有两箱易碎品", "距您约"}) {
            assertTrue(part + " in\n" + first, first.contains(part));
        }
        String second = row(home, 2);
        assertTrue(second, second.contains("回单") && second.contains("代收货款") && second.contains("中面包车") && second.contains("陈小"));
        String third = row(home, 3);
        // The third row must hold a seconds value from 100 to 119 on a line of its own, which is
        // what the regex matches.
        assertTrue(third, third.contains("今天") && third.contains("香蜜湖路") && third.matches("(?s).*\\n1[01][0-9]秒\\n.*"));
        // Replacing the whole text with the captured digits pulls out the number alone.
        int secondsLeft = Integer.parseInt(third.replaceAll("(?s).*\\n(\\d+)秒\\n.*", "$1"));
        // A real 1.5 s sleep plus an idle lets the countdown tick at least once: a 115 read before
        // must now read 114 or lower.
        Thread.sleep(1500);
        AppRunner.idleFor(1000);
        assertTrue(Integer.parseInt(row(home, 3).replaceAll("(?s).*\\n(\\d+)秒\\n.*", "$1")) < secondsLeft);
        View banner = home.findViewById(R.id.rl_banner);
        assertTrue(banner.isShown() && AppRunner.texts(banner).contains("开通会员，抢单更快"));

        // another driver takes an order; pulling the list down shows the hall without it
        run.server.orders.take("20002", "13800000002");
        pullDown(home.findViewById(R.id.srlRequest));
        AppRunner.waitFor("the refreshed orders", () -> ids(home).size() == 2);
        assertEquals(Arrays.asList("20001", "20003"), ids(home));
    }

    @Test
    public void ordersSortByNearestAndByEarliest() throws Exception {
        Activity home = run.home(DutyTest.TEL, "abc123");
        AppRunner.waitFor("the orders", () -> ids(home).size() == 3);
        Spinner sort = (Spinner) home.findViewById(R.id.spinnerSort);
        // Per the test's name, position 1 sorts by nearest and position 2 by earliest, each
        // reading from the rows already loaded.
        sort.setSelection(1);
        AppRunner.idle();
        assertEquals(Arrays.asList("20002", "20003", "20001"), ids(home));
        sort.setSelection(2);
        AppRunner.idle();
        assertEquals(Arrays.asList("20001", "20003", "20002"), ids(home));
        // no sorting again: the order in which they came
        sort.setSelection(0);
        AppRunner.idle();
        assertEquals(Arrays.asList("20001", "20002", "20003"), ids(home));
    }

    @Test
    public void withNoOrdersTheHallShowsTheServersPageAndTheDepositBanner() throws Exception {
        // the second driver's city has no open orders
        Activity home = run.home("13800000002", "pass888");
        WebView page = (WebView) home.findViewById(R.id.no_order_webview);
        // The first wait is for any URL to load, and the exact one is then checked separately.
        AppRunner.waitFor("the no-order page", () -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals("http://meta-dev.example:11001/driver/no_order.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.isShown());
        // With no orders the adapter holds not even the header strip.
        assertEquals(0, list(home).getAdapter().getCount());
        // The deposit banner can show after the page does, hence its own wait.
        AppRunner.waitFor("the deposit banner", () -> home.findViewById(R.id.rl_deposit).isShown());
        assertTrue(AppRunner.texts(home.findViewById(R.id.rl_banner)).contains("请缴纳保证金"));
    }

    /** A finger pulling the list down from its top, as far as a refresh needs. */
    static void pullDown(View view) throws Exception {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) view;
        // The finger goes down at y 10, moves in 20 px steps to y 600 with event times 20 ms
        // apart, and lifts at 700 ms, far enough for the layout to start refreshing.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 600; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        // isRefreshing being true shows the gesture was taken as a pull.
        assertTrue(layout.isRefreshing());
        // the layout calls its listener when its spinner animation ends, which Robolectric does not play
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // The private listener field is read by reflection, so this depends on the support library
        // keeping that field name.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
