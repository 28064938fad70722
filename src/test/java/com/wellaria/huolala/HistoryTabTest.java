/*
 * Drives the home screen's history tab under Robolectric. Each test logs a driver in through the
 * AppRunner rule, clicks the history radio button and then polls until the expected rows appear.
 * The helpers read the tab's ListView through its adapter and skip position 0, so ids and row text
 * come from the same adapter the screen shows. The tests cover the three status buttons, the
 * order-number filter, a pull-down refresh through OrderHallTest.pullDown, paging by swiping to
 * the end, a driver with no orders, and the personal tab's badge.
 */
package com.wellaria.huolala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.model.OrderInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The history tab's orders in progress, completed and cancelled, refreshed and paged. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTabTest {
    /**
     * Each test gets its own rule instance and logs in through its home(), so no login state
     * carries over from one test to the next.
     */
    @Rule
    public final AppRunner run = new AppRunner();

    /**
     * The list is looked up again on every call and not cached, so helpers called inside waitFor
     * lambdas always see the current view and its current adapter.
     */
    private static ListView list(Activity home) {
        return (ListView) home.findViewById(R.id.listViewHistory);
    }

    /** The order ids of the rows, top down (row 0 is the header strip). */
    private static List<String> ids(Activity home) {
        List<String> ids = new ArrayList<>();
        // The loop starts at 1 to skip the header strip; when the adapter count is 0 or 1 it never
        // runs and the list comes back empty, which the size checks rely on.
        for (int i = 1; i < list(home).getAdapter().getCount(); i++) {
            ids.add(((OrderInfo) list(home).getAdapter().getItem(i)).getOrder_id());
        }
        return ids;
    }

    private static String row(Activity home, int position) {
        // Builds a fresh row view from the adapter at that position instead of reading an
        // on-screen child, so rows scrolled out of view can be checked too.
        return AppRunner.texts(list(home).getAdapter().getView(position, null, list(home)));
    }

    private static Activity historyTab(AppRunner run, String tel, String password) throws Exception {
        Activity home = run.home(tel, password);
        home.findViewById(R.id.radioHistory).performClick();
        // Half a second lets the tab switch take effect before callers start polling the list.
        AppRunner.idleFor(500);
        return home;
    }

    @Test
    public void theTabsShowTheDriversOrdersByStatus() throws Exception {
        Activity home = historyTab(run, DutyTest.TEL, "abc123");
        // The in-progress button is checked by default, and exactly one id is expected, so the
        // list holds only that order.
        AppRunner.waitFor("the order in progress", () -> ids(home).equals(Arrays.asList("30011")));
        assertTrue(((RadioButton) home.findViewById(R.id.btn_sort_process)).isChecked());
        String row = row(home, 1);
        for (String part : new String[] {"进行中", "#30011", "￥6000+￥1000", "福田区深南大道6008号", "南山区后海大道",
                "搬运", "小面包车:拆座", "备注 : 请提前电话联系"}) {
            // Each fragment is asserted on its own, so a failure names the missing part and prints
            // the whole row.
            assertTrue(part + " in\n" + row, row.contains(part));
        }

        home.findViewById(R.id.btn_sort_completed).performClick();
        // The completed list is paged: the first page holds five rows, and the sixth order only
        // arrives after scrolling, as the next test shows.
        AppRunner.waitFor("the first page of completed orders", () -> ids(home).size() == 5);
        assertEquals(Arrays.asList("30001", "30002", "30003", "30004", "30005"), ids(home));
        assertTrue(row(home, 1), row(home, 1).contains("已完成") && row(home, 1).contains("回单") && row(home, 1).contains("代收货款"));
        assertTrue(row(home, 5).contains("无效订单"));
        // filtering by order number, and clearing the filter again
        EditText filter = (EditText) home.findViewById(R.id.et);
        // The filter applies as soon as the text is set, since the ids are read straight after
        // with no wait.
        filter.setText("30003");
        assertEquals(Arrays.asList("30003"), ids(home));
        // An empty filter brings back all five rows of the loaded page.
        filter.setText("");
        assertEquals(Arrays.asList("30001", "30002", "30003", "30004", "30005"), ids(home));

        home.findViewById(R.id.btn_sort_canceled).performClick();
        AppRunner.waitFor("the cancelled order", () -> ids(home).equals(Arrays.asList("30021")));
        assertTrue(row(home, 1).contains("已取消"));
        // The refresh reloads the cancelled tab, and the wait checks that the same single id comes
        // back, not a duplicate.
        OrderHallTest.pullDown(home.findViewById(R.id.srlHistory));
        AppRunner.waitFor("the refreshed cancelled order", () -> ids(home).equals(Arrays.asList("30021")));
    }

    @Test
    public void scrollingToTheLastRowLoadsTheNextPage() throws Exception {
        Activity home = historyTab(run, DutyTest.TEL, "abc123");
        home.findViewById(R.id.btn_sort_completed).performClick();
        AppRunner.waitFor("the first page of completed orders", () -> ids(home).size() == 5);
        // There are at most five swipes, and the loop stops as soon as the list grows past five
        // rows; each swipe gets its own 2 s idle plus 200 ms of sleep.
        for (int i = 0; i < 5 && ids(home).size() == 5; i++) {
            swipeUp(list(home));
            Thread.sleep(200);
        }
        // The second page adds one order, 30006, after the first five.
        AppRunner.waitFor("the second page", () -> ids(home).size() == 6);
        assertEquals("30006", ids(home).get(5));
    }

    @Test
    public void aDriverWithoutOrdersSeesEmptyTabs() throws Exception {
        Activity home = historyTab(run, "13800000002", "pass888");
        // with nothing in progress the tab opens on the completed orders, of which there are none too
        AppRunner.waitFor("the completed tab", () -> ((RadioButton) home.findViewById(R.id.btn_sort_completed)).isChecked());
        // Idling a full second lets any late load land before the count is read.
        AppRunner.idleFor(1000);
        // A count of 0 means not even the header strip is there, unlike the tabs that have orders.
        assertEquals(0, list(home).getAdapter().getCount());
        // Order numbers show with a leading # in rows, so no # anywhere means no order row was
        // drawn.
        assertFalse(AppRunner.texts(list(home)).contains("#"));
    }

    @Test
    public void thePersonalTabShowsTheMenuAndItsBadgeUntilOpened() throws Exception {
        Activity home = run.home(DutyTest.TEL, "abc123");
        // The badge shows right after login and must be hidden once the personal tab has been
        // opened.
        assertTrue(home.findViewById(R.id.note_update).isShown());
        home.findViewById(R.id.radioPersonal).performClick();
        AppRunner.idleFor(500);
        assertFalse(home.findViewById(R.id.note_update).isShown());
        assertTrue(AppRunner.texts(home.findViewById(R.id.flMain)).contains("我的钱包"));
        // The history list stays hidden while the personal tab is up.
        assertFalse(list(home).isShown());
    }

    /** A finger flicking the list up by most of its height. */
    private static void swipeUp(ListView view) {
        // All events share the down time t, and each move's event time grows with the distance
        // moved so far. Example: on a list 1000 high, bottom is 990 and the moves go 990, 960 and
        // so on down to 30; the lift comes at y 10, 1390 ms after the down.
        long t = SystemClock.uptimeMillis();
        int x = view.getWidth() / 2, bottom = view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bottom, 0));
        for (int y = bottom; y > 10; y -= 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + (bottom - y), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + bottom + 400, MotionEvent.ACTION_UP, x, 10, 0));
        // Two idle seconds let the list settle and run whatever loading reaching its end starts.
        AppRunner.idleFor(2000);
    }
}
