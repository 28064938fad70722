/*
 * Boots the driver app at process start: onCreate starts the Baidu map SDK and location service,
 * publishes this object through a static instance, runs initAppEnv, then sets OkHttp timeouts.
 * initAppEnv hands the application context to a long series of singleton managers and loaders,
 * then sets debug mode in most of them whenever AdminManager reports a non-production build. It
 * also registers activity lifecycle callbacks that keep appResumed in step with the foreground
 * activity, which other code reads through getInstance().isAppResumed(). Two crash reporter
 * setups, one by email and one over HTTP, each install their reporter into AndroidCrash.
 */
package com.wellaria.huolala.driver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.githang.androidcrash.AndroidCrash;
import com.githang.androidcrash.reporter.httpreporter.CrashHttpReporter;
import com.githang.androidcrash.reporter.mailreporter.CrashEmailReporter;
import com.wellaria.huolala.admin.AdminManager;
import com.wellaria.huolala.admin.CitiesManager;
import com.wellaria.huolala.admin.OnDutyManager;
import com.wellaria.huolala.admin.PriceAndRuleInfoManager;
import com.wellaria.huolala.admin.Singleton;
import com.wellaria.huolala.admin.ThresholdDelayRecorder;
import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.lalamoveutil.DataSerializer;
import com.wellaria.huolala.loader.LookupLoader;
import com.wellaria.huolala.loader.Meta2Loader;
import com.wellaria.huolala.loader.SpecialNotificationLoader;
import com.wellaria.huolala.objectmanager.DriverAccountManager;
import com.wellaria.huolala.okhttp.OkHttpUtils;
import com.wellaria.huolala.utils.AlarmSetter;
import com.wellaria.huolala.utils.AntiHackManager;
import com.wellaria.huolala.utils.AppManager;
import com.wellaria.huolala.utils.BatteryInfoManager;
import com.wellaria.huolala.utils.BitmapManager;
import com.wellaria.huolala.utils.Converter;
import com.wellaria.huolala.utils.DeviceInfoManager;
import com.wellaria.huolala.utils.FileManager;
import com.wellaria.huolala.utils.LocaleManager;
import com.wellaria.huolala.utils.MusicManager;
import com.wellaria.huolala.utils.NetworkInfoManager;
import com.wellaria.huolala.utils.NotificationBarManager;
import com.wellaria.huolala.utils.PhoneManager;
import com.wellaria.huolala.utils.SmsMonitor;
import com.wellaria.huolala.utils.StackManager;
import com.wellaria.huolala.utils.TimeManager;
import com.wellaria.huolala.utils.china.BaiduManager;
import com.wellaria.huolala.utils.china.LBSBMapManager;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * main application
 *
 */
public class MainApp extends MultiDexApplication {

    /**
     * Reset to null in onCreate; nothing else in this class writes or reads it.
     */
    private JSONObject account;

    /**
     * Assigned once in onCreate, so it stays null for any caller that runs before the application
     * has been created.
     */
    private static MainApp instance;

    /**
     * True from an activity's onResume to its onPause. When one activity opens another, the first
     * pauses before the second resumes, so the flag drops to false briefly and then returns to
     * true.
     */
    private boolean appResumed;

    /**
     * Returns null until onCreate has run.
     */
    public static MainApp getInstance() {
        return instance;
    }

    public boolean isAppResumed() {
        return appResumed;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The Baidu SDK is initialised before the location helper below is set up and started.
        SDKInitializer.initialize(this);
        // Location options are applied first, then the location SDK is started on the next line.
        BaiduManager.newInstance(this).initLocation(this);
        BaiduManager.newInstance(this).startLocationSdk();
        account = null;
        // Set before initAppEnv, so getInstance() already returns this application while the
        // managers are initialised.
        instance = this;

        initAppEnv();

        // Runs after initAppEnv, so any request made during initialisation uses whatever timeouts
        // OkHttpUtils had before this call.
        configOkhttp();
    }

    private void configOkhttp() {
        // Both connect and read timeouts are 10 seconds on the shared client.
        OkHttpUtils.getInstance().setConnectTimeout(10, TimeUnit.SECONDS);
        OkHttpUtils.getInstance().setReadTimeout(10, TimeUnit.SECONDS);
    }

    /**
     * Sets the SMTP receiver, sender, credentials, host and port, which is passed as a string, and
     * only then installs the reporter, so AndroidCrash never holds a half-configured reporter.
     */
    private void initEmailReporter() {
        // step 1
        CrashEmailReporter crashEmailReporter = new CrashEmailReporter(this);
        crashEmailReporter.setReceiver("crash.receiver@example.com");
        crashEmailReporter.setSender("crash.sender@example.com");
        crashEmailReporter.setSendPassword("YOUR_SMTP_PASSWORD");
        crashEmailReporter.setSMTPHost("smtp.163.com");
        crashEmailReporter.setPort("465");
        // step 2
        AndroidCrash.getInstance().setCrashReporter(crashEmailReporter).init(this);
    }

    /**
     * Installs a reporter that posts crash files over HTTP and replaces the default shutdown with
     * a toast and a confirm dialog.
     */
    private void initHttpReporter(){
        // 1、定义CrashHttpReporter
        CrashHttpReporter crashHttpReporter = new CrashHttpReporter(this) {
            @Override
            public void closeApp(final Thread thread, final Throwable ex) {
                // 发个Toast提示并弹出对话框，确认后结束程序
                final Activity activity =  StackManager.currentActivity();
                Toast.makeText(activity,"发生异常，正在退出",Toast.LENGTH_SHORT).show();
                AlertDialog dialog=new AlertDialog.Builder(activity)
                        .setMessage("程序发生异常，现在退出")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                StackManager.AppExit(activity);
                            }
                        })
                        .create();
                dialog.show();

                // Logs which thread ran closeApp, useful because crash handling may not happen on
                // the main thread.
                Log.d("MyApplication","thead:"+Thread.currentThread().getName());
            }
        };
        // 2、配置相关信息
        crashHttpReporter.setUrl("http://crashreport.example/your_receiver")
                .setFileParam("fileName").setToParam("to").setTo("crash.sender@example.com")
                .setTitleParam("subject").setBodyParam("message");
        // Success is judged only by the response body; the HTTP code is ignored. For example a
        // body of "status ok" counts as sent, while "OK" or "ok\n" do not.
        crashHttpReporter.setCallback(new CrashHttpReporter.HttpReportCallback(){
            @Override
            public boolean isSuccess(int code, String res) {
                return res.endsWith("ok");
            }
        });
        // 3、初始化Reporter
        AndroidCrash.getInstance().setCrashReporter(crashHttpReporter).init(this);
    }

    // init app env
    private void initAppEnv() {
        // Every manager and loader receives this application as its context before any debug flag
        // is set further down.
        AppManager.getInstance().init(this);
        TimeManager.getInstance().init(this);
        LocaleManager.getInstance().init(this);
        BatteryInfoManager.getInstance().init(this);
        NetworkInfoManager.getInstance().init(this);
        NotificationBarManager.getInstance().init(this);
        AntiHackManager.getInstance().init(this);
        DeviceInfoManager.getInstance().init(this);
        SmsMonitor.getInstance().init(this);;
        MusicManager.getInstance().init(this);
        PhoneManager.getInstance().init(this);
        LBSBMapManager.getInstance().init(this);
        Converter.getInstance().init(this);
        BitmapManager.getInstance().init(this);
        FileManager.getInstance().init(this);
        AlarmSetter.getInstance().init(this);
        CitiesManager.getInstance().init(this);
        ApiManager.getInstance().init(this);
        OnDutyManager.getInstance().init(this);
        ThresholdDelayRecorder.getInstance().init(this);
        DriverAccountManager.getInstance().init(this);
        PriceAndRuleInfoManager.getInstance().init(this);

        DataSerializer.init(this);
        LookupLoader.getInstance().init(this);
        Meta2Loader.getInstance().init(this);
        SpecialNotificationLoader.getInstance().init(this);
        Singleton.getInstance().init(this);

        // Computed once from AdminManager and shared by every setDebugMode call below. For
        // example, isPrd() returning false makes DEBUG true and turns on debug mode in the 23
        // objects that follow.
        final boolean DEBUG = !com.wellaria.huolala.admin.AdminManager.getInstance().isPrd();
        AppManager.getInstance().setDebugMode(DEBUG);
        TimeManager.getInstance().setDebugMode(DEBUG);
        LocaleManager.getInstance().setDebugMode(DEBUG);
        BatteryInfoManager.getInstance().setDebugMode(DEBUG);
        NetworkInfoManager.getInstance().setDebugMode(DEBUG);
        NotificationBarManager.getInstance().setDebugMode(DEBUG);
        AntiHackManager.getInstance().setDebugMode(DEBUG);
        DeviceInfoManager.getInstance().setDebugMode(DEBUG);
        SmsMonitor.getInstance().setDebugMode(DEBUG);
        MusicManager.getInstance().setDebugMode(DEBUG);
        PhoneManager.getInstance().setDebugMode(DEBUG);
        LBSBMapManager.getInstance().setDebugMode(DEBUG);
        Converter.getInstance().setDebugMode(DEBUG);
        BitmapManager.getInstance().setDebugMode(DEBUG);
        FileManager.getInstance().setDebugMode(DEBUG);
        CitiesManager.getInstance().setDebugMode(DEBUG);
        ApiManager.getInstance().setDebugMode(DEBUG);
        Meta2Loader.getInstance().setDebugMode(DEBUG);
        OnDutyManager.getInstance().setDebugMode(DEBUG);
        ThresholdDelayRecorder.getInstance().setDebugMode(DEBUG);
        DriverAccountManager.getInstance().setDebugMode(DEBUG);
        LookupLoader.getInstance().setDebugMode(DEBUG);
        SpecialNotificationLoader.getInstance().setDebugMode(DEBUG);

        // Logged only outside production, the same test each callback below repeats.
        if (!com.wellaria.huolala.admin.AdminManager.getInstance().isPrd()){
            Log.d(MainApp.class.getName(), "app_lifecycle: register");
        }
        // Each callback checks isPrd() again on every event instead of reusing DEBUG; only the
        // resume and pause callbacks change state.
        this.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (!AdminManager.getInstance().isPrd()) {
                    Log.d(MainApp.class.getName(), "app_lifecycle: created");
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (!AdminManager.getInstance().isPrd()) {
                    Log.d(MainApp.class.getName(), "app_lifecycle: started");
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (!AdminManager.getInstance().isPrd()) {
                    Log.d(MainApp.class.getName(), "app_lifecycle: resumed");
                }
                // Written on the main thread by the framework and read through isAppResumed().
                MainApp.this.appResumed = true;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (!AdminManager.getInstance().isPrd()) {
                    Log.d(MainApp.class.getName(), "app_lifecycle: paused");
                }
                // Cleared on every pause. Because the next activity resumes after this call, a
                // switch between screens ends with the flag back at true.
                MainApp.this.appResumed = false;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (!AdminManager.getInstance().isPrd()) {
                    Log.d(MainApp.class.getName(), "app_lifecycle: stopped");
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                if (!AdminManager.getInstance().isPrd()) {
                    Log.d(MainApp.class.getName(), "app_lifecycle: save_instance_state");
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (!AdminManager.getInstance().isPrd()) {
                    Log.d(MainApp.class.getName(), "app_lifecycle: destroyed");
                }
            }
        });
    }

    // App配置变化(比如系统语言的切换)时刷新语言设置
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The framework's handling runs first, then LocaleManager reapplies the app language, for
        // example after the system language is changed.
        super.onConfigurationChanged(newConfig);
        LocaleManager.getInstance().refreshOnConfigurationChanged(newConfig);
    }

}
