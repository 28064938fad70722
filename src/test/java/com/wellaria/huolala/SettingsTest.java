/*
 * Robolectric tests of the settings page reached from the personal tab. The static settings helper
 * is used by other tests as well. It logs in, taps the row titled 设置 and returns the page, handing
 * home back through a one-slot array. row taps a settings row by its text and follows the page it
 * starts. The tests check each page, count the sounds started for order pushes with the sound
 * switch on and off, and check what logging out leaves behind. Before each test, @Before places
 * the device at DutyTest's coordinates, which the log-out test later finds in the preferences.
 */
package com.wellaria.huolala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.wellaria.huolala.admin.RemindCallClientManager;
import com.wellaria.huolala.driver.FeeActivity;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.driver.account.LoginActivity;
import com.wellaria.huolala.object.PersonalMenuListItem;
import com.wellaria.huolala.objectmanager.DriverAccountManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The settings page of the personal tab, its pages, the sound switch and log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The driver logged in with password abc123 in these tests.
     */
    private static final String TEL = "13800000001";
    @Rule
    public final AppRunner run = new AppRunner();
    /**
     * Set by settings(), so the sound test can read the home screen's request list.
     */
    private Activity home;

    @Before
    public void newProcess() throws Exception {
        // These coordinates are what logOutEndsTheSessionAndKeepsTheLastLocation expects to find
        // in the location preference.
        DutyTest.moveTo(run.app(), DutyTest.LAT, DutyTest.LNG);
    }

    /** Logs in, opens the personal tab and taps its settings row; returns the settings page. */
    static Activity settings(AppRunner run, String tel, String password, Activity[] home) throws Exception {
        home[0] = run.home(tel, password);
        ListView menu = AppRunner.personalTab(home[0]);
        // The row is found by its title rather than its position; if no item has the title 设置, an
        // AssertionError is thrown.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if ("设置".equals(((PersonalMenuListItem) menu.getAdapter().getItem(i)).getTitle())) {
                // getView builds a fresh view for the item so performItemClick has a view to pass
                // along.
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                return run.follow(home[0]);
            }
        }
        throw new AssertionError("no settings row");
    }

    private Activity settings() throws Exception {
        Activity[] h = new Activity[1];
        Activity page = settings(run, TEL, "abc123", h);
        home = h[0];
        return page;
    }

    /** Taps the settings row with this text and opens the page it starts. */
    private Activity row(Activity settings, String text) throws Exception {
        // the row (not its label) takes the tap
        ((android.view.View) AppRunner.find(settings.getWindow().getDecorView(), text).getParent()).performClick();
        // Idling lets the tap start its activity before follow opens it.
        AppRunner.idle();
        return run.follow(settings);
    }

    @Test
    public void settingsRowsOpenTheirPages() throws Exception {
        Activity settings = settings();
        String token = DriverAccountManager.getInstance().getToken();
        // the notice and tutorial rows have no page and stay hidden
        assertTrue(AppRunner.shown(settings), AppRunner.shown(settings).startsWith("返回\n设置\n分享给好友\n司机守则\n收费标准\n声音设置\n常见问题\n意见反馈\n关于我们\n"));

        Activity rules = row(settings, "司机守则");
        String url = shadowOf((WebView) rules.findViewById(R.id.webViewRules)).getLastLoadedUrl();
        // The rules URL must end with the session token read at the start of the test.
        assertEquals("http://api.dev.vanservice.example:11001/rules/etiquette_cn.html?lang=zh&app=driver&token=" + token, url);

        Activity price = row(settings, "收费标准");
        // The fee row's page finishes at once, and the activity it starts is FeeActivity.
        assertTrue(price.isFinishing());
        assertEquals(FeeActivity.class, run.follow(price).getClass());

        // on a phone (a device with telephony) the number opens the dialer
        shadowOf(run.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        Activity about = row(settings, "关于我们");
        AppRunner.click(about.getWindow().getDecorView(), about.getString(R.string.phone));
        // The dial intent is taken from the application's queue of started activities, not from
        // the about page's queue.
        Intent dial = shadowOf(run.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-555-0100", dial.getDataString());

        Activity share = row(settings, "分享给好友");
        AppRunner.click(share.getWindow().getDecorView(), "立即分享");
        // Sharing goes through a chooser, and the ACTION_SEND intent with the share text sits
        // inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(share.getString(R.string.share_app_content), send.getStringExtra(Intent.EXTRA_TEXT));

        Activity qa = row(settings, "常见问题");
        assertTrue(AppRunner.shown(qa), AppRunner.shown(qa).startsWith("返回\n常见问题\n问：怎样才能接到订单？"));
    }

    /** The switch of the sound page, as the driver leaves it. */
    private void soundSwitch(Activity settings, boolean on) throws Exception {
        Activity sound = row(settings, "声音设置");
        CompoundButton s = (CompoundButton) sound.findViewById(R.id.switchPushNoise);
        // Clicking only on a mismatch leaves the switch in the requested state whatever state it
        // started in.
        if (s.isChecked() != on) {
            s.performClick();
        }
        AppRunner.click(sound.getWindow().getDecorView(), "返回");
    }

    /** Sends a new-order push as the push service would and returns the sounds the app started for it. */
    private int soundsForOrderPush(String orderId) throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // each sound lasts a minute, so it is still playing when counted
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Every media player the app creates adds its shadow here, so the players can be inspected
        // after the push.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        String push = new JSONObject().put("title", "新订单").put("content", "附近有新订单")
                .put("data", new JSONObject().put("action", "order_new").put("uuid", orderId).put("order_id", orderId)).toString();
        // The push must be accepted (sendPayload returns true) for the count to mean anything.
        assertTrue(run.sendPayload(push));
        // Both idle looper time and a real one-second sleep pass before counting, so work that the
        // main looper does not drive also gets time to run.
        AppRunner.idleFor(3000);
        Thread.sleep(1000);
        AppRunner.idleFor(1000);
        // Counts only the players still in the STARTED state at this moment.
        int started = 0;
        for (ShadowMediaPlayer p : players) {
            started += p.getState() == ShadowMediaPlayer.State.STARTED ? 1 : 0;
        }
        return started;
    }

    @Test
    public void theSoundSwitchSilencesOrderPushes() throws Exception {
        Activity settings = settings();
        // Waits for more than one order in the request list before pushing.
        AppRunner.waitFor("the orders", () -> ((ListView) home.findViewById(R.id.listViewRequest)).getAdapter().getCount() > 1);
        // With the switch in its default state, one sound plays; after it is turned off, a push
        // for a different order plays none.
        assertEquals(1, soundsForOrderPush("20001"));
        soundSwitch(settings, false);
        assertEquals(0, soundsForOrderPush("20002"));
    }

    @Test
    public void logOutEndsTheSessionAndKeepsTheLastLocation() throws Exception {
        Activity settings = settings();
        String token = DriverAccountManager.getInstance().getToken();
        // A pending call reminder is set up before logging out, so the end of the test can check
        // that it does not fire.
        RemindCallClientManager.getInstance().remindCallClient("SZ20001");
        AppRunner.click(settings.getWindow().getDecorView(), "退出登录");
        assertTrue(settings.isFinishing());
        // Logging out clears the token to an empty string, while the old token is still held
        // locally for the server check below.
        assertEquals("", DriverAccountManager.getInstance().getToken());
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // The preference holds latitude,longitude, so index 0 is compared with LAT and index 1
        // with LNG, each within 1e-4.
        String[] at = PreferenceManager.getDefaultSharedPreferences(run.app()).getString("location", "").split(",");
        assertEquals(DutyTest.LAT, Double.parseDouble(at[0]), 1e-4);
        assertEquals(DutyTest.LNG, Double.parseDouble(at[1]), 1e-4);
        // the server ends the old token: a later call with it is refused
        AppRunner.waitFor("log out to reach the server", () -> AppRunner.fetch("http://meta-dev.example:11001/api?action=vanaccount&token=" + token)
                .contains("ERROR_INVALID_SESSION"));
        // the reminder of the grabbed order no longer fires
        AppRunner.idleFor(15000);
        // Drains every activity started from the application; none may carry remindCallClient set
        // to true.
        for (Intent next = shadowOf(run.app()).getNextStartedActivity(); next != null; next = shadowOf(run.app()).getNextStartedActivity()) {
            assertFalse(next.getBooleanExtra("remindCallClient", false));
        }
    }
}
