/*
 * Drives the order hall's request list through the order detail, its map and price pages, the grab
 * confirmation and the server's answers to a grab. The tests build on hall, tap and grab: hall
 * logs in and waits for the list, tap finds a row by VanOrder id, and grab presses the grab button
 * and confirms in the DialogFragment. run.follow picks up each activity the previous one started.
 * The test server decides the grab outcome, whether a win, an order already taken, or a level
 * limit. After a win the app starts the order screen and a call reminder timed by the looper
 * clock.
 */
package com.wellaria.huolala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.wellaria.huolala.driver.HistoryDetailActivity;
import com.wellaria.huolala.driver.MemberInfoActivity;
import com.wellaria.huolala.driver.OrderDetailActivity;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.object.VanOrder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Open a request from the order hall, see its stops and price, and grab it; the reminder to call. */
@RunWith(RobolectricTestRunner.class)
public class GrabOrderTest {
    @Rule
    public final AppRunner run = new AppRunner();

    /**
     * Every test starts with a GPS fix at DutyTest's point, so the hall and the detail have a
     * driver position.
     */
    @Before
    public void newProcess() throws Exception {
        DutyTest.moveTo(run.app(), DutyTest.LAT, DutyTest.LNG);
    }

    /** The hall of the given driver, with its three orders listed. */
    private Activity hall(String tel, String password) throws Exception {
        Activity home = run.home(tel, password);
        // The adapter holds four items, and tap starts at index 1, so item 0 is not an order row
        // and three orders are listed.
        AppRunner.waitFor("the orders", () -> list(home).getAdapter().getCount() == 4);
        return home;
    }

    private static ListView list(Activity home) {
        return (ListView) home.findViewById(R.id.listViewRequest);
    }

    /** Taps the hall's row of the given order. */
    private static void tap(Activity home, String orderId) {
        ListView list = list(home);
        // Index 0 is skipped, so the VanOrder cast only runs on order rows; the view built by
        // getView is passed to performItemClick as the clicked row.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            if (((VanOrder) list.getAdapter().getItem(i)).getId().equals(orderId)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                AppRunner.idle();
                return;
            }
        }
        // Reached only when no row's id matches, for example after the order has left the list.
        throw new AssertionError("no row of order " + orderId);
    }

    /** Opens the order's detail from the hall and taps 抢单, then 确认接单 in the confirmation. */
    private Activity grab(Activity home, String orderId) throws Exception {
        tap(home, orderId);
        return grab(run.follow(home));
    }

    private static Activity grab(Activity detail) {
        detail.findViewById(R.id.btnPositive).performClick();
        AppRunner.idle();
        // The confirmation is a support DialogFragment, looked up by tag after idling, since it
        // only exists once the fragment transaction has run.
        View confirm = confirmation(detail).getView();
        assertTrue(AppRunner.texts(confirm).contains("确认接单"));
        // The confirm click starts the grab request; the caller waits for its outcome.
        confirm.findViewById(R.id.btnConfirm).performClick();
        return detail;
    }

    private static DialogFragment confirmation(Activity detail) {
        return (DialogFragment) ((FragmentActivity) detail).getSupportFragmentManager().findFragmentByTag("");
    }

    /** A finger on the text: the tap goes to the first clickable view that holds it. */
    static void touch(Activity a, String text) {
        View v = AppRunner.find(a.getWindow().getDecorView(), text);
        // Goes up from the matched text view to the first clickable ancestor, because labels
        // inside rows usually do not take clicks themselves.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppRunner.idle();
    }

    @Test
    public void theDriverOpensARequestSeesItsStopsAndPriceAndGrabsIt() throws Exception {
        Activity home = hall(DutyTest.TEL, "abc123");
        tap(home, "20001");
        Activity detail = run.follow(home);
        assertEquals(OrderDetailActivity.class, detail.getClass());
        String shown = AppRunner.shown(detail);
        // Stops, vehicle and option, price and the grab button must all be in the detail's visible
        // text.
        for (String part : new String[] {"景田小区", "软件产业基地", "小面包车:拆座", "8500", "抢单"}) {
            assertTrue(part + " in\n" + shown, shown.contains(part));
        }

        // the destination opens on the map, with the stops up to it and the driver
        touch(detail, "软件产业基地");
        Activity stop = run.follow(detail);
        AppRunner.idle();
        assertTrue(AppRunner.shown(stop), AppRunner.shown(stop).contains("终点") && AppRunner.shown(stop).contains("南山区科技园南区"));
        List<?> overlays = overlays(stop);
        // Reflection reads BaiduMap's private overlays list, since the map shows no views to
        // count; two stops, the driver and the route make four.
        assertEquals("two stops, the driver and the route", 4, overlays.size());
        stop.finish();

        // the price lines
        touch(detail, "查看价格明细 >");
        Activity price = run.follow(detail);
        String lines = AppRunner.shown(price);
        assertTrue(lines, lines.contains("￥9000\n起步价(小面包车)\n￥3000\n超里程费(12公里)\n￥4500\n小费\n￥1000\n搬运\n司机另议"));

        // the grab: WINNER opens the order in progress, and it leaves the hall
        price.finish();
        Activity grabbed = grab(detail);
        // WINNER is the server's answer to a won grab; the detail finishes and starts
        // HistoryDetailActivity with the order id.
        AppRunner.waitFor("the grab", grabbed::isFinishing);
        Intent opened = shadowOf(grabbed).getNextStartedActivity();
        assertEquals(HistoryDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("SZ20001", opened.getStringExtra("order_id"));
        // The hall drops the grabbed order, so the count goes from 4 to 3.
        AppRunner.waitFor("the order to leave the hall", () -> list(home).getAdapter().getCount() == 3);
    }

    @Test
    public void aConfirmationRebuiltAfterARestartGoesAwayAndTheGrabCanBeTappedAgain() throws Exception {
        Activity home = hall(DutyTest.TEL, "abc123");
        tap(home, "20001");
        Activity detail = run.follow(home);
        detail.findViewById(R.id.btnPositive).performClick();
        AppRunner.idle();
        // Recreating the detail with the confirmation open must not bring the dialog back, and the
        // grab button must work again on the new instance.
        Activity restarted = run.controller(detail).recreate().get();
        AppRunner.idle();
        assertNull(confirmation(restarted));
        AppRunner.waitFor("the grab", grab(restarted)::isFinishing);
    }

    private static List<?> overlays(Activity stop) throws Exception {
        MapView map = (MapView) ((android.view.ViewGroup) stop.findViewById(R.id.flMap)).getChildAt(0);
        Field f = BaiduMap.class.getDeclaredField("overlays");
        f.setAccessible(true);
        return (List<?>) f.get(map.getMap());
    }
    @Test
    public void thePriceStandardShowsTheCitysPricesAndAnotherCitysOnRequest() throws Exception {
        Activity home = hall(DutyTest.TEL, "abc123");
        tap(home, "20001");
        Activity detail = run.follow(home);
        touch(detail, "查看价格明细 >");
        Activity price = run.follow(detail);
        AppRunner.click(price.getWindow().getDecorView(), "收费标准");
        Activity fee = run.follow(price);
        // no city known from the fix: the default city's page
        WebView page = (WebView) fee.findViewById(R.id.webView);
        String url = shadowOf(page).getLastLoadedUrl();
        // With no city known from the fix, the page for city 1001 is loaded.
        assertEquals("http://appweb.dev.pricing.example/user_price/index.php?city_id=1001", url);
        assertTrue(AppRunner.fetch(url), AppRunner.fetch(url).contains("深圳收费标准") && AppRunner.fetch(url).contains("小面包车</td><td>起步价30元(4公里)"));

        touch(fee, "收费标准");
        Activity cities = run.follow(fee);
        GridView grid = (GridView) cities.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        // Tapping the second of the two cities finishes the picker and reloads the fee page with
        // city_id=1002.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        AppRunner.idle();
        assertTrue(cities.isFinishing());
        assertEquals("广州收费标准", ((TextView) fee.findViewById(R.id.tv_fee_city)).getText().toString());
        url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.endsWith("city_id=1002") && AppRunner.fetch(url).contains("小货车</td><td>起步价80元(5公里)"));
    }

    @Test
    public void aGrabbedOrderRemindsTheDriverToCallTheClient() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The reminder sound resource is registered with the shadow media player so playing it
        // works, and the create listener keeps each player so its source can be checked later.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + run.app().getPackageName() + "/"
                + R.raw.remind_call_client), new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Activity home = hall(DutyTest.TEL, "abc123");
        Activity grabbed = grab(home, "20001");
        AppRunner.waitFor("the grab", grabbed::isFinishing);
        // Clearing the start queue removes the order screen opened by the grab, so the next start
        // seen is the reminder.
        shadowOf(run.app()).clearNextStartedActivities();
        // Nothing is started within 9 s of the grab, and the reminder is started after one more
        // second, so it fires between 9 and 10 s.
        AppRunner.idleFor(9000);
        assertNull(shadowOf(run.app()).getNextStartedActivity());
        AppRunner.idleFor(1000);
        Intent reminder = shadowOf(run.app()).getNextStartedActivity();
        assertEquals(HistoryDetailActivity.class.getName(), reminder.getComponent().getClassName());
        assertTrue(reminder.getBooleanExtra("remindCallClient", false));
        assertEquals("SZ20001", reminder.getStringExtra("order_id"));
        // The last player created is the one the reminder used.
        assertEquals(R.raw.remind_call_client, players.get(players.size() - 1).getSourceResId());
    }

    @Test
    public void beforeItsCountDownEndsARequestOffersTheMembership() throws Exception {
        Activity home = hall(DutyTest.TEL, "abc123");
        tap(home, "20003");
        // Order 20003 opens no detail; the hall shows the membership offer dialog instead, and its
        // button starts MemberInfoActivity with vip_level 2.
        assertNull(shadowOf(home).getNextStartedActivity());
        View offer = AppRunner.latestDialog().getWindow().getDecorView();
        assertTrue(AppRunner.texts(offer).contains(home.getString(R.string.upgrade)));
        AppRunner.click(offer, "立即开通");
        Intent member = shadowOf(home).getNextStartedActivity();
        assertEquals(MemberInfoActivity.class.getName(), member.getComponent().getClassName());
        assertEquals(2, member.getIntExtra("vip_level", 0));
    }

    @Test
    public void anOrderAnotherDriverTookIsRefused() throws Exception {
        Activity home = hall(DutyTest.TEL, "abc123");
        // The server gives 20002 to another driver before this driver grabs it, so the grab gets
        // the refusal, and confirming it finishes the detail.
        run.server.orders.take("20002", "13800000002");
        Activity late = grab(home, "20002");
        AppRunner.waitFor("the refusal", () -> AppRunner.latestDialog() != null && AppRunner.latestDialog().isShowing());
        View refusal = AppRunner.latestDialog().getWindow().getDecorView();
        assertTrue(AppRunner.texts(refusal).contains("手慢了，该订单已被其他司机抢走"));
        AppRunner.click(refusal, "确定");
        assertTrue(late.isFinishing());
    }

    @Test
    public void aDriverWhoseLevelIsFullIsOfferedAnUpgrade() throws Exception {
        // level 1 holds two orders in progress: one from before and this grab; the next one is over the limit
        Activity home = hall(DutyTest.TEL, "abc123");
        // The first grab must finish before the second, so the level's two slots are full when
        // 20002 is grabbed.
        AppRunner.waitFor("the grab", grab(home, "20001")::isFinishing);
        Activity full = grab(home, "20002");
        AppRunner.waitFor("the upgrade offer", () -> AppRunner.texts(AppRunner.latestDialog().getWindow().getDecorView()).contains("抢单次数已达上限"));
        AppRunner.click(AppRunner.latestDialog().getWindow().getDecorView(), "立即开通");
        Intent member = shadowOf(full).getNextStartedActivity();
        assertEquals(MemberInfoActivity.class.getName(), member.getComponent().getClassName());
        // A full level offers the next level, 3, not the level 2 offered from the hall.
        assertEquals(3, member.getIntExtra("vip_level", 0));
    }

    @Test
    public void callingTheClientCancelsTheReminder() throws Exception {
        // The telephony feature is turned on so the app will offer a dial intent for the client's
        // number.
        shadowOf(run.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        Activity home = hall(DutyTest.TEL, "abc123");
        Activity grabbed = grab(home, "20001");
        AppRunner.waitFor("the grab", grabbed::isFinishing);
        Activity order = run.follow(grabbed);
        AppRunner.waitFor("the order's detail", () -> AppRunner.shown(order).contains("联系客户"));
        order.findViewById(R.id.llFooter_Container).performClick();
        AppRunner.idle();
        assertEquals(Intent.ACTION_DIAL, shadowOf(run.app()).getNextStartedActivity().getAction());
        // Thirty seconds, far past the 10 s reminder delay, pass with no activity started, so
        // dialling the client cancelled the reminder.
        AppRunner.idleFor(30000);
        assertNull(shadowOf(run.app()).getNextStartedActivity());
    }
}
