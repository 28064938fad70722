/*
 * Runs the app's start path (launcher, server picker, splash, meta bootstrap) against the test
 * server in run.server and checks where it lands. Each test changes the server's meta answer or
 * the device's connectivity before launching, then drives the splash with AppRunner helpers. The
 * happy path should end on LoginActivity with the city data saved in default SharedPreferences.
 * The failure cases should keep the splash open behind a dialog.
 */
package com.wellaria.huolala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.wellaria.huolala.driver.account.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start, from MainApp and the launcher through the meta bootstrap. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The rule gives each test its own app, server and launch helpers; every test reaches the app
     * only through run.
     */
    @Rule
    public final AppRunner run = new AppRunner();

    @Test
    public void startReachesLoginWithCityDataStored() throws Exception {
        // launchPastServerPicker gets as far as the splash, and finishSplash returns the activity
        // the splash hands over to.
        Activity screen = run.finishSplash(run.launchPastServerPicker());

        assertTrue(screen instanceof LoginActivity);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(run.app());
        // An empty-string default makes contains fail if the key was never written, so these
        // checks prove the meta answer was saved, not only that the screen opened.
        assertTrue(prefs.getString("city_list", "").contains("深圳"));
        assertTrue(prefs.getString("zone_map", "").contains("南山区"));
        // The -1 defaults tell "never stored" apart from any stored value.
        assertEquals(3, prefs.getInt("CITY_INFO", -1));
        assertEquals(2, prefs.getInt("ERROR_MSG_VER", -1));
        assertTrue(prefs.getString("metaUrl", "").startsWith("http://meta-dev.example:11001"));
    }

    @Test
    public void metaErrorShowsTheRetryDialogAndRetryGoesOn() throws Exception {
        // The server's meta body is changed before launch, so the splash's first meta call already
        // gets ret 1.
        run.server.meta().put("ret", 1);
        Activity splash = run.launchPastServerPicker();
        // The dialog is built asynchronously, so the test polls until the latest dialog holds a 重试
        // view rather than asserting right away.
        AppRunner.waitFor("the network error dialog", () -> AppRunner.latestDialog() != null
                && AppRunner.find(AppRunner.latestDialog().getWindow().getDecorView(), "重试") != null);
        assertFalse(splash.isFinishing());

        // ret is reset before the retry is tapped, so the second meta call succeeds and the splash
        // can go on to login.
        run.server.meta().put("ret", 0);
        AppRunner.click(AppRunner.latestDialog().getWindow().getDecorView(), "重试");
        assertTrue(run.finishSplash(splash) instanceof LoginActivity);
    }

    @Test
    public void offlineShowsTheRetryDialogBeforeAnyCall() throws Exception {
        // The current network info is kept so it can be put back later; setting it to null makes
        // the device look offline.
        ConnectivityManager cm = (ConnectivityManager) run.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = run.launchPastServerPicker();
        assertTrue(AppRunner.texts(AppRunner.latestDialog().getWindow().getDecorView()).contains("重试"));
        // CITY_INFO still at its -1 default shows the dialog came before any meta answer was
        // stored.
        assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(run.app()).getInt("CITY_INFO", -1));

        shadowOf(cm).setActiveNetworkInfo(online);
        AppRunner.click(AppRunner.latestDialog().getWindow().getDecorView(), "重试");
        assertTrue(run.finishSplash(splash) instanceof LoginActivity);
    }

    @Test
    public void forcedUpdateHoldsTheSplash() throws Exception {
        // Setting min_revision and max_revision to 600 in the meta data is what this test expects
        // to bring up the update prompt, and it does so without ret signalling an error.
        run.server.meta().getJSONObject("data").put("min_revision", 600).put("max_revision", 600);
        Activity splash = run.launchPastServerPicker();
        AppRunner.waitFor("the update dialog", () -> AppRunner.latestDialog() != null
                && AppRunner.texts(AppRunner.latestDialog().getWindow().getDecorView()).contains("更新提示"));
        // Five seconds of idle time covers any delayed move onward; after them the splash must
        // still be open, with the dialog up and no activity started.
        AppRunner.idleFor(5000);
        assertFalse(splash.isFinishing());
        assertNotNull(AppRunner.latestDialog());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}
