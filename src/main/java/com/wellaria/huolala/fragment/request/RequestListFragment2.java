/*
 * Drives the driver's order-request screen: a swipe-refreshable list of orders, a web page shown
 * when that list is empty, an on/off-duty toggle, a sort spinner, deposit/member banners and a
 * location chip that reverse-geocodes the current position. AllOrderPresenter does the server work
 * and calls back through the IRequestOrderListView methods (showOnDutyUi, showOffDutyUi, loadUrl
 * and the getters), while EventBus BundledEvents arriving in onEvent cover push orders, account
 * downloads, addresses and home-activity resume/pause. State that these paths share includes
 * isReport, which pairs the start and stop of LBSReportService, pushFlag and orderId, which tell
 * the presenter why a list fetch was made, and timeStamp, which ties an address result to the
 * click that asked for it. Views exist only between onCreateView and onDestroyView, and onResume
 * must run before loadUrl, because it sets tempUrl.
 */
package com.wellaria.huolala.fragment.request;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.wellaria.huolala.Presenter.AllOrderPresenter;
import com.wellaria.huolala.adapter.RequestListAdapter2;
import com.wellaria.huolala.admin.AdminManager;
import com.wellaria.huolala.api.ApiManager2;
import com.wellaria.huolala.customview.MyWebView;
import com.wellaria.huolala.driver.MainApp;
import com.wellaria.huolala.driver.MemberServiceActivity;
import com.wellaria.huolala.driver.PayDepostActivity;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.fragment.BaseFragment;
import com.wellaria.huolala.lalamoveview.ExtensibleView;
import com.wellaria.huolala.lalamoveview.dialog.CustomDialog;
import com.wellaria.huolala.objectmanager.DriverAccountManager;
import com.wellaria.huolala.service.LBSReportService;
import com.wellaria.huolala.utils.Converter;
import com.wellaria.huolala.utils.DeviceInfoManager;
import com.wellaria.huolala.utils.DialogManager;
import com.wellaria.huolala.utils.EventBusManager;
import com.wellaria.huolala.utils.PositionUtil;
import com.wellaria.huolala.utils.UiManager;
import com.wellaria.huolala.utils.WebViewUtil;
import com.wellaria.huolala.utils.china.BaiduManager;
import com.wellaria.huolala.utils.china.PushServiceManager;
import com.wellaria.huolala.view.IRequestOrderListView;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class RequestListFragment2 extends BaseFragment implements View.OnClickListener, IRequestOrderListView {
    /**
     * Application-wide context used to start and stop LBSReportService and the push service and to
     * read strings, independent of whether the fragment is currently attached.
     */
    private Context context = MainApp.getInstance();
    /**
     * True once startService has asked LBSReportService to run; startService and StopService flip
     * it before acting, so repeated calls in the same state do nothing.
     */
    private boolean isReport = false;
    private static final int REQUESTCODE = 2016;
    /**
     * 60 * 1000 ms, so loadUrl reloads an unchanged URL only after more than one minute.
     */
    private static long MAXWEBCACHETIME = 60 * 1000;
    /**
     * Built in initListView during onViewCreated; the presenter callbacks and event handlers below
     * dereference it without a null check, so they assume the view has been set up.
     */
    private RequestListAdapter2 requestListAdapter;

    /**
     * The annotated fields below are assigned by the view injector and set back to null by
     * ButterKnife.reset; they are package-private so that assignment can reach them.
     */
    @InjectView(R.id.close_banner)
    ImageView closeBanner;
    @InjectView(R.id.rl_banner)
    RelativeLayout rlBanner;
    @InjectView(R.id.rl_member)
    RelativeLayout rlMember;
    @InjectView(R.id.rl_deposit)
    RelativeLayout rlDeposit;
    @InjectView(R.id.no_order_webview)
    MyWebView noOrderWebview;
    @InjectView(R.id.listViewRequest)
    ListView listViewRequest;
    @InjectView(R.id.srlRequest)
    SwipeRefreshLayout srlRequest;
    @InjectView(R.id.extend_view)
    ExtensibleView extendView;
    @InjectView(R.id.rlBase)
    RelativeLayout rlBase;
    @InjectView(R.id.rlTakeOrderHint)
    RelativeLayout rlTakeOrderHint;
    @InjectView(R.id.tvOffDutyLine1)
    TextView tvOffDutyLine1;
    @InjectView(R.id.rlOffDuty)
    RelativeLayout rlOffDuty;
        @InjectView(R.id.tbOnDuty)
    ToggleButton tbOnDuty;
    @InjectView(R.id.spinnerSort)
    Spinner spinnerSort;
    @InjectView(R.id.llSpinnerCover)
    LinearLayout llSpinnerCover;
    @InjectView(R.id.rlSpinner)
    RelativeLayout rlSpinner;
    @InjectView(R.id.deposit_banner_msg)
    TextView depositBannerMsg;
    @InjectView(R.id.member_banner_msg)
    TextView memberBannerMsg;
    /**
     * Created with this fragment as its view during field initialization, so the presenter exists
     * before onCreate and before any view is bound.
     */
    private AllOrderPresenter presenter = new AllOrderPresenter(this);
    /**
     * Set to true when a deposit_paysuccess event arrives.
     */
    private boolean isPay=false;
    /**
     * Registers for events before any view exists, which is why onEvent first checks whether
     * listViewRequest is bound; then starts location reporting right away.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusManager.getInstance().register(this);
        startService();
    }
    /**
     * Built once and reused, so StopService stops the same component that startService started.
     */
    private Intent intentService;
    /**
     * Acts only when not yet reporting: the flag is set first, then the service is started with
     * the application context; getActivity() is only used to build the Intent, the first time.
     */
    public void startService(){
        if(!isReport){
            isReport=!isReport;
            if(intentService==null){
                intentService=new Intent(getActivity(), LBSReportService.class);
            }
            context.startService(intentService);
        }
    }
    /**
     * Mirror of startService: it does nothing unless reporting is on, and it clears the flag even
     * when no Intent was ever built.
     */
    public void StopService(){
        if(isReport){
            isReport=!isReport;
            if(intentService!=null){
                context.stopService(intentService);
            }
        }
    }
    /**
     * Emptying tempUrl and zeroing lastUpdate make the next loadUrl call load its page even if the
     * URL matches the one already shown; the spinner disabled in onPause is enabled again here
     * whatever the duty state.
     */
    @Override
    public void onResume() {
        super.onResume();
        tempUrl = "";
        lastUpdate = 0;
        if (!spinnerSort.isEnabled()) {
            spinnerSort.setEnabled(true);
        }
    }
    /**
     * Disables sort selection while the fragment is paused, so no selection callback changes the
     * adapter's mode in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (spinnerSort.isEnabled()) {
            spinnerSort.setEnabled(false);
        }
    }
    /**
     * Injects the view fields before returning, and fetches the LocationManager that
     * initLocationButton reads later in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_request_list, container, false);
        ButterKnife.inject(this, view);

        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        return view;
    }

    /**
     * The order matters: initListView must run before initWorkState and initPageDefault, because
     * presenter callbacks and switchBetweenListViewAndOffDutyPage use requestListAdapter; the
     * listeners at the end are set once all views are configured.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initWebView();
        isShowDepositView();
        initListView();
        initSwipeRefreshLayout();
        initWorkState(presenter.isOnDuty());
        initSpinners();
        initTbOnDuty();
        initPageDefault(presenter.isOnDuty());

        uploadLocation(); //上报司机当前位置
        closeBanner.setOnClickListener(this);
        rlDeposit.setOnClickListener(this);
        rlMember.setOnClickListener(this);
    }

    /**
     * Sets up the web page shown when no orders are listed: it adds the JS bridge named
     * phoneInterface, replaces load errors with an inline message page, and decides which links
     * stay inside the view.
     */
    private void initWebView() {
        WebViewUtil.addGps(noOrderWebview);
        noOrderWebview.getSettings().setSupportZoom(false);
        noOrderWebview.setFocusable(true);
        noOrderWebview.requestFocus();
        noOrderWebview.setFocusableInTouchMode(true);
        noOrderWebview.addJavascriptInterface(new JavaScriptInterface(), "phoneInterface");
        noOrderWebview.setWebViewClient(new WebViewClient() {
            // Swaps the failed page for a small centred-text body loaded from a string, with a
            // null base URL, so the user never sees the WebView's own error page.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                String temp="<body style=\"position:fixed;left:0;top:0;bottom:0;right:0\">\n" +
                        "\t<div style=\"width:100%;text-align:center;position:relative;height:100%\">\n" +
                        "\t\t<div style=\"width:100%;position:absolute;top:50%;height:0;overflow:visible;margin-top:-0.5em\">订单马上到:)!</div>\n" +
                        "\t</div>\n" +
                        "</body>";
                view.loadDataWithBaseURL(null, temp, "text/html", "utf-8", null);
            }
            // Links whose host matches pageHost, compared case-insensitively, reload inside this
            // view. Any other link, including one with no host such as a tel: URI (its host parses
            // to null), is handed to an external app. If no app handles it, nothing happens.
            // Returning true means the WebView never navigates on its own.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String host = Uri.parse(url).getHost();
                if (host != null && host.equalsIgnoreCase(pageHost)) {
                    view.loadUrl(url);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // NEW_TASK lets the view's context start the activity even if that context
                        // is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
                return true;
            }
        });
    }

    /**
     * Shows the deposit row when an account is loaded and its pay_deposit is non-zero; with no
     * account, or a zero value, the row keeps whatever visibility it already has.
     */
    private void isShowDepositView() {
        rlDeposit.setOnClickListener(this);
        if (DriverAccountManager.getInstance().getDriverAccount() != null) {
            int pay_deposit = DriverAccountManager.getInstance().getDriverAccount().pay_deposit;

            if (pay_deposit != 0) {
                rlDeposit.setVisibility(View.VISIBLE);


            }
        }
    }

    /**
     * The adapter starts with no data and is seeded with the last known Baidu location; rows
     * arrive later through presenter.getOrderList.
     */
    private void initListView() {
        requestListAdapter = new RequestListAdapter2(null, getActivity(), listViewRequest);
        requestListAdapter.setCurrentLocation(BaiduManager.newInstance(getActivity()).getLastKnownLocation());
        listViewRequest.setAdapter(requestListAdapter);
    }

    private void initSwipeRefreshLayout() {
        srlRequest.setColorSchemeColors(
                getResources().getColor(R.color.easyvan_orange),
                getResources().getColor(R.color.easyvan_yellow)
        );


        // A manual pull clears pushFlag first, so the presenter does not see the flag left by an
        // earlier push event.
        srlRequest.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MobclickAgent.onEvent(getActivity(), "refreshOrder");
                pushFlag = "";
                presenter.getOrderList(BaiduManager.newInstance(getActivity()).getLastKnownLocation());
            }
        });

    }

    /**
     * On duty: makes sure reporting is running, starts the GeTui push service and asks the server
     * to confirm on-duty; off duty: sends requestOffDuty with false, the same flag showOffDutyUi
     * uses to defer the toggle change until after its animation.
     */
    private void initWorkState(boolean isOnDuty) {
        if (isOnDuty) {
            if(!isReport){
                startService();
            }
            PushServiceManager.newInstance().startGeTuiPushService(context);
            presenter.requestOnDuty();
        } else {
            presenter.requestOffDuty(false);
        }
    }

    private void initSpinners() {
        // The cover layout sits over the spinner while it is disabled; its clicks reach onClick,
        // which offers to go on duty.
        llSpinnerCover.setOnClickListener(this);
        spinnerSort.getBackground().setColorFilter(Color.parseColor("#444444"), PorterDuff.Mode.SRC_ATOP);

        int currentApiVersion = DeviceInfoManager.getInstance().getAndroidApiLevel();
        // Only on API levels 16 to 20 is the drop-down pulled up by 30 dp.
        if (currentApiVersion >= 16 && currentApiVersion < 21)
            spinnerSort.setDropDownVerticalOffset(-Converter.getInstance().dpToPx(30));


        String[] repeatSpinnerContent = getActivity().getResources().getStringArray(R.array.spinner);
        ArrayAdapter repeaterspinneradapter = new ArrayAdapter(getActivity(), R.layout.spinner_center_textview, repeatSpinnerContent);
        repeaterspinneradapter.setDropDownViewResource(R.layout.spinner_inside_textview);
        spinnerSort.setAdapter(repeaterspinneradapter);
        spinnerSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Positions 0, 1 and 2 map to sort modes with the same numbers, and only 1 and 2 log
            // an analytics event; any other position leaves selectMode at 0.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                int selectMode = 0;
                switch (i) {
                    case 0:
                        selectMode = 0;
                        break;
                    case 1:
                        selectMode = 1;
                        MobclickAgent.onEvent(getActivity(), "nearSort");
                        break;
                    case 2:
                        selectMode = 2;
                        MobclickAgent.onEvent(getActivity(), "timeSort");
                        break;
                }

                requestListAdapter.setFilterAndSortMode(selectMode);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Time of the last ACTION_DOWN on the duty toggle, used to debounce presses.
     */
    private long toggleOnTouchTimeStamp;

    private void initTbOnDuty() {
        // Returning true for every event keeps the ToggleButton from toggling itself; its checked
        // state changes only through setChecked here and in the presenter callbacks. A press less
        // than 1000 ms after the previous one only shows a loading toast, and it also restarts the
        // window. For example, presses at 0, 600 and 1500 ms: the first acts, the second is
        // rejected and moves the stamp to 600, and the third is 900 ms later, so it is also
        // rejected.
        tbOnDuty.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if ((System.currentTimeMillis() - toggleOnTouchTimeStamp) < 1000) {
                        Toast.makeText(getActivity(), context.getString(R.string.general_api_loading), Toast.LENGTH_SHORT).show();
                        toggleOnTouchTimeStamp = System.currentTimeMillis();
                    } else {
                        toggleOnTouchTimeStamp = System.currentTimeMillis();
                        // Runs 100 ms after the press on the main looper and reads the current
                        // checked state. Unchecked means try to go on duty, which checks GPS
                        // first. Checked means uncheck at once and ask for off-duty with true, so
                        // showOffDutyUi updates the toggle and spinner before its animation.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                HashMap<String, String> map = new HashMap<String, String>();
                                boolean currentChecked = tbOnDuty.isChecked();
                                if (!currentChecked) {
                                    reportOnDutyAndProcess();
                                    map.put("isWorking", "true");
                                } else {
                                    tbOnDuty.setChecked(false);
                                    presenter.requestOffDuty(true);
                                    map.put("isWorking", "false");
                                }
                                MobclickAgent.onEvent(getActivity(), "workingOrRest", map);

                            }
                        }, 100);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Only the GPS provider counts here, unlike the location chip, which also accepts the network
     * provider; without GPS the driver gets the settings prompt and the toggle stays unchecked.
     */
    private void reportOnDutyAndProcess() {
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        //获取GPS信息
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gps) {
            showGPSAlertDialog();
        } else {
            driverWroking();
        }
    }

    /**
     * The positive button tries the location-source settings screen and falls back to general
     * settings if that is missing. Both are launched through the activity's startActivityForResult
     * with REQUESTCODE, so any result goes to the activity, not this fragment. Either button
     * dismisses the dialog.
     */
    private void showGPSAlertDialog() {
        DialogManager.getInstance().getAlertDialog(getActivity(), "请打开GPS", "去设置", new CustomDialog.DialogOnClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getActivity().startActivityForResult(intent, REQUESTCODE);
                } catch (ActivityNotFoundException ex) {
                    intent.setAction(Settings.ACTION_SETTINGS);
                    try {
                        getActivity().startActivityForResult(intent, REQUESTCODE);
                    } catch (Exception e) {
                    }
                }
                dialog.dismiss();
            }
        }, "取消", new CustomDialog.DialogOnClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Checks the toggle before the server answers; showOnDutyUi sets it again when the presenter
     * succeeds.
     */
    private void driverWroking() {
        tbOnDuty.setChecked(true);
        presenter.requestOnDuty();
    }

    /**
     * A tap on the spinner cover shows the go-on-duty snackbar only while off duty and only if no
     * snackbar is already showing, so repeated taps do not stack snackbars.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_deposit:
                Intent intent = new Intent(getActivity(), PayDepostActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_member:
                Intent intent1 = new Intent(getActivity(), MemberServiceActivity.class);
                startActivity(intent1);
                break;
            case R.id.llSpinnerCover:
                if (!presenter.isOnDuty() && !(SnackbarManager.getCurrentSnackbar() != null && SnackbarManager.getCurrentSnackbar().isShowing()))
                    SnackbarManager.show(getSnackbar());
                break;
        }
    }

    /**
     * Unregisters from events, clears view fields and stops reporting; StopService does nothing if
     * reporting is already off.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
        ButterKnife.reset(this);
        StopService();
    }

    /**
     * Static, so the value is shared by every instance of this fragment and survives any one
     * instance.
     */
    private static String pushFlag;

    /**
     * Writes the static field through this; the presenter reads it back via getPushFlag.
     */
    @Override
    public void setPushFlage(String pushFlage) {
        this.pushFlag = pushFlage;
    }

    @Override
    public Activity getHomeActivity() {
        return getActivity();
    }

    /**
     * With changeSpinnerBarItemsImmediately true, the toggle and spinner switch off before the
     * animation; otherwise processOffDutyUIChangeAfterAnim does it once the animation ends. An
     * empty list fades rlBase out in 200 ms; a non-empty one slides it right by the screen width,
     * so the rows visibly leave.
     */
    @Override
    public void showOffDutyUi(final boolean changeSpinnerBarItemsImmediately) {
        rlTakeOrderHint.setVisibility(View.INVISIBLE);
        if (changeSpinnerBarItemsImmediately) {
            tbOnDuty.setChecked(false);
            setSpinnersEnabled(false);
        }

        if (requestListAdapter.isEmpty()) {
            UiManager.getInstance().fadeOutView(rlBase, 200, new UiManager.Listener() {
                @Override
                public void onComplete() {
                    processOffDutyUIChangeAfterAnim(changeSpinnerBarItemsImmediately);
                }
            });
        } else {
            UiManager.getInstance().slideHorizontal(rlBase, 0, DeviceInfoManager.getInstance().getScreenSize().x, 200, 1, 0, new UiManager.Listener() {
                @Override
                public void onComplete() {
                    processOffDutyUIChangeAfterAnim(changeSpinnerBarItemsImmediately);
                }
            });
        }
    }

    /**
     * Turns the toggle and spinner on and starts a fresh, untagged list fetch at once, then fades
     * the off-duty panel out; the rest waits for the fade to complete.
     */
    @Override
    public void showOnDutyUi() {
        tbOnDuty.setChecked(true);
        setSpinnersEnabled(true);
        pushFlag = "";
        presenter.getOrderList(BaiduManager.newInstance(getActivity()).getLastKnownLocation());
        UiManager.getInstance().fadeOutView(rlOffDuty, 200, new UiManager.Listener() {
            @Override
            public void onComplete() {
                // The fade completes asynchronously, so the fragment may have been removed
                // meanwhile; touching views or the adapter is skipped in that case.
                if (!isRemoving() && isAdded()) {
                    requestListAdapter.setOnDutyAndNotifyDataSetChanged(true);
                    updateVisibilityOfNoRequestText();
                    if(!isReport){
                        startService();
                    }
                    PushServiceManager.newInstance().startGeTuiPushService(context);

                    // The go-on-duty snackbar no longer applies once on duty, so it is dismissed
                    // if showing.
                    if (SnackbarManager.getCurrentSnackbar() != null && SnackbarManager.getCurrentSnackbar().isShowing())
                        SnackbarManager.getCurrentSnackbar().dismiss();

                    // Mirror of showOffDutyUi: an empty list fades rlBase in, a non-empty one
                    // slides it back from the screen width to 0.
                    if (requestListAdapter.isEmpty()) {
                        rlBase.setVisibility(View.VISIBLE);
                        UiManager.getInstance().fadeInView(rlBase, 200, null);
                    } else {
                        UiManager.getInstance().slideHorizontal(rlBase, DeviceInfoManager.getInstance().getScreenSize().x, 0, 200, 1, 1, null);
                    }
                }
            }
        });
    }


    @Override
    public ToggleButton getToggleButton() {
        return tbOnDuty;
    }


    @Override
    public RequestListAdapter2 getAdapter() {
        return this.requestListAdapter;
    }
    @Override
    public String getPushFlag() {
        return pushFlag;
    }
    /**
     * Order id from the last onPushOrderNew or onPushOrderNewFav event, or null if none has
     * arrived.
     */
    @Override
    public String getOrderId() {
        return orderId;
    }
    @Override
    public SwipeRefreshLayout getSwipeRefresh() {
        return srlRequest;
    }

    /**
     * lastUpdate, tempUrl and pageHost form loadUrl's small cache; pageHost also decides which
     * links shouldOverrideUrlLoading keeps inside the WebView.
     */
    private long lastUpdate;
    private String tempUrl;
    private String pageHost;
    /**
     * Loads the page when the URL differs from the last one, or when the same URL was last loaded
     * more than MAXWEBCACHETIME ago. For example, the same URL requested at 0 s loads, at 30 s is
     * skipped and at 61 s loads again. tempUrl must be non-null, which onResume ensures by setting
     * it to an empty string.
     */
    @Override
    public void loadUrl(String url) {
        if (tempUrl.equals("") || !tempUrl.equals(url)) {
            lastUpdate = System.currentTimeMillis();
            pageHost = Uri.parse(url).getHost();
            noOrderWebview.loadUrl(url);
            tempUrl = url;
        } else {
            if (System.currentTimeMillis() - lastUpdate > MAXWEBCACHETIME) {
                lastUpdate = System.currentTimeMillis();
                pageHost = Uri.parse(url).getHost();
                noOrderWebview.loadUrl(url);
                tempUrl = url;
            }
        }
    }

    /**
     * Enabled: the normal tint, spinner on and cover hidden. Disabled: a lighter tint, spinner off
     * and cover shown, so taps land on llSpinnerCover instead of the spinner.
     */
    private void setSpinnersEnabled(boolean enabled) {
        if (enabled == true) {
            spinnerSort.getBackground().setColorFilter(Color.parseColor("#444444"), PorterDuff.Mode.SRC_ATOP);
            spinnerSort.setEnabled(enabled);
            llSpinnerCover.setVisibility(View.GONE);
        } else {
            spinnerSort.getBackground().setColorFilter(Color.parseColor("#8E8E8E"), PorterDuff.Mode.SRC_ATOP);
            spinnerSort.setEnabled(enabled);
            llSpinnerCover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Assigned in onCreateView; used by initLocationButton and its click listener.
     */
    private LocationManager locationManager;

    /**
     * Drops everything queued on handler, including the once-a-second list refresh and the delayed
     * chip-collapse runnables, so none of them touches views after they are released.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
        ButterKnife.reset(this);
    }

    final class JavaScriptInterface {


        /**
         * Opens the dialer pre-filled with the given number (ACTION_DIAL, so no call is placed)
         * and logs an analytics event.
         */
        @JavascriptInterface
        public void setPhoneNumber(String phoneNumber) {
            MobclickAgent.onEvent(getActivity(), "orderHallCallPhone");
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Builds a new snackbar on each call; its action dismisses the current snackbar and runs the
     * same GPS-checked on-duty path as the toggle.
     */
    public Snackbar getSnackbar() {
        Snackbar snackBar = Snackbar.with(getActivity())
                .text("请先切换到工作中状态。")
                .actionLabel("上班")
                .actionColor(getActivity().getResources().getColor(R.color.easyvan_orange))
                .actionListener(new ActionClickListener() {
                    @Override
                    public void onActionClicked(Snackbar snackbar) {
                        SnackbarManager.dismiss();
                        reportOnDutyAndProcess();
                    }
                });
        return snackBar;
    }

    /**
     * Finishes the off-duty switch after the exit animation. It switches the toggle and spinner
     * off if showOffDutyUi did not already, hides rlBase and tells the adapter it is off duty. It
     * then stops reporting and the push service, and fades in the off-duty panel and, after that,
     * the take-order hint.
     */
    private void processOffDutyUIChangeAfterAnim(boolean changeSpinnerBarItemsImmediately) {
        if (!changeSpinnerBarItemsImmediately) {
            tbOnDuty.setChecked(false);
            setSpinnersEnabled(false);
        }
        rlBase.setVisibility(View.GONE);
        requestListAdapter.setOnDutyAndNotifyDataSetChanged(false);
        updateVisibilityOfNoRequestText();
        if(isReport){
            StopService();
        }
        PushServiceManager.newInstance().stopGeTuiPushService(context);
        UiManager.getInstance().fadeInView(rlOffDuty, 200, new UiManager.Listener() {
            @Override
            public void onComplete() {
                UiManager.getInstance().fadeInView(rlTakeOrderHint, 200, null);
            }
        });
    }

    /**
     * Shows the web page exactly when the adapter is empty. isShown also checks ancestors, so
     * while rlBase is hidden this just re-applies the same visibility.
     */
    private void updateVisibilityOfNoRequestText() {
        if (requestListAdapter.isEmpty()) {
            if (!noOrderWebview.isShown())
                noOrderWebview.setVisibility(View.VISIBLE);
        } else {
            if (noOrderWebview.isShown())
                noOrderWebview.setVisibility(View.GONE);
        }
    }

    /**
     * Time of the last accepted location-chip click; it also serves as the token that address
     * results carry back in onAddressAchieved.
     */
    private long timeStamp = 0;

    /**
     * Sets the first screen state from the presenter's duty flag without animation, then wires the
     * location chip.
     */
    private void initPageDefault(final boolean isOnDuty) {
        tbOnDuty.setChecked(isOnDuty);
        setSpinnersEnabled(isOnDuty);
        switchBetweenListViewAndOffDutyPage(isOnDuty);
        initLocationButton();
    }

    /**
     * INVISIBLE rather than GONE keeps both panels' layout space, so the later fades and slides
     * start from laid-out positions.
     */
    private void switchBetweenListViewAndOffDutyPage(boolean isOnDuty) {
        if (isOnDuty) {
            rlBase.setVisibility(View.VISIBLE);
            rlOffDuty.setVisibility(View.INVISIBLE);
            requestListAdapter.setOnDutyAndNotifyDataSetChanged(isOnDuty);
            updateVisibilityOfNoRequestText();
        } else {
            rlBase.setVisibility(View.INVISIBLE);
            rlOffDuty.setVisibility(View.VISIBLE);
            requestListAdapter.setOnDutyAndNotifyDataSetChanged(isOnDuty);
            rlTakeOrderHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bound to the looper of the thread that creates the fragment; it runs the delayed chip
     * collapse and the once-a-second list refresh, and onDestroyView clears it.
     */
    private Handler handler = new Handler();

    /**
     * If neither the GPS nor the network provider is on, the chip expands with a not-enabled
     * message after 3 s. Clicks less than 500 ms after the last accepted one are ignored, although
     * the analytics event is still logged; for example, clicks at 0, 300 and 600 ms act at 0 and
     * 600.
     */
    private void initLocationButton() {
        extendView.setLeftIcon(R.drawable.ic_gps);
        boolean isGPSEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                | locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!isGPSEnable) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    extendView.setRightText(context.getString(R.string.gps_no_open));
                    extendView.getLonger(false);
                }
            }, 3000);
        }
        extendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "location");
                if ((System.currentTimeMillis() - timeStamp) >= 500) {
                    timeStamp = System.currentTimeMillis();
                } else {
                    return;
                }
                // With neither provider on, the click offers the settings screen and expands the
                // chip with the not-enabled text if it is not already expanded.
                if ((!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) && (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
                    DialogManager.getInstance().getAlertDialog(getActivity(), context.getString(R.string.open_gps_hint),
                            context.getString(R.string.open), new CustomDialog.DialogOnClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    openGPS();
                                    extendView.getShorter();
                                }
                            }, context.getString(R.string.no_thanks), new CustomDialog.DialogOnClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                    if (!extendView.isLong()) {
                        extendView.setRightText(context.getString(R.string.gps_no_open));
                        extendView.getLonger(false);
                    }
                } else {
                    // With a provider on, a click on an expanded chip cancels and collapses it. A
                    // click on a collapsed chip shows a loading text and starts reverse geocoding
                    // when a location is known, or shows a failure text when it is not, then
                    // expands the chip either way.
                    if (extendView.isLong()) {
                        extendView.cancel();
                        extendView.getShorter();
                    } else {
                        LatLng latLng;

                        if (BaiduManager.newInstance(getActivity()).getGcj02_Location() != null) {
                            extendView.setRightText(context.getString(R.string.getting_location));
                            latLng = BaiduManager.newInstance(getActivity()).getGcj02_Location();
                            showLocationInfo(latLng);
                        } else {
                            extendView.setRightText("获取地址信息失败");
                        }
                        extendView.getLonger(false);
                    }
                }
            }
        });
    }

    /**
     * Converts the coordinate with PositionUtil.commonCoordinateConverter and asks a new GeoCoder
     * for a reverse lookup; that GeoCoder is destroyed inside its own result callback, so each
     * request cleans up after itself.
     */
    private void showLocationInfo(LatLng latLng) {
        if (latLng == null) {
            extendView.setRightText("定位信息加载失败");
        } else {
            {
                LatLng ll = PositionUtil.commonCoordinateConverter(latLng);
                final GeoCoder mSearch = GeoCoder.newInstance();
                mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    // 发送反Geo请求，在监听事件onGetReverseGeoCodeResult中获取poi信息。
                    String tempAddress;

                    public void onGetGeoCodeResult(GeoCodeResult result) {
                    }

                    // Prefers the first POI, as address followed by name, and falls back to the
                    // result's formatted address. A null result shows a failure text and leaves
                    // tempAddress at its initial null, which is then saved and posted like any
                    // other value.
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                        if (result != null) {
                            if (result.getPoiList() != null && result.getPoiList().size() > 0 ) {
                                PoiInfo poiInfo = result.getPoiList().get(0);
                                tempAddress = poiInfo.address + poiInfo.name;
                                extendView.setRightText(poiInfo.address + poiInfo.name);
                            } else {
                                extendView.setRightText(result.getAddress());
                                tempAddress = result.getAddress();
                            }
                            if (AdminManager.getInstance().isDev()) {
                                Toast.makeText(getActivity(), "by net " + tempAddress, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            extendView.setRightText("定位信息加载失败");
                        }
                        // timeStamp is read when the result arrives, not at click time, so a newer
                        // accepted click before the answer makes the posted token match that newer
                        // click.
                        saveAddressAndPostEvent(tempAddress, timeStamp);
                        mSearch.destroy();
                    }
                });
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
            }

        }
    }

    /**
     * Resolves the settings Intent first and shows a toast instead when no activity can handle it,
     * so startActivity is never called with an unresolvable Intent.
     */
    private void openGPS() {
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            getActivity().startActivity(intent);
        } else {
            Toast.makeText(getActivity(), context.getString(R.string.open_gps_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * commit() writes the address to the default preferences synchronously. The posted event also
     * comes back to this fragment's onEvent, and to any other subscriber, carrying the timestamp
     * used to decide whether the chip collapses.
     */
    private void saveAddressAndPostEvent(String tempAddress, long tempTimestamp) {
        PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).edit().putString("prefs_address", tempAddress).commit();
        EventBusManager.BundledEvent event = new EventBusManager.BundledEvent("onAddressAchieved");
        event.put("timestamp", tempTimestamp);
        EventBusManager.getInstance().post(event);
    }

    /**
     * Sends one location sample when a Baidu fix exists: the fix is converted with
     * PositionUtil.gcj_To_Gps84, then latitude, longitude and speed go to
     * ApiManager2.vanUploadLocation; with no fix, or no converted point, nothing is sent.
     */
    private void uploadLocation() {
        BDLocation bdLocation = BaiduManager.newInstance(getActivity()).getBDLocation();
        if (bdLocation != null) {
            LatLng latLng = PositionUtil.gcj_To_Gps84(bdLocation.getLatitude(),
                    bdLocation.getLongitude());
            if (latLng != null) {
                ApiManager2.getInstance().vanUploadLocation(latLng.latitude,
                        latLng.longitude,
                        bdLocation.getSpeed());
            }
        }
    }

    /**
     * Banner type 0 hides the whole banner and type 1 shows the deposit row with the message. Any
     * other value shows the member row instead. The account must be loaded, which holds when this
     * runs from DriverAccountDownloadCompleted.
     */
    private void showBanner() {

        int bannerType = DriverAccountManager.getInstance().getDriverAccount().getBanner_type();
        String bannerMsg = DriverAccountManager.getInstance().getDriverAccount().getBanner_msg();
        switch (bannerType) {
            case 0:
                rlBanner.setVisibility(View.GONE);
                break;
            case 1:
                rlDeposit.setVisibility(View.VISIBLE);
                rlMember.setVisibility(View.GONE);
                depositBannerMsg.setText(bannerMsg);
                break;
            default:
                rlDeposit.setVisibility(View.GONE);
                rlMember.setVisibility(View.VISIBLE);
                memberBannerMsg.setText(bannerMsg);
                break;
        }
    }

    /***********************************************************************************************
     * Approach for communication
     **********************************************************************************************/

    private String orderId;
    /**
     * Every event name is tested in turn with separate ifs, not else-ifs. While the views are
     * unbound (listViewRequest null), only stopUploadLocation is handled and every other event is
     * dropped.
     */
    public void onEvent(EventBusManager.BundledEvent event) {
        if (listViewRequest == null) {
            if (event.isMatching("stopUploadLocation")) {
                StopService();
            }
            return;
        }
        // Makes the list and refresh layout visible again if hidden and refetches the orders.
        if (event.isMatching("RefreshDriverAccount_verift")) {
            if (!listViewRequest.isShown()) {
                listViewRequest.setVisibility(View.VISIBLE);
            }
            if (!srlRequest.isShown()) {
                srlRequest.setVisibility(View.VISIBLE);
            }
            presenter.getOrderList(BaiduManager.newInstance(getActivity()).getLastKnownLocation());


        }

        // The flag and order id are stored before the fetch, so the presenter can read why it was
        // triggered through getPushFlag and getOrderId.
        if (event.isMatching("onPushOrderNew")) {
            pushFlag = "onPushOrderNew";
            orderId = (String) event.get("orderId");
            presenter.getOrderList(BaiduManager.newInstance(getActivity()).getLastKnownLocation());
        }
        if (event.isMatching("onPushOrderNewFav")) {
            pushFlag = "onPushOrderNewFav";
            orderId = (String) event.get("orderId");
            presenter.getOrderList(BaiduManager.newInstance(getActivity()).getLastKnownLocation());
        }
        // The four removal events below do the same thing: drop the order from the list and clear
        // its entry in BaiduManager's cache; the local orderId shadows the field, so the push
        // order id is left as it was.
        if (event.isMatching("onPushOrderPickUpByOtherDriver")) {
            String orderId = (String) event.get("orderId");
            requestListAdapter.remove(orderId);
            BaiduManager.newInstance(getActivity()).removeCacheByOrderId(orderId);
        }

        if (event.isMatching("onPushOrderRevokeByUser")) {
            String orderId = (String) event.get("orderId");
            requestListAdapter.remove(orderId);
            BaiduManager.newInstance(getActivity()).removeCacheByOrderId(orderId);
        }

        if (event.isMatching("onPushOrderRevokeByTimeout")) {
            String orderId = (String) event.get("orderId");
            requestListAdapter.remove(orderId);
            BaiduManager.newInstance(getActivity()).removeCacheByOrderId(orderId);
        }

        if (event.isMatching("onVanInterestSucceed")) {
            String orderId = (String) event.get("orderId");
            requestListAdapter.remove(orderId);
            BaiduManager.newInstance(getActivity()).removeCacheByOrderId(orderId);
        }

        if (event.isMatching("onDriverDialStatusChanged")) {
            driverDialStatusChanged(event);
        }
        // Three seconds after an address arrives, the chip collapses only if it is still expanded
        // and no newer click has changed timeStamp since that address was requested.
        if (event.isMatching("onAddressAchieved")) {
            final long tempTimestamp = (long) (event.get("timestamp"));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (extendView.isLong()) {
                        if (tempTimestamp == timeStamp) {
                            extendView.getShorter();
                        }
                    }
                }
            }, 3000);
        }
        // Account data is ready, so the banner can read the banner type and message.
        if (event.isMatching("DriverAccountDownloadCompleted")) {
            showBanner(); //显示广告banner
            onLoadedAccount();
        }
        if (event.isMatching("stopUploadLocation")) {
            StopService();
        }
        // The amount shown is pay_deposit / 100 in integer arithmetic, e.g. 50050 gives 500; the
        // dialog appears only while the activity is present and not finishing.
        if (event.isMatching("deposit_paysuccess")) { //缴纳押金成功
            isPay=true;
            rlBanner.setVisibility(View.GONE);
            if(getActivity()!=null && !getActivity().isFinishing()){
                DialogManager.getInstance().showExceptionDialog(getActivity(),"已成功缴交保证金￥"+
                        DriverAccountManager.getInstance().getDriverAccount().pay_deposit/100);
            }
        }

        // Home activity resume starts the once-a-second list refresh and pause stops it.
        if (event.isMatching("onHomeActivityResume")) {
            EventOnHomeActivityResume(event);
        }
        if (event.isMatching("onHomeActivityPause")) {
            EventOnHomeActivityPause(event);
        }
    }
    /**
     * The currently scheduled refresh runnable, kept so pause can remove exactly it from handler.
     */
    private Runnable updateListEverySecond;
    /**
     * Removes the pending refresh; before the first resume the field is null and there is nothing
     * to remove.
     */
    private void EventOnHomeActivityPause(EventBusManager.BundledEvent event) {
        if(updateListEverySecond!=null){
            handler.removeCallbacks(updateListEverySecond);
        }
    }
    /**
     * Posts the runnable at once and then, on every run, reschedules it 1000 ms later, so it keeps
     * going until pause or onDestroyView removes it.
     */
    private void EventOnHomeActivityResume(EventBusManager.BundledEvent event) {
        handler.post(updateListEverySecond = new Runnable() {
            @Override
            public void run() {
                updateRequestList();
                handler.postDelayed(this,1000);
            }
        });
    }

    /**
     * Re-applies the empty-page visibility and redraws the rows, so any time-dependent content in
     * the list stays current once a second.
     */
    private void updateRequestList() {
        updateVisibilityOfNoRequestText();
        requestListAdapter.notifyDataSetChanged();
    }

    /**
     * Called after the banner update when account data has loaded; it has no body.
     */
    private void onLoadedAccount() {
    }

}
