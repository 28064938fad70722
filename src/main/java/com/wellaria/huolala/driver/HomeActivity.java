/*
 * Hosts the driver's home screen: three tabs over one container, each showing one lazily created
 * fragment while the other two stay added but hidden. onCreate inflates and binds the layout,
 * registers for bus events, adds all three fragments and shows the request list. Each tab handler
 * then swaps visibility, animates the container and records the shown fragment in currentFrag. A
 * badge on the personal tab follows two saved preference flags. The lifecycle callbacks hold a
 * wake lock while resumed and post resume and pause events; onDestroy saves the last location
 * before stopping location updates, and onEvent turns bus events into dialogs, account reloads or
 * detail screens.
 */
package com.wellaria.huolala.driver;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.wellaria.huolala.Presenter.VanAccountPresenter;
import com.wellaria.huolala.admin.AdminManager;
import com.wellaria.huolala.admin.Singleton;
import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.driver.base.BaseActivity;
import com.wellaria.huolala.fragment.history.HistoryListFragment;
import com.wellaria.huolala.fragment.personal.PersonalMenuFragment;
import com.wellaria.huolala.fragment.request.RequestListFragment;
import com.wellaria.huolala.lalamoveview.dialog.CustomDialog;
import com.wellaria.huolala.utils.DialogManager;
import com.wellaria.huolala.utils.EventBusManager;
import com.wellaria.huolala.utils.MusicManager;
import com.wellaria.huolala.utils.PositionUtil;
import com.wellaria.huolala.utils.StackManager;
import com.wellaria.huolala.utils.china.BaiduManager;
import com.nispok.snackbar.SnackbarManager;
import com.umeng.analytics.MobclickAgent;

public class HomeActivity extends BaseActivity {

    @InjectView(R.id.flMain)
    FrameLayout flMain;
    @InjectView(R.id.rgMain)
    RadioGroup rgMain;
    @InjectView(R.id.radioRequest)
    RadioButton radioRequest;
    @InjectView(R.id.radioHistory)
    RadioButton radioHistory;
    @InjectView(R.id.radioPersonal)
    RadioButton radioPersonal;

    @InjectView(R.id.note_update)
    ImageView note_update;

    /**
     * volatile because the reset after the two-second wait is written on a background thread and
     * read on the main thread.
     */
    private volatile boolean isBack = false;


    private Handler handler = new Handler(Looper.getMainLooper());
    private Animation slideFadeInAnim;
    /**
     * Holds the fragment now shown. Tab handlers compare it by identity with the getters' results,
     * which works because each getter always returns one cached instance.
     */
    private Fragment currentFrag;
    private RequestListFragment requestListFragment;
    private HistoryListFragment historyListFragment;
    private PersonalMenuFragment personalMenuFragment;

    /**
     * Creates the fragment on the first call and returns that same instance afterwards, so
     * repeated calls within one transaction refer to one fragment.
     */
    public RequestListFragment getRequestListFragment() {
        if (requestListFragment == null) {
            requestListFragment = new RequestListFragment();
        }
        return requestListFragment;
    }

    public HistoryListFragment getHistoryListFragment() {
        if (historyListFragment == null) {
            historyListFragment = HistoryListFragment.newInstance();
        }
        return historyListFragment;
    }

    public PersonalMenuFragment getPersonalMenuFragment() {
        if (personalMenuFragment == null) {
            personalMenuFragment = PersonalMenuFragment.newInstance();
        }
        return personalMenuFragment;
    }

    /**
     * Sets the personal-tab badge from two saved flags and clears the selected state of the view
     * passed in.
     */
    private void showTips(View tips) {

        // Each default applies when the flag was never saved, so a new install shows the badge
        // because PERSONAL_MENU defaults to true. The badge shows if either flag is true. For
        // example, PERSONAL_MENU false and FIRST_AND_NO_VERFIT true still leaves it VISIBLE, since
        // the second check runs last and can only turn it on.
        boolean isNew = PreferenceManager
                .getDefaultSharedPreferences(this)
                .getBoolean("PERSONAL_MENU", true);
        boolean noVerift = PreferenceManager
                .getDefaultSharedPreferences(this)
                .getBoolean("FIRST_AND_NO_VERFIT", false);

        tips.setSelected(false);

        if (isNew) {
            note_update.setVisibility(View.VISIBLE);

        } else {
            note_update.setVisibility(View.GONE);
        }

        if (noVerift) {
            note_update.setVisibility(View.VISIBLE);
        }
    }

    private void setRadioBtnSelected(RadioButton radioBtn2Check) {
        // Checking through the group unchecks the other buttons, so exactly one tab stays marked.
        rgMain.check(radioBtn2Check.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusManager.getInstance().register(this);
        StackManager.addActivity(this);
        setContentView(R.layout.activity_home);
        // Fields are bound here, so showTips and the tab handlers must run after this call.
        ButterKnife.inject(this);

        showTips(radioPersonal);
        slideFadeInAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_translate_80_left_in);

        // All three fragments are added to the same container once. Tab switches only hide and
        // show them, so each keeps its state between switches.
        getSupportFragmentManager().beginTransaction().add(R.id.flMain, getPersonalMenuFragment(), "fragRequest").commitAllowingStateLoss();
        getSupportFragmentManager().beginTransaction().add(R.id.flMain, getHistoryListFragment(), "fragHistory").commitAllowingStateLoss();
        getSupportFragmentManager().beginTransaction().add(R.id.flMain, getRequestListFragment(), "fragPersonal").commitAllowingStateLoss();
        currentFrag = getRequestListFragment();
        // A separate transaction then hides two of them, so only the request list is visible at
        // start, matching currentFrag.
        getSupportFragmentManager().beginTransaction().hide(getPersonalMenuFragment()).hide(getHistoryListFragment()).show(getRequestListFragment()).commitAllowingStateLoss();
        getDriverAccountInfo(true);
    }

    private void getDriverAccountInfo(boolean needNotifUpdate) {
        VanAccountPresenter.getInstance().loadVanAccount(needNotifUpdate, null);
    }

    @OnClick(R.id.radioRequest)
    public void onRadioRequestClicked() {
        setRadioBtnSelected(radioRequest);
        // Work happens only on an actual switch; tapping the tab already shown just re-checks its
        // button.
        if (currentFrag != getRequestListFragment()) {
            captureCurrentFrag2ImgvBg();
            flMain.startAnimation(slideFadeInAnim);
            getSupportFragmentManager().beginTransaction()
                    .hide(getPersonalMenuFragment())
                    .hide(getHistoryListFragment())
                    .show(getRequestListFragment())
                    .commitAllowingStateLoss();
            currentFrag = getRequestListFragment();

            if (SnackbarManager.getCurrentSnackbar() != null && SnackbarManager.getCurrentSnackbar().isShowing()) {
                SnackbarManager.getCurrentSnackbar().dismiss();
            }
            // The analytics event is logged only when the tab actually changes.
            MobclickAgent.onEvent(this, "allOrderBtn");
        }

    }

    @OnClick(R.id.radioHistory)
    public void onRadioHistoryClicked() {
        setRadioBtnSelected(radioHistory);
        if (currentFrag != getHistoryListFragment()) {
            captureCurrentFrag2ImgvBg();
            flMain.startAnimation(slideFadeInAnim);
            getSupportFragmentManager().beginTransaction()
                    .hide(getPersonalMenuFragment())
                    .show(getHistoryListFragment())
                    .hide(getRequestListFragment())
                    .commitAllowingStateLoss();
            currentFrag = getHistoryListFragment();
            // Posted only on a real switch to history, not on repeat taps of the tab already
            // shown.
            EventBusManager.getInstance().post(new EventBusManager.BundledEvent("HistoryTabClick"));

            if (SnackbarManager.getCurrentSnackbar() != null && SnackbarManager.getCurrentSnackbar().isShowing()) {
                SnackbarManager.getCurrentSnackbar().dismiss();
            }
            MobclickAgent.onEvent(this, "orderRecordBtn");
        }
    }

    @OnClick(R.id.radioPersonal)
    public void onRadioPersonalClicked() {

        setRadioBtnSelected(radioPersonal);
        // The account reload runs on every tap of this tab, even when it is already shown, unlike
        // the switching steps below.
        getDriverAccountInfo(true);

        if (currentFrag != getPersonalMenuFragment()) {
            captureCurrentFrag2ImgvBg();
            currentFrag = getPersonalMenuFragment();
            getSupportFragmentManager().beginTransaction()
                    .show(getPersonalMenuFragment())
                    .hide(getHistoryListFragment())
                    .hide(getRequestListFragment())
                    .commitAllowingStateLoss();
            flMain.startAnimation(slideFadeInAnim);

            if (SnackbarManager.getCurrentSnackbar() != null && SnackbarManager.getCurrentSnackbar().isShowing()) {
                SnackbarManager.getCurrentSnackbar().dismiss();
            }
            // Clears the badge flags on the first switch to this tab, so later showTips calls keep
            // the badge hidden.
            dismissTips();

            MobclickAgent.onEvent(this, "personalMenuBtn");
        }

    }


    /**
     * Acts only while the badge is visible. It writes both flags false, so the next showTips finds
     * neither true, then hides the badge at once.
     */
    private void dismissTips() {
        if (note_update.getVisibility() == View.VISIBLE) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("PERSONAL_MENU", false).commit();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("FIRST_AND_NO_VERFIT", false).commit();
            note_update.setVisibility(View.GONE);
        }
    }

    /**
     * currentFrag must already have a created view, because getView returns null before that.
     */
    private void captureCurrentFrag2ImgvBg() {
        View v = currentFrag.getView();
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
    }

    @Override
    public void onBackPressed() {
        // The first press arms a two-second window, and a second press inside it finishes the
        // activity. For example, presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s
        // only show the toast again.
        if (!isBack) {
            isBack = true;
            Toast.makeText(this, "再次点击关闭程序", Toast.LENGTH_SHORT).show();
            // 两秒内再次按返回键才退出
            new Thread() {
                @Override
                public void run() {
                    // Sleeps off the main thread so the UI stays responsive, then re-arms the
                    // first-press path.
                    SystemClock.sleep(2000);
                    isBack = false;
                }
            }.start();
        } else {
            finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The wake lock is taken while the screen is in the foreground and released in onPause.
        AdminManager.getInstance().getWakeLock(this).acquire();
        // Tells bus listeners the home screen is back in front; onPause posts the matching pause
        // event.
        EventBusManager.getInstance().post(new EventBusManager.BundledEvent("onHomeActivityResume"));

        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Released before super.onPause, mirroring the acquire in onResume.
        AdminManager.getInstance().getWakeLock(this).release();
        EventBusManager.getInstance().post(new EventBusManager.BundledEvent("onHomeActivityPause"));

        MobclickAgent.onPause(this);

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBusManager.getInstance().unregister(this);
        StackManager.finishActivity(this);

        // Saves the last known position before location updates are stopped below.
        BDLocation bdLocation = BaiduManager.newInstance(getApplicationContext()).getBDLocation();
        if (bdLocation != null) {
            // Coordinates are converted with gcj_To_Gps84 and stored as "lat,lng". For example, a
            // result of 31.2 and 121.5 is saved as "31.2,121.5".
            LatLng latLng = PositionUtil.gcj_To_Gps84(bdLocation.getLatitude(), bdLocation.getLongitude());
            PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).edit()
                    .putString("location", latLng.latitude + "," + latLng.longitude)
                    .commit();
        }

        BaiduManager.newInstance(this).stopLocationSdk();
        getRequestListFragment().unBindLocationReporter();

        super.onDestroy();
    }

    /**
     * Handles bus events by name, checked in this order; events matching none of the names are
     * ignored.
     */
    public void onEvent(EventBusManager.BundledEvent event) {
        if (event.isMatching("finishHomeActivity")) {
            finish();

        } else if (event.isMatching("addFleet")) {
            // The dialog needs a live activity window, so it is skipped while the activity is
            // finishing, but the account reload runs either way.
            if (this != null && !this.isFinishing())
                DialogManager.getInstance().showExceptionDialog(this, getString(R.string.manage_my_fleet_push_to_being_fav_driver));
            getDriverAccountInfo(true);

        } else if (event.isMatching("RefreshDriverAccount_verift")) {
            if (this != null && !this.isFinishing())
                DialogManager.getInstance().showExceptionDialog(this, getString(R.string.push_verified_driver_dialog));
            getDriverAccountInfo(true);

        } else if (event.isMatching("ERROR_INVALID_SESSION")) {
            ApiManager.getInstance().errHandleDriverInvalidSession(this);

        } else if (event.isMatching("notification")) {
            // Reads the message here; the title is turned into a string by concatenation when the
            // dialog is built.
            String message = (String) event.get("message");

            if (this != null && !this.isFinishing()) {
                DialogManager.getInstance().getDialog(this, "" + event.get("title"), message, getString(R.string.confirm), new CustomDialog.DialogOnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, "", null).show();
            }

        } else if (event.isMatching("orderCancel2finishActivity")) {
            //订单被取消，打开订单详情
            Bundle bundle = new Bundle();

            // The detail screen reads the order from the "order_id" extra, which is filled from
            // the event's "orderId" value.
            bundle.putString("order_id", (String) event.get("orderId"));

            Intent intent = new Intent(HomeActivity.this, HistoryDetailActivity.class).putExtras(bundle);
            startActivity(intent);

            //如果不是静音  播放提示音
            if (Singleton.getInstance().prefGetIsPushNoiseNotify())
                MusicManager.getInstance().playRaw(R.raw.order_cancel);

        } else if (event.isMatching("ordercomplete2detailfragment")) {

            Bundle bundle = new Bundle();

            // Opens the same detail screen as on cancel, but plays no sound.
            bundle.putString("order_id", (String) event.get("orderId"));

            Intent intent = new Intent(HomeActivity.this, HistoryDetailActivity.class).putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
