/*
 * Splash screen that picks a server in dev mode, then shows any push pop-up message, then checks
 * the network and locale before requesting startup data. Three flags record the "meta2",
 * "citylist" and "errormessage" EventBus events. Once all three are set and the activity is not
 * finishing, it opens HomeActivity if the driver is logged in, and LoginActivity if not. Each step
 * chains to the next through direct calls or dialog buttons, so a dialog pauses the chain until it
 * is dismissed.
 */
package com.wellaria.huolala.driver.splash;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaria.huolala.Presenter.DownloadAllApiPresenter;
import com.wellaria.huolala.admin.AdminManager;
import com.wellaria.huolala.admin.CitiesManager;
import com.wellaria.huolala.admin.Singleton;
import com.wellaria.huolala.driver.HomeActivity;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.driver.account.LoginActivity;
import com.wellaria.huolala.driver.base.BaseActivity;
import com.wellaria.huolala.lalamoveview.dialog.CustomDialog;
import com.wellaria.huolala.object.AppConfig;
import com.wellaria.huolala.objectmanager.DriverAccountManager;
import com.wellaria.huolala.utils.AppManager;
import com.wellaria.huolala.utils.DialogManager;
import com.wellaria.huolala.utils.EventBusManager;
import com.wellaria.huolala.utils.LocaleManager;
import com.wellaria.huolala.utils.NetworkInfoManager;
import com.wellaria.huolala.utils.StackManager;
import com.wellaria.huolala.view.IRequestAllApiView;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class MainActivity extends BaseActivity implements IRequestAllApiView {
    public static final String CITYLIST = "citylist";
    public static final String ERRORMESSAGE = "errormessage";
    public static final String META2 = "meta2";
    public static final String NORMALREQUEST ="normalrequest";

    /**
     * Each flag is set once by its event and never reset, so the events may arrive in any order.
     */
    private boolean isMeta2Ready = false;
    private boolean isCityReady = false;
    private boolean isOtherApiReady = false;

    /**
     * Start time from init. In dev mode openApp shows the elapsed milliseconds.
     */
    private long time;

    private ImageView imgvSplashScreenAnim;
    private TextView tvVersion;

    private DownloadAllApiPresenter presenter=new DownloadAllApiPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusManager.getInstance().register(this);

        // When this launch only brought an existing task to the front, this new instance closes at
        // once and skips the startup sequence.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            StackManager.addActivity(this);
            setContentView(R.layout.activity_main);
            selectServerAddress();
        }
    }

    private void selectServerAddress() {
        boolean debugMode = AdminManager.getInstance().isDev();
        // In dev mode init waits until the server-option dialog is confirmed. Otherwise it runs
        // straight away.
        if (debugMode) {
            DialogManager.getInstance().getServerOptionDialog(this, new CustomDialog.DialogOnClickListener() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                    init();
                }
            }).show();
        } else {
            init();
        }
    }

    private void init() {
        time = System.currentTimeMillis();
        //umeng ona sdk set
        MobclickAgent.setDebugMode(false);
        MobclickAgent.openActivityDurationTrack(true);
        MobclickAgent.updateOnlineConfig(this);
        //set views
        imgvSplashScreenAnim = (ImageView) findViewById(R.id.imgvSplashScreenAnim);
        tvVersion = (TextView) findViewById(R.id.tvVersion);
        /*biz logic*/
        loadSplashScreenAnim();
        showPopUpMsgIfExists();
    }

    private void loadSplashScreenAnim() {
        imgvSplashScreenAnim.setImageResource(R.drawable.anim_splash_screen);
        AnimationDrawable anim = (AnimationDrawable) imgvSplashScreenAnim.getDrawable();
        anim.start();
    }

    private void showPopUpMsgIfExists() {
        // Makes sure initApp runs exactly once: from the dialog button if a message is shown, or
        // directly below if not. If an exception occurs before the dialog appears, the flag stays
        // false and initApp still runs.
        boolean showPopUp = false;
        try {
            if (getIntent() != null && getIntent().getExtras() != null) {
                final String popUpMsg = getIntent().getExtras().getString("PUSH_POP_UP_MSG", "");
                if (popUpMsg != null && !popUpMsg.equals("")) {
                    showPopUp = true;
                    DialogManager.getInstance().getDefaultDialog(this, popUpMsg, new CustomDialog.DialogOnClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                            initApp();
                        }
                    }).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!showPopUp) {
            initApp();
        }
    }

    //init app settings (language) & run app
    private void initApp() {
        // With no connection the retry dialog calls initApp again, and cancel finishes the splash.
        if (!NetworkInfoManager.getInstance().isConnected()) {
            showNetworkErrDialog();
        } else {
            tvVersion.setText(AppManager.getInstance().getVersionName() + (AdminManager.getInstance().isDev() ? AppConfig.getDevVersionName() : ""));
            // The first language and first country entries from CitiesManager's information become
            // the app locale. Singleton is then re-initialised.
            if (LocaleManager.getInstance().isAppLocaleFollowingSystem()) {
                LocaleManager.getInstance().setAppLocale(new Locale(CitiesManager.getInstance().getInformation().langChoice[0][0], CitiesManager.getInstance().getInformation().countryChoice[0]));
                Singleton.getInstance().reInit();
            }
            downloadAllApi();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls see the newest intent instead of the launch one.
        setIntent(intent);
    }

    //下载所有API
    private void downloadAllApi(){
        presenter.RequestMeta2();
    }

    /*eventbus方法*/
    public void onEvent(EventBusManager.BundledEvent data) {
        if (data.isMatching(CITYLIST)) {
            isCityReady = true;
        } else if (data.isMatching(ERRORMESSAGE)) {
            isOtherApiReady = true;
        } else if (data.isMatching(META2)) {
            isMeta2Ready = true;
        }

        // Checked on every event. For example, after "meta2" and "citylist" this passes false, and
        // the later "errormessage" passes true.
        openApp(isMeta2Ready && isCityReady && isOtherApiReady);
    }

    private void openApp(boolean isAllApiReady) {
        // After goToPage calls finish(), isFinishing is true, so repeated events do not navigate
        // again.
        if (isAllApiReady && (MainActivity.this != null && !MainActivity.this.isFinishing())) {
            if (AdminManager.getInstance().isDev()) {
                Toast.makeText(MainActivity.this, System.currentTimeMillis() - time + "ms", Toast.LENGTH_LONG).show();
            }
            if (DriverAccountManager.getInstance().isLoggedIn()) {
                goToHome();
            } else {
                goToLogin();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void goToPage(Class<?> cls) {
        // CLEAR_TOP plus finish() keeps the splash off the back stack.
        Intent intent = new Intent(MainActivity.this, cls).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void goToHome() {
        goToPage(HomeActivity.class);
    }

    private void goToLogin() {
        goToPage(LoginActivity.class);
    }

    @Override
    public void showNetworkErrDialog() {
        DialogManager.getInstance().getAlertDialog(MainActivity.this, MainActivity.this.getString(R.string.general_alert_noconn),
                                                    MainActivity.this.getString(R.string.retry),
                                                    new CustomDialog.DialogOnClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                initApp();
            }
        }, MainActivity.this.getString(R.string.cancel), new CustomDialog.DialogOnClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                MainActivity.this.finish();
            }
        }).show();
    }

    @Override
    public void finishActivity() {
        MainActivity.this.finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // 禁用menu键
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Returning true consumes the menu key so nothing else handles it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
        // Also runs for the instance that finished early in onCreate without being added to
        // StackManager.
        StackManager.finishActivity(this);
    }
}
