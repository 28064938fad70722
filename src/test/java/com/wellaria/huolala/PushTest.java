/*
 * Delivers payload pushes through run.sendPayload, each a JSON object with a title, content and a
 * data part carrying an action and an order id. Each test then checks what the app did: changes to
 * the order hall, started activities, posted notifications and played sounds. Before each test the
 * device is placed at DutyTest's location and ShadowMediaPlayer is hooked so every player the app
 * creates is recorded in players, which played searches by raw resource id. The cases are home in
 * front, the app in the background via homeInBackground, an off-duty driver and a logged-out one.
 */
package com.wellaria.huolala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.test.platform.app.InstrumentationRegistry;

import com.wellaria.huolala.admin.OnDutyManager;
import com.wellaria.huolala.admin.Singleton;
import com.wellaria.huolala.driver.HistoryDetailActivity;
import com.wellaria.huolala.driver.HomeActivity;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.object.VanOrder;
import com.wellaria.huolala.service.LBSReportService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;


/** Getui payload pushes, handled by the screens in front or shown as notifications in the background. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public final AppRunner run = new AppRunner();
    /** The sounds the app started (their raw resource ids). */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void newProcess() {
        DutyTest.moveTo(run.app(), DutyTest.LAT, DutyTest.LNG);
        // Every media source gets default info, so players the app creates can be prepared without
        // real media files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** The push service delivers this payload (the stand-in sends the service's broadcast). */
    private boolean push(String action, String id) throws Exception {
        // The id goes into both uuid and order_id. For example, push("order_new", "20009") carries
        // content "推送 order_new".
        String payload = new JSONObject().put("title", "新订单").put("content", "推送 " + action)
                .put("data", new JSONObject().put("action", action).put("uuid", id).put("order_id", id)).toString();
        // sendPayload's result is returned for tests to assert on; idle then runs the main-looper
        // work the delivery posted.
        boolean sent = run.sendPayload(payload);
        AppRunner.idle();
        return sent;
    }

    private boolean played(int rawId) {
        for (ShadowMediaPlayer p : players) {
            // A player counts only once it has left IDLE, so a player that was created but never
            // set up does not count as a sound.
            if (p.getSourceResId() == rawId && p.getState() != ShadowMediaPlayer.State.IDLE) {
                return true;
            }
        }
        return false;
    }

    private static List<String> hall(Activity home) {
        ListView list = (ListView) home.findViewById(R.id.listViewRequest);
        List<String> ids = new ArrayList<>();
        // Starts at 1, skipping the adapter's first item, and collects the order ids of the
        // VanOrder items after it.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            ids.add(((VanOrder) list.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    /** Home on duty with the push service's receiver registered by the location service, then the Home key. */
    private Activity homeInBackground() throws Exception {
        Activity home = run.home(DutyTest.TEL, "abc123");
        AppRunner.waitFor("on duty at the server", () -> Boolean.TRUE.equals(run.server.orders.onDuty(DutyTest.TEL)));
        // Robolectric only records a service start, so the recorded intent must name
        // LBSReportService. Creating the service from it is what registers the push receiver.
        Intent started = shadowOf(run.app()).getNextStartedService();
        assertEquals(LBSReportService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(LBSReportService.class, started).create();
        // Pausing home puts the app in the background for the pushes that follow.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        return home;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) run.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void inFrontPushesRefreshTheHallRemoveTakenOrdersAndOpenACancelledOrder() throws Exception {
        Activity home = run.home(DutyTest.TEL, "abc123");
        // The hall starts with three orders for this driver; the extra second lets the screen
        // settle before pushes arrive.
        AppRunner.waitFor("the orders", () -> hall(home).size() == 3);
        AppRunner.idleFor(1000);

        // Order 20009 is placed at the server before the push announces it, so the hall can find
        // it when it updates.
        run.server.orders.place("20009", "20001");
        assertTrue(push("order_new", "20009"));
        AppRunner.waitFor("the new order in the hall", () -> hall(home).contains("20009"));
        assertTrue(played(R.raw.notification_sound));

        // Another driver takes 20002 at the server, and the push must drop it from the hall.
        run.server.orders.take("20002", "13800000002");
        push("orderpickupbyotherdriver", "20002");
        assertFalse(hall(home).contains("20002"));
        // sorting the hall again leaves it out
        ((Spinner) home.findViewById(R.id.spinnerSort)).setSelection(1);
        AppRunner.idle();
        assertFalse(hall(home).contains("20002"));

        push("order_cancel", "30011");
        // A cancel push for 30011 opens its history detail with the order id and plays the cancel
        // sound.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(HistoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("30011", detail.getStringExtra("order_id"));
        assertTrue(played(R.raw.order_cancel));
    }

    @Test
    public void inTheBackgroundAnOrderPushIsANotificationOpeningTheHallSilentWithTheSoundOff() throws Exception {
        homeInBackground();
        push("order_new", "20001");
        Notification n = notifications().get(0);
        assertEquals("新订单", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("推送 order_new", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(HomeActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        NotificationManager nm = (NotificationManager) run.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel's sound URI ends with the raw id of notification_sound.
        assertTrue(nm.getNotificationChannel(n.getChannelId()).getSound().toString().endsWith("/" + R.raw.notification_sound));

        // the driver turned the push sound off on the sound page
        Singleton.getInstance().prefPutPushNoiseNotify(false);
        push("order_new", "20002");
        // With the sound turned off, the second order still posts a notification, but on a channel
        // with no sound.
        assertEquals(2, notifications().size());
        assertNull(nm.getNotificationChannel(notifications().get(1).getChannelId()).getSound());
    }

    @Test
    public void offDutyOnlyNotificationPushesAreHandled() throws Exception {
        // this driver went off duty last time; log in still starts the push service
        PreferenceManager.getDefaultSharedPreferences(run.app()).edit().putBoolean(OnDutyManager.PREFS_ON_DUTY, false).commit();
        Activity home = run.home(DutyTest.TEL, "abc123");
        // The server has the driver off duty; the extra second lets start-up settle.
        AppRunner.waitFor("off duty at the server", () -> Boolean.FALSE.equals(run.server.orders.onDuty(DutyTest.TEL)));
        AppRunner.idleFor(1000);

        // The push is delivered, but an order cancel is ignored while off duty: no screen opens
        // and no sound plays.
        assertTrue(push("order_cancel", "30011"));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(played(R.raw.order_cancel));

        // A plain notification push is still shown, as a dialog with its content.
        push("notification", "");
        assertTrue(AppRunner.latestDialog().isShowing());
        assertTrue(AppRunner.texts(AppRunner.latestDialog().getWindow().getDecorView()).contains("推送 notification"));
    }

    @Test
    public void aPushForALoggedOutDriverIsIgnored() throws Exception {
        Activity[] home = new Activity[1];
        // Logs in and opens settings, leaving the home activity in the one-element array.
        Activity settings = SettingsTest.settings(run, DutyTest.TEL, "abc123", home);
        // logged in, a verified-driver push rings at once
        push("verifieddriver", "");
        assertTrue(played(R.raw.notification_sound));
        players.clear();

        // Logging out ends the session; following settings moves to the screen it starts.
        AppRunner.click(settings.getWindow().getDecorView(), "退出登录");
        run.follow(settings);
        // the push service still runs after log out
        assertTrue(push("verifieddriver", ""));
        // Delivered after logout, the push plays no sound and opens nothing from the old home.
        assertFalse(played(R.raw.notification_sound));
        assertNull(shadowOf(home[0]).getNextStartedActivity());
    }
}
