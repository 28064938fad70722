/*
 * Checks that the order hall's duty toggle drives the server's on-duty flag, the push client and
 * LBSReportService's location reports. moveTo feeds GPS fixes through the shadow LocationManager,
 * pressDutyToggle touches the toggle, and reports reads the report count the test server keeps for
 * the driver. The first test follows a new driver who starts on duty through moving, reporting and
 * going off duty. The second starts off duty with GPS disabled and goes through the GPS prompt and
 * the location settings.
 */
package com.wellaria.huolala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.ToggleButton;

import com.igexin.sdk.PushManager;
import com.wellaria.huolala.admin.OnDutyManager;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.service.LBSReportService;


import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/** On and off duty from the order hall's toggle; order pushes and location reports follow the duty. */
@RunWith(RobolectricTestRunner.class)
public class DutyTest {
    /**
     * The test driver's phone and a starting point, both shared with GrabOrderTest.
     */
    static final String TEL = "13800000001";
    static final double LAT = 22.5431, LNG = 114.0579;
    @Rule
    public final AppRunner run = new AppRunner();

    /** A GPS fix at this WGS-84 point, as the device's GPS would give it. */
    static void moveTo(Application app, double lat, double lng) {
        // The fix carries the wall-clock time and elapsed-realtime nanos of now, so code that
        // checks how old a fix is treats it as current.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Idling lets location listeners on the main looper receive the fix before the caller goes
        // on.
        AppRunner.idle();
    }

    static void pressDutyToggle(Activity home) {
        // Only an ACTION_DOWN at (0,0) is dispatched, with no matching up event, so this drives
        // the toggle's response to touch-down rather than a performClick.
        home.findViewById(R.id.tbOnDuty).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AppRunner.idleFor(100);
    }

    /**
     * Returns 0 while the server has no location for the driver, otherwise the report count it has
     * kept; the tests compare it with exact counts.
     */
    private int reports() {
        JSONObject at = run.server.orders.location(TEL);
        return at == null ? 0 : at.optInt("reports");
    }

    @Test
    public void onDutyStartsPushesAndLocationReportsAndOffDutyStopsThem() throws Exception {
        ShadowAlarmManager.setAutoSchedule(true);
        // The fix is set before login, so the hall's first report already has a position to send.
        moveTo(run.app(), LAT, LNG);
        Activity home = run.home(TEL, "abc123");
        // a new driver starts on duty: the hall tells the server, starts the pushes and reports once where it is
        AppRunner.waitFor("on duty at the server", () -> Boolean.TRUE.equals(run.server.orders.onDuty(TEL)));
        AppRunner.waitFor("the first location report", () -> reports() == 1);
        // The 1e-4 degree tolerance is about 11 m of latitude.
        assertEquals(LAT, run.server.orders.location(TEL).getDouble("latitude"), 1e-4);
        assertNotNull(PushManager.getInstance().getClientid(home));
        assertTrue(((ToggleButton) home.findViewById(R.id.tbOnDuty)).isChecked());

        // The service is only recorded as started by the shadow application, so the test builds it
        // from that intent and calls create and startCommand to run it.
        Intent started = shadowOf(run.app()).getNextStartedService();
        assertEquals(LBSReportService.class.getName(), started.getComponent().getClassName());
        ServiceController<LBSReportService> service = Robolectric.buildService(LBSReportService.class, started)
                .create().startCommand(0, 1);
        // the service reports every locationUploadInterval (150 s) seconds, once the driver has moved 100 m
        AppRunner.idleFor(150_000);
        AppRunner.waitFor("the service's first report", () -> reports() == 2);
        // 0.00045 degrees of latitude times about 111 km per degree is about 50 m, which is under
        // the 100 m the service needs.
        moveTo(run.app(), LAT + 0.00045, LNG);
        AppRunner.idleFor(150_000);
        // Nothing is expected to happen here, so a short real sleep gives background work time to
        // send a report that would wrongly raise the count.
        Thread.sleep(300);
        assertEquals("50 m is no move", 2, reports());
        // 0.00135 degrees is about 150 m from the last reported point, over 100 m, so the next
        // interval sends report 3.
        moveTo(run.app(), LAT + 0.00135, LNG);
        AppRunner.idleFor(150_000);
        AppRunner.waitFor("the report after 150 m", () -> reports() == 3);
        assertEquals(LAT + 0.00135, run.server.orders.location(TEL).getDouble("latitude"), 1e-4);

        pressDutyToggle(home);
        AppRunner.waitFor("off duty at the server", () -> Boolean.FALSE.equals(run.server.orders.onDuty(TEL)));
        AppRunner.idleFor(1000);
        assertFalse(((ToggleButton) home.findViewById(R.id.tbOnDuty)).isChecked());
        assertNull(PushManager.getInstance().getClientid(home));
        // Going off duty must stop the service, clear the push client id and leave no scheduled
        // alarms once the service is destroyed.
        assertEquals(LBSReportService.class.getName(), shadowOf(run.app()).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertTrue(shadowOf((AlarmManager) run.app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void withGpsOffTheToggleAsksForGpsAndGoesOnDutyBackFromTheLocationSettings() throws Exception {
        // this driver went off duty last time
        PreferenceManager.getDefaultSharedPreferences(run.app()).edit().putBoolean(OnDutyManager.PREFS_ON_DUTY, false).commit();
        // GPS is disabled before login, so the first toggle press meets the GPS check.
        shadowOf((LocationManager) run.app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Activity home = run.home(TEL, "abc123");
        // A stored off-duty flag means the hall sends off duty at login instead of going on duty
        // as in the first test.
        AppRunner.waitFor("off duty at the server", () -> Boolean.FALSE.equals(run.server.orders.onDuty(TEL)));
        assertTrue(AppRunner.shown(home).contains("您已下班，休息一下吧"));

        pressDutyToggle(home);
        assertTrue(AppRunner.latestDialog().isShowing());
        assertTrue(AppRunner.texts(AppRunner.latestDialog().getWindow().getDecorView()).contains("请打开GPS"));
        // Cancelling the GPS prompt must leave the toggle unchecked and the server still off duty.
        AppRunner.click(AppRunner.latestDialog().getWindow().getDecorView(), "取消");
        AppRunner.idleFor(1000);
        assertFalse(((ToggleButton) home.findViewById(R.id.tbOnDuty)).isChecked());
        assertEquals(Boolean.FALSE, run.server.orders.onDuty(TEL));

        // 去设置 opens the location settings; back with GPS on, the driver is on duty
        pressDutyToggle(home);
        AppRunner.click(AppRunner.latestDialog().getWindow().getDecorView(), "去设置");
        // The settings screen is started for a result; the test turns GPS on and returns
        // RESULT_CANCELED, so the hall goes on duty by checking GPS again, not by reading the
        // result code.
        Intent settings = shadowOf(home).peekNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        shadowOf((LocationManager) run.app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
        AppRunner.waitFor("on duty at the server", () -> Boolean.TRUE.equals(run.server.orders.onDuty(TEL)));
        AppRunner.idleFor(1000);
        assertTrue(((ToggleButton) home.findViewById(R.id.tbOnDuty)).isChecked());
    }
}
