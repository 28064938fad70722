package com.wellaria.huolala;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.fragment.request.RequestListFragment;
import com.wellaria.huolala.objectmanager.DriverAccountManager;
import com.wellaria.huolala.utils.china.BaiduManager;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendServer;

/** Test rule: runs the app as Android would under Robolectric, against the stand-in server it starts. */
public class AppRunner extends ExternalResource {
    public BackendServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Override
    protected void before() throws Exception {
        server = BackendServer.start();
        freshStatics(app());
    }

    /**
     * Each test is a new start of the app, but this JVM keeps the statics a new process would not have: the
     * token cache (the prefs behind it are empty), the location client (bound to the last test's
     * LocationManager) and the order hall's context. Clears them and starts location as MainApp.onCreate does.
     */
    private static void freshStatics(Application app) throws Exception {
        DriverAccountManager.getInstance().setToken("");
        BaiduManager.locationClient.stop();
        Field manager = BaiduManager.class.getDeclaredField("baiduManager");
        manager.setAccessible(true);
        manager.set(null, null);
        BaiduManager.locationClient = null;
        BaiduManager.newInstance(app).initLocation(app);
        BaiduManager.newInstance(app).startLocationSdk();
        RequestListFragment.context = app;
        RequestListFragment.currentLocation = null;
    }

    @Override
    protected void after() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        server.stop();
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's launcher activity, as the home screen does. */
    public Activity launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    public Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        idle();
        return c.get();
    }

    /** The controller of an activity this runner started, to take it through its lifecycle as the system would. */
    public ActivityController<?> controller(Activity a) {
        for (ActivityController<?> c : controllers) {
            if (c.get() == a) {
                return c;
            }
        }
        throw new AssertionError(a.getClass().getSimpleName() + " was not started here");
    }

    /** Starts the activity that the given one started last, as the system would. */
    public Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        return start(next);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper's tasks, and the ones due within the given time. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds; network replies arrive from OkHttp's threads. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the visible view whose text is the given text, as a person would. */
    public static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no view with text " + text);
        }
        v.performClick();
        idle();
    }

    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible texts under a view, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The visible texts of an activity's window. */
    public static String shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The visible texts of the latest dialog, or "" while none shows. */
    public static String dialogText() {
        return latestDialog() == null || !latestDialog().isShowing() ? "" : texts(latestDialog().getWindow().getDecorView());
    }

    /** Types the text into the activity's field with this id. */
    public static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Starts the app and answers the dev-only server picker with "Dev". */
    public Activity launchPastServerPicker() throws Exception {
        Activity splash = launch();
        click(latestDialog().getWindow().getDecorView(), "Dev");
        return splash;
    }

    /** Starts the app and types the phone and password on the login screen it opens; returns that screen. */
    public Activity logIn(String tel, String password) throws Exception {
        Activity login = finishSplash(launchPastServerPicker());
        ((EditText) login.findViewById(R.id.ediPhoneNo)).setText(tel);
        ((EditText) login.findViewById(R.id.ediPwd)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** Logs in as the given driver and opens the home screen that log in starts. */
    public Activity home(String tel, String password) throws Exception {
        Activity login = logIn(tel, password);
        waitFor("log in to finish", login::isFinishing);
        return follow(login);
    }

    /** Waits until the splash has finished and opens the screen it started. */
    public Activity finishSplash(Activity splash) throws Exception {
        waitFor("the splash to finish", splash::isFinishing);
        return follow(splash);
    }

    /** Opens the home screen's personal tab and waits for its menu. */
    public static ListView personalTab(Activity home) throws Exception {
        home.findViewById(R.id.radioPersonal).performClick();
        ListView menu = (ListView) home.findViewById(R.id.driver_list);
        waitFor("the personal menu", () -> menu.getAdapter() != null && menu.getAdapter().getCount() > 0);
        return menu;
    }

    /** What a browser gets for this url. */
    public static String fetch(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    /** Installs the WeChat app on this device. */
    public void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        shadowOf(app().getPackageManager()).installPackage(wechat);
    }

    /**
     * Delivers a payload as the running Getui service does: broadcast "com.igexin.sdk.action.<PUSH_APPID meta-data>"
     * to this app with int extra "action" 10001 (a payload) and byte[] extra "payload". A stopped service (no client
     * id) delivers nothing. Returns whether the broadcast was sent.
     */
    public boolean sendPayload(String payload) throws Exception {
        if (PushManager.getInstance().getClientid(app()) == null) {
            return false;
        }
        String appId = app().getPackageManager().getApplicationInfo(app().getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("PUSH_APPID");
        app().sendBroadcast(new Intent("com.igexin.sdk.action." + appId).setPackage(app().getPackageName())
                .putExtra("action", 10001).putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)));
        return true;
    }
}
