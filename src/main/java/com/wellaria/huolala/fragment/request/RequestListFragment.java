/*
 * Drives the driver's order-list screen: an on/off duty toggle, a sortable list of open orders
 * fetched from the server, a web page shown when the list is empty, a GPS/address chip, and
 * deposit or member banners. Nearly all outside input arrives through onEvent, which matches bus
 * events by name (location changes, activity resume and pause, order pushes, payments) and hands
 * them to handlers that refresh, prune or restyle the list. Going on duty confirms with
 * OnDutyManager, then starts the location reporter service, the Baidu location SDK and the push
 * service, and animates the off-duty panel away; going off duty reverses this. Server replies come
 * back through a weakly held listener that rebuilds the adapter, may play a sound for a pushed
 * order, and loads the empty-list page. Several fields are static and so shared beyond one
 * instance: the main-thread handler, the converted current location, the push flag and order id,
 * the list and web views, and the URL throttle stamps.
 */
package com.wellaria.huolala.fragment.request;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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
import com.wellaria.huolala.adapter.RequestListAdapter;
import com.wellaria.huolala.admin.AdminManager;
import com.wellaria.huolala.admin.OnDutyManager;
import com.wellaria.huolala.admin.Singleton;
import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.api.ApiManager2;
import com.wellaria.huolala.driver.MainApp;
import com.wellaria.huolala.driver.MemberServiceActivity;
import com.wellaria.huolala.driver.PayDepostActivity;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.fragment.BaseFragment;
import com.wellaria.huolala.holder.RequestListHolder;
import com.wellaria.huolala.lalamoveview.ExtensibleView;
import com.wellaria.huolala.lalamoveview.dialog.CustomDialog;
import com.wellaria.huolala.model.DriverAccount;
import com.wellaria.huolala.object.VanOrder;
import com.wellaria.huolala.objectmanager.DriverAccountManager;
import com.wellaria.huolala.service.LBSReportService;
import com.wellaria.huolala.utils.Converter;
import com.wellaria.huolala.utils.DeviceInfoManager;
import com.wellaria.huolala.utils.DialogManager;
import com.wellaria.huolala.utils.EventBusManager;
import com.wellaria.huolala.utils.MusicManager;
import com.wellaria.huolala.utils.PositionUtil;
import com.wellaria.huolala.utils.UiManager;
import com.wellaria.huolala.utils.WebViewUtil;
import com.wellaria.huolala.utils.china.BaiduManager;
import com.wellaria.huolala.utils.china.PushServiceManager;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestListFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Main-thread handler shared by every instance. It runs the once-per-second list repaint and
	 * other delayed UI work; the pause handler and onDestroy remove the repaint runnable from it.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());
	public static String driver_city_id = "-1";

	/**
	 * Request code for the location-settings screen opened from reportOnDutyAndProcess.
	 * onActivityResult retries going on duty when a result with this code comes back.
	 */
	private static final int REQUESTCODE = 2016;
	/**
	 * 1000 * 60 * 5 = 300,000 ms, which is five minutes.
	 */
	private static final long WAKEUP_DELAYED_TIME_MILLIS = 1000*60*5;
	/**
	 * Last position after conversion by gcj_To_Gps84, written by onEvent or
	 * getCurrentLocationInWgs84. It is static, so it outlives the fragment and serves as the list
	 * query's position. Only latitude, longitude and speed are ever set on it.
	 */
	public static BDLocation currentLocation;
	/**
	 * Application context, used for services, strings and the location SDK where an activity may
	 * not be attached.
	 */
	public static Context context = MainApp.getInstance();

	/**
	 * tempUrl, lastUpdate and maxWebCacheTime throttle reloads of the empty-list page: the same
	 * URL is loaded again only after 60,000 ms, which is one minute. onResume and onDestroy reset
	 * the first two so that the next response always loads.
	 */
	private static String tempUrl = "";
	private static long lastUpdate = 0;
	private static long maxWebCacheTime = 60 * 1000;
	/**
	 * Loads the response's "url" into the empty-list web view, unless it equals the last URL
	 * loaded less than maxWebCacheTime ago. Example: the same URL at t=0 and t=30 s is skipped the
	 * second time and reloaded at t=61 s, while a different URL loads at once. A missing "url" key
	 * is caught and only printed.
	 */
	public static void loadNoorderUrl(JSONObject response) {
		try {
			String url =response.getString("url");
			// An empty tempUrl means nothing has been loaded yet, so control falls to the else
			// branch and loads.
			if (!tempUrl.equals("")&&tempUrl.equals(url)) {
				if (System.currentTimeMillis()-lastUpdate>maxWebCacheTime) {
					lastUpdate = System.currentTimeMillis();
					no_orderWebView.loadUrl(url);
					tempUrl = url;
				}
			}else {
				lastUpdate = System.currentTimeMillis();
				no_orderWebView.loadUrl(url);
				tempUrl = url;
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Views bound by ButterKnife.inject in onCreateView. rlOffDuty is the panel shown off duty and
	 * rlBase the panel shown on duty; duty changes swap the two.
	 */
	@InjectView(R.id.rlOffDuty)
	RelativeLayout rlOffDuty;
	@InjectView(R.id.rlBase)
	RelativeLayout rlBase;
	@InjectView(R.id.rlSpinner)
	RelativeLayout rlSpinner;
	@InjectView(R.id.imgvOffDuty)
	ImageView imgvOffDuty;
	@InjectView(R.id.llSpinnerCover)
	LinearLayout llSpinnerCover;
	/**
	 * Pull-to-refresh wrapper. onLoadedAccount hides it for unverified accounts, and the
	 * verification event shows it again.
	 */
	@InjectView(R.id.srlRequest)
	SwipeRefreshLayout srlRequest;

	/**
	 * Sort picker. It is enabled in onResume and disabled in onPause, and it is greyed out with
	 * llSpinnerCover laid over it while off duty, so taps reach the cover instead.
	 */
	@InjectView(R.id.spinnerSort)
	Spinner spinnerSort;
	/**
	 * Duty toggle. Its touch listener consumes every touch, so its checked state changes only
	 * through code.
	 */
	@InjectView(R.id.tbOnDuty)
	ToggleButton tbOnDuty;
	@InjectView(R.id.tvOffDutyLine1)
	TextView tvOffDutyLine1;
	/**
	 * Hint below the off-duty panel. It is hidden when going off duty starts and faded in last.
	 */
	@InjectView(R.id.rlTakeOrderHint)
	RelativeLayout rlTakeOrderHint;
	/**
	 * Banner views; showBanner chooses between the deposit row and the member row from the
	 * account's banner type.
	 */
	@InjectView(R.id.close_banner)
	ImageView closeBanner;

	@InjectView(R.id.rl_member)
	RelativeLayout rlMember;
	@InjectView(R.id.rl_deposit)
	RelativeLayout rlDeposit;
	@InjectView(R.id.rl_banner)
	RelativeLayout rlBanner;
	@InjectView(R.id.deposit_banner_msg)
	TextView depositBannerMsg;
	@InjectView(R.id.member_banner_msg)
	TextView memberBannerMsg;

	/**
	 * Holds the order list and the on-duty flag. It is created in initListView, so event handlers
	 * that use it assume the view has already been created.
	 */
	private RequestListAdapter requestListAdapter;
	private LBSReportService reporter;
	/**
	 * Location upload interval read from preferences in onCreate, defaulting to 151; each list
	 * response stores a new value under the same key.
	 */
	private int reportTime;

	/**
	 * Intent for LBSReportService, built on the first bind and reused to stop the service.
	 */
	private Intent intentService;
	/**
	 * Time of the last accepted or refused press on the duty toggle; presses within 1000 ms of it
	 * only show a loading toast.
	 */
	private long toggleOnTouchTimeStamp;




	/**
	 * Builds, without showing, a snackbar that asks the driver to go on duty first. Its action
	 * dismisses the current snackbar and runs the same on-duty flow as the toggle. It needs an
	 * attached activity to resolve its colour.
	 */
	public Snackbar getSnackbar() {
		Snackbar snackBar = Snackbar
				.with(getActivity())
				.text("请先切换到工作中状态。")
				.actionLabel("上班")
				.actionColor(
						getActivity().getResources().getColor(
								R.color.easyvan_orange))
				.actionListener(new ActionClickListener() {
					@Override
					public void onActionClicked(Snackbar snackbar) {
						SnackbarManager.dismiss();
						reportOnDutyAndProcess();
					}
				});
		return snackBar;
	}

	private static ListView listViewRequest;

	/**
	 * Static web view shown when the list is empty. It is set in onViewCreated, nulled in
	 * onDestroy, and used by the static loadNoorderUrl.
	 */
	private static WebView no_orderWebView;

	private View headView;
	private HashMap<String, String> hashMap;
	/**
	 * pushFlag and orderId record the push event behind the latest refresh and its order id. The
	 * response handler rings only when the refreshed response contains orderId. Resume, on-duty
	 * and pull-to-refresh clear pushFlag first so that those refreshes stay silent.
	 */
	private static String pushFlag;
	private static String orderId;

	public static RequestListFragment newInstance() {
		return new RequestListFragment();
	}

	/**
	 * Self-reposting runnable that repaints the list each second. A new one is created on each
	 * resume and removed on pause and in onDestroy.
	 */
	private Runnable runnableUpdateRequestListEverySecond;

	/**
	 * Location-permission dialog. It is built lazily once and shown again only when it is not
	 * already showing.
	 */
	private CustomDialog alertDialog;

	private boolean isReporterBind = false;

	/**
	 * True while this fragment has started LBSReportService; bind and unbind flip it, so repeated
	 * calls to either are ignored.
	 */
	private boolean isReport = false;

	/**
	 * Expandable GPS/address chip, looked up in onCreateView.
	 */
	ExtensibleView extend_view;
	private LocationManager locationManager;
	/**
	 * Time of the last accepted chip click. It debounces clicks within 500 ms and tags each
	 * address event, so that only the newest event may collapse the chip.
	 */
	private long timeStamp;

	/*** EventBus Handler Start ***/
	private void handleEventOnCurrentLocationChanged(
			EventBusManager.BundledEvent event) {
		((RequestListHolder) requestListAdapter.getHolder())
				.setCurrentLocation(BaiduManager.newInstance(getActivity())
						.getLastKnownLocation());
		// The event itself is not read. Both the holder and the adapter get the Baidu manager's
		// last known location, not the converted currentLocation.
		requestListAdapter.setCurrentLocation(BaiduManager.newInstance(
				getActivity()).getLastKnownLocation());
	}

	/**
	 * Starts the once-per-second repaint and fetches a fresh list. Each resume assigns a new
	 * runnable, so the field tracks only the latest one, which is the one the pause handler
	 * removes.
	 */
	private void handleEventOnHomeActivityResume(
			EventBusManager.BundledEvent event) {
		// mark:
		// 契机一，正常前后台恢复
		handler.post(runnableUpdateRequestListEverySecond = new Runnable() {
			@Override
			public void run() {
				updateRequestList();
				// Reposts itself 1000 ms later, so it keeps running until it is removed from
				// handler.
				handler.postDelayed(this, 1000);
			}
		});

		// 回到前台时的刷新不是由推送触发，不响铃
		pushFlag = "";
		refreshRequestListFromServer();
	}

	/**
	 * Stops the repaint; a null field means no resume has happened yet.
	 */
	private void handleEventOnHomeActivityPause(
			EventBusManager.BundledEvent event) {
		if (runnableUpdateRequestListEverySecond != null)
			handler.removeCallbacks(runnableUpdateRequestListEverySecond);
	}

	/**
	 * onEvent sets pushFlag and orderId before this refresh, so that the response can ring for the
	 * pushed order.
	 */
	private void handleEventOnPushOrderNew(EventBusManager.BundledEvent event) {
		// mark:
		// 契机二，订单推送
		refreshRequestListFromServer();
	}

	private void handleEventOnPushOrderNewFav(EventBusManager.BundledEvent event) {
		// mark:
		// 契机三，收藏的司机推送
		refreshRequestListFromServer();
	}

	/**
	 * Drops the order from the list and from the Baidu manager's per-order cache. The revoke,
	 * timeout and interest-succeeded handlers below do exactly the same for their events.
	 */
	private void handleEventOnPushOrderPickUpByOtherDriver(
			EventBusManager.BundledEvent event) {
		requestListAdapter.remove((String) event.get("orderId"));
		BaiduManager.newInstance(getActivity()).removeCacheByOrderId(
				(String) event.get("orderId"));
	}

	private void handleEventOnPushOrderRevokeByUser(
			EventBusManager.BundledEvent event) {
		requestListAdapter.remove((String) event.get("orderId"));
		BaiduManager.newInstance(getActivity()).removeCacheByOrderId(
				(String) event.get("orderId"));
	}

	private void handleEventOnPushOrderRevokeByTimeout(
			EventBusManager.BundledEvent event) {
		requestListAdapter.remove((String) event.get("orderId"));
		BaiduManager.newInstance(getActivity()).removeCacheByOrderId(
				(String) event.get("orderId"));
	}

	private void handleEventOnVanInterestSucceed(
			EventBusManager.BundledEvent event) {
		requestListAdapter.remove((String) event.get("orderId"));
		BaiduManager.newInstance(getActivity()).removeCacheByOrderId(
				(String) event.get("orderId"));
	}

	/**
	 * Collapses the chip 3000 ms after an address is saved, but only if no later chip click has
	 * replaced timeStamp in the meantime. Example: a click at t=0 posts 0; a click at t=2 s sets
	 * timeStamp to 2000, so the first delayed check finds 0 ≠ 2000 and does nothing.
	 */
	private void handlerEventOnAddressAchieved(
			final EventBusManager.BundledEvent event) {
		// The cast unboxes the Long that saveAddressAndPostEvent stored in the event.
		final long tempTimestamp = (long) event.get("timestamp");
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (extend_view != null) {
					if (extend_view.isLong()
							&& tempTimestamp == RequestListFragment.this.timeStamp)
						extend_view.getShorter();
				}
			}
		}, 3000);
	}

	/**
	 * Single entry point for bus events. Names are tested in order and only the first match runs.
	 * Handlers touch views, so registration is confined to the span from onCreateView to
	 * onDestroyView.
	 */
	public void onEvent(EventBusManager.BundledEvent event) {
		// 当前位置变化事件
		if (event.isMatching("onCurrentLocationChanged")) {
			BDLocation bdLocation = (BDLocation) event.get("location");
			// The incoming position is converted with gcj_To_Gps84 and copied into the shared
			// currentLocation, which is reused rather than replaced once it exists.
			LatLng latLng = PositionUtil.gcj_To_Gps84(bdLocation.getLatitude(),
					bdLocation.getLongitude());
			if (currentLocation == null) {
				currentLocation = new BDLocation();
			}
			currentLocation.setSpeed(bdLocation.getSpeed());
			currentLocation.setLatitude(latLng.latitude);
			currentLocation.setLongitude(latLng.longitude);
			handleEventOnCurrentLocationChanged(event);
		} else if (event.isMatching("RefreshDriverAccount_verift")) {
			// Account verification shows the list that onLoadedAccount hid and fetches it again.
			srlRequest.setVisibility(View.VISIBLE);
			refreshRequestListFromServer();
		} else if (event.isMatching("onHomeActivityResume")) {
			handleEventOnHomeActivityResume(event);
		} else if (event.isMatching("onHomeActivityPause")) {
			handleEventOnHomeActivityPause(event);
		} else if (event.isMatching("onPushOrderNew")) {
			// The flag and the id are recorded before refreshing, so the response handler can ring
			// for this order.
			pushFlag = "onPushOrderNew";
			orderId = (String) event.get("orderId");
			handleEventOnPushOrderNew(event);
		} else if (event.isMatching("onPushOrderNewFav")) {
			pushFlag = "onPushOrderNewFav";
			orderId = (String) event.get("orderId");
			handleEventOnPushOrderNewFav(event);
		} else if (event.isMatching("onPushOrderPickUpByOtherDriver")) {
			handleEventOnPushOrderPickUpByOtherDriver(event);
		} else if (event.isMatching("onPushOrderRevokeByUser")) {
			handleEventOnPushOrderRevokeByUser(event);
		} else if (event.isMatching("onPushOrderRevokeByTimeout")) {
			handleEventOnPushOrderRevokeByTimeout(event);
		} else if (event.isMatching("onVanInterestSucceed")) {
			handleEventOnVanInterestSucceed(event);
		} else if (event.isMatching("onDriverDialStatusChanged")) {
			driverDialStatusChanged(event);
		} else if (event.isMatching("onAddressAchieved")) {
			handlerEventOnAddressAchieved(event);
		} else if (event.isMatching("DriverAccountDownloadCompleted")) {
			// mark:
			// 契机四，司机信息重新从服务器取过来
			showBanner();
			// The banner is updated first, then the verification check that may hide the list.
			onLoadedAccount();
		} else if (event.isMatching("stopUploadLocation")) {
			// Lets another component stop the location reporter service through the bus.
			unBindLocationReporter();
		} else if (event.isMatching("deposit_paysuccess")) {
			// Deposit paid: the banner hides and, if the activity is still alive, a dialog shows
			// pay_deposit divided by 100 (for example, 50000 shows 500).
			rlBanner.setVisibility(View.GONE);
			if (this.getActivity() != null && !this.getActivity().isFinishing()) {
				DialogManager.getInstance().showExceptionDialog(getActivity(),
						"已成功缴交保证金￥" + DriverAccountManager.getInstance().getDriverAccount().pay_deposit/100);
			}
		} else if (event.isMatching("member_paysuccess")) {
			// Member paid: setting banner type 0 makes showBanner hide the banner.
			DriverAccountManager.getInstance()
					.getDriverAccount().setBanner_type(0);
			showBanner();
		}
	}

	/*** EventBus Handler End ***/

	private void onLoadedAccount() {
		DriverAccount account = DriverAccountManager.getInstance()
				.getDriverAccount();

		// Unverified accounts get the list hidden; the RefreshDriverAccount_verift event shows it
		// again.
		if (!account.isVerified()) {
			srlRequest.setVisibility(View.GONE);
			return;
		}
	}

	/**
	 * Observer on the location-providers setting. It is registered in onCreateView and
	 * unregistered in onDestroy, and on each change it moves to the main handler to query the GPS
	 * and network providers.
	 */
	private final ContentObserver gpsMonitor = new ContentObserver(null) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			handler.post(new Runnable() {
				@Override
				public void run() {
					boolean isGPSEnable = false;
					if (locationManager != null) {
						isGPSEnable = locationManager
								.isProviderEnabled(LocationManager.GPS_PROVIDER);
						isGPSEnable = isGPSEnable
								| locationManager
										.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
					}
				}
			});
		}
	};

	/**
	 * Starts the location reporter as soon as the fragment is created, before the duty state is
	 * applied, and reads the stored upload interval (default 151).
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindLocationReporter();
        reportTime= PreferenceManager
				.getDefaultSharedPreferences(getActivity().getApplicationContext()).getInt("locationUploadInterval", 151);
	}


	/**
	 * Starts LBSReportService once; the isReport guard makes repeat calls no-ops until
	 * unBindLocationReporter runs. It starts the service rather than binding to it.
	 */
	private void bindLocationReporter() {
		if (isReport)
			return;
		isReport = !isReport;
		if (intentService == null) {
			intentService = new Intent(context,
					LBSReportService.class);
		}
		context.startService(intentService);
	}

	/**
	 * Stops the service only if this fragment started it, and clears the flag so that a later bind
	 * starts it again.
	 */
	public void unBindLocationReporter() {
		if(!isReport)
			return;
		isReport = !isReport;
		context.stopService(intentService);
	}

	/**
	 * Registers for bus events, binds the views and looks up the chip and LocationManager, then
	 * watches the location-provider setting. The bus registration is undone in onDestroyView and
	 * the observer in onDestroy.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		EventBusManager.getInstance().register(this);
		View view = inflater.inflate(R.layout.fragment_request_list,
				container, false);
		ButterKnife.inject(this, view);
		extend_view = (ExtensibleView) view.findViewById(R.id.extend_view);
		locationManager = (LocationManager) getActivity().getSystemService(
				Context.LOCATION_SERVICE);
		getActivity().getContentResolver().registerContentObserver(
				Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false, gpsMonitor);
		return view;
	}

	/**
	 * Enabled: tints the spinner #444444 and removes the cover. Disabled: tints it #8E8E8E,
	 * disables it and shows llSpinnerCover, whose click handler offers the go-on-duty snackbar.
	 */
	private void setSpinnersEnabled(boolean enabled) {
		if (enabled) {
			spinnerSort
					.getBackground()
					.setColorFilter(Color.parseColor("#444444"),
							PorterDuff.Mode.SRC_ATOP);
			spinnerSort.setEnabled(true);
			llSpinnerCover.setVisibility(View.GONE);
		} else {
			spinnerSort
					.getBackground()
					.setColorFilter(Color.parseColor("#8E8E8E"),
							PorterDuff.Mode.SRC_ATOP);
			spinnerSort.setEnabled(false);
			llSpinnerCover.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Goes on duty only when the GPS provider is on. Otherwise it offers the location settings
	 * screen, and the return from that screen is handled in onActivityResult under REQUESTCODE.
	 * The toggle is checked before the server call and unchecked again if the call fails.
	 */
	private void reportOnDutyAndProcess() {
		boolean isGPSEnable = ((LocationManager) getActivity()
				.getSystemService(Context.LOCATION_SERVICE))
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!isGPSEnable) {
			DialogManager.getInstance()
					.getAlertDialog(getActivity(), "请打开GPS", "去设置",
							new CustomDialog.DialogOnClickListener() {
								@Override
								public void onClick(Dialog dialog) {

									Intent intent = new Intent();
									intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									// If no activity handles the location settings action, it
									// falls back to the general settings screen; if that also
									// fails, the dialog simply closes.
									try {
										startActivityForResult(
												intent, REQUESTCODE);
									} catch (ActivityNotFoundException ignored) {

										intent.setAction(Settings.ACTION_SETTINGS);
										try {
											startActivityForResult(
															intent,
															REQUESTCODE);
										} catch (Exception ex) {
											// 无法打开设置页面，忽略。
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
		} else {
			tbOnDuty.setChecked(true);
			OnDutyManager.getInstance().onDuty(
					new OnDutyManager.Listener() {
						@Override
						public void onComplete(boolean succeed) {
							// On success the UI switches first, then the reporter service starts,
							// then the Baidu location SDK is initialized and started.
							if (succeed) {
								processOnDutyUIChange();
								bindLocationReporter();
								BaiduManager.newInstance(context).initLocation(
										context);
								BaiduManager.newInstance(context)
										.startLocationSdk();

							} else {
								// When the fragment is detached, a toast on the application
								// context replaces the activity-bound network error.
								if (!isRemoving() && isAdded()) {
									tbOnDuty.setChecked(false);
									ApiManager
											.getInstance()
											.errHandleNetworkErrByCrouton(
													getActivity());
								} else {
									tbOnDuty.setChecked(false);
									Toast.makeText(MainApp.getInstance(),
											"网络错误,请稍后再试", Toast.LENGTH_SHORT)
											.show();
								}
							}
						}
					});
		}
	}

	/**
	 * Refreshes the list at once, then fades the off-duty panel out over 200 ms. Only after the
	 * fade, and only if still attached, does it update the adapter, start reporting and push,
	 * dismiss any snackbar and reveal the list. An empty list fades in; a non-empty one slides in
	 * from the screen width to 0.
	 */
	private void processOnDutyUIChange() {
		tbOnDuty.setChecked(true);
		setSpinnersEnabled(true);
		// 上班后的刷新不是由推送触发，不响铃
		pushFlag = "";
		refreshRequestListFromServer();

		UiManager.getInstance().fadeOutView(rlOffDuty, 200,
				new UiManager.Listener() {
					@Override
					public void onComplete() {
						if (!isRemoving() && isAdded()) {
							requestListAdapter.setOnDutyAndNotifyDataSetChanged(true);
							updateVisibilityOfNoRequestText();
							if (reporter != null)
								reporter.startReportLocation();
							PushServiceManager.newInstance().startGeTuiPushService(
									context);
							if (SnackbarManager.getCurrentSnackbar() != null
									&& SnackbarManager.getCurrentSnackbar().isShowing())
								SnackbarManager.getCurrentSnackbar().dismiss();
							if (requestListAdapter.isEmpty()) {
								rlBase.setVisibility(View.VISIBLE);
								UiManager.getInstance().fadeInView(rlBase, 200, null);
							} else {
								UiManager.getInstance()
										.slideHorizontal(rlBase,
												DeviceInfoManager.getInstance()
														.getScreenSize().x, 0, 200, 1f, 1f,
												null);
							}
						}
					}
				});
	}

	/**
	 * Second half of going off duty, run after rlBase has animated away. If the caller did not
	 * flip the toggle and spinner up front, it flips them here. It then hides the list, tells the
	 * adapter, stops reporting and push, and fades in the off-duty panel and after it the hint.
	 */
	private void processOffDutyUIChangeAfterAnim(
			boolean changeSpinnerBarItemsImmediately) {
		if (!changeSpinnerBarItemsImmediately) {
			tbOnDuty.setChecked(false);
			setSpinnersEnabled(false);
		}

		rlBase.setVisibility(View.GONE);
		requestListAdapter.setOnDutyAndNotifyDataSetChanged(false);
		updateVisibilityOfNoRequestText();
		if (reporter !=null) {
			reporter.stopReportLocation();
		}
		PushServiceManager.newInstance()
				.stopGeTuiPushService(context);

		UiManager.getInstance().fadeInView(rlOffDuty, 200,
				new UiManager.Listener() {
					@Override
					public void onComplete() {
						UiManager.getInstance().fadeInView(rlTakeOrderHint, 200,
								null);
					}
				});
	}

	/**
	 * Hides the hint, then animates rlBase out and finishes in processOffDutyUIChangeAfterAnim: a
	 * fade when the list is empty, otherwise a slide from 0 to the screen width. The flag only
	 * decides whether the toggle and spinner change before or after the animation. The driver's
	 * off-duty request passes true and a failed startup on-duty call passes false.
	 */
	private void processOffDutyUIChange(
			final boolean changeSpinnerBarItemsImmediately) {
		rlTakeOrderHint.setVisibility(View.INVISIBLE);

		if (changeSpinnerBarItemsImmediately) {
			tbOnDuty.setChecked(false);
			setSpinnersEnabled(false);
		}

		if (requestListAdapter.isEmpty()) {
			UiManager.getInstance().fadeOutView(rlBase, 200,
					new UiManager.Listener() {
						@Override
						public void onComplete() {
							processOffDutyUIChangeAfterAnim(
									changeSpinnerBarItemsImmediately);
						}
					});
		} else {
			UiManager.getInstance().slideHorizontal(rlBase, 0,
					DeviceInfoManager.getInstance().getScreenSize().x, 200, 1f, 0f,
					new UiManager.Listener() {
						@Override
						public void onComplete() {
							processOffDutyUIChangeAfterAnim(
									changeSpinnerBarItemsImmediately);
						}
					});
		}
	}

	/**
	 * Unchecks the toggle before the server call. Nothing further happens if the fragment is
	 * detached by the time the reply arrives. On success it animates to off duty and stops the
	 * reporter and the location SDK; on failure it rechecks the toggle and shows a network error.
	 */
	private void reportOffDutyAndProcess() {
		tbOnDuty.setChecked(false);
		OnDutyManager.getInstance().offDuty(
				new OnDutyManager.Listener() {
					@Override
					public void onComplete(boolean succeed) {
						if (!isRemoving() && isAdded()) {
							if (succeed) {
								processOffDutyUIChange(true);
								unBindLocationReporter();
								BaiduManager.newInstance(context)
										.stopLocationSdk();
							} else {
								tbOnDuty.setChecked(true);
								ApiManager.getInstance()
										.errHandleNetworkErrByCrouton(
												getActivity());
							}
						}
					}
				});
	}

	/**
	 * Sets the panels without animation for the initial state. Only the on-duty branch updates the
	 * empty-list web view, and the off-duty branch shows the hint at once.
	 */
	private void switchBetweenListViewAndOffDutyPage(boolean onDuty) {
		if (onDuty) {
			rlBase.setVisibility(View.VISIBLE);
			rlOffDuty.setVisibility(View.INVISIBLE);
			requestListAdapter.setOnDutyAndNotifyDataSetChanged(onDuty);
			updateVisibilityOfNoRequestText();
		} else {
			rlBase.setVisibility(View.INVISIBLE);
			rlOffDuty.setVisibility(View.VISIBLE);
			requestListAdapter.setOnDutyAndNotifyDataSetChanged(onDuty);
			rlTakeOrderHint.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A pull logs an analytics event and refetches with pushFlag cleared, so it never rings. The
	 * progress colours are orange then yellow.
	 */
	private void initSwipeRefreshLayout() {
		srlRequest
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						MobclickAgent.onEvent(getActivity(), "refreshOrder");
						pushFlag = "";
						refreshRequestListFromServer();
					}
				});
		srlRequest.setColorSchemeColors(getResources().getColor(
				R.color.easyvan_orange), getResources().getColor(
				R.color.easyvan_yellow));
	}

	/**
	 * The toggle is driven by touch, not click. On ACTION_DOWN, a press within 1000 ms of the
	 * previous one shows a loading toast; otherwise, after 100 ms, the current checked state
	 * decides the direction. Returning true consumes every event, so the widget never flips
	 * itself.
	 */
	private void initTbOnDuty() {
		tbOnDuty.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					// Example: presses at t=0 and t=0.6 s; the second only toasts and restarts the
					// window, so a third press at t=1.4 s is refused too.
					if (System.currentTimeMillis() - toggleOnTouchTimeStamp < 1000) {
						Toast.makeText(
								getActivity(),
								context.getString(
										R.string.general_api_loading),
								Toast.LENGTH_SHORT).show();
						toggleOnTouchTimeStamp = System.currentTimeMillis();
					} else {
						toggleOnTouchTimeStamp = System.currentTimeMillis();
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							
							@Override
							public void run() {
								HashMap<String, String> map = new HashMap<String, String>();
								// Unchecked means off duty, so the press asks to go on duty, and
								// the other way round; the analytics map records the requested
								// state.
								boolean currentChecked = tbOnDuty.isChecked();
								if (!currentChecked) {
									reportOnDutyAndProcess();
									map.put("isWorking", "true");
								} else {
									reportOffDutyAndProcess();
									map.put("isWorking","false");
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
	 * Applies a duty state to the toggle, spinner and panels without any server call, then sets up
	 * the GPS chip.
	 */
	private void initPageDefault(boolean onDuty) {
		tbOnDuty.setChecked(onDuty);
		setSpinnersEnabled(onDuty);
		switchBetweenListViewAndOffDutyPage(onDuty);
		initLocationButton();
	}

	/**
	 * 地址按钮和已打开GPS的逻辑
	 */
	private void initLocationButton() {
		extend_view.setLeftIcon(R.drawable.ic_gps);
		boolean isGPSEnable = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		isGPSEnable = isGPSEnable
				| locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// If neither the GPS nor the network provider is on, the chip expands with the not-open
		// text after 3000 ms.
		if (!isGPSEnable) {			
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					extend_view.setRightText(context.getString(
							R.string.gps_no_open));
					extend_view.getLonger(false);
				}
			}, 3000);
		}
		extend_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "location");
				// Clicks within 500 ms of the last accepted one are ignored, and timeStamp moves
				// only for accepted clicks.
				if (System.currentTimeMillis() - timeStamp < 500)
					return;
				timeStamp = System.currentTimeMillis();
				// With both providers off, it offers to open location settings and expands the
				// chip with the not-open text if the chip is collapsed.
				if (!locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER)
						&& !locationManager
								.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					DialogManager
							.getInstance()
							.getAlertDialog(
									getActivity(),
									context.getString(
											R.string.open_gps_hint),
									context.getString(
											R.string.open),
									new CustomDialog.DialogOnClickListener() {
										@Override
										public void onClick(Dialog dialog) {
											dialog.dismiss();
											openGPS();
											extend_view.getShorter();
										}
									},
									context.getString(
											R.string.no_thanks),
									new CustomDialog.DialogOnClickListener() {
										@Override
										public void onClick(Dialog dialog) {
											dialog.dismiss();
										}
									}).show();
					if(!extend_view.isLong()){
						extend_view.setRightText(context.getString(
								R.string.gps_no_open));
						extend_view.getLonger(false);
					}
					
				} else {
					// With a provider on, a long chip collapses. A short chip shows the address
					// and expands; saving that address posts onAddressAchieved, which collapses
					// the chip again after 3000 ms.
					if (extend_view.isLong()) {
						extend_view.cancel();
						extend_view.getShorter();
					} else {
						String address = BaiduManager.newInstance(
								getActivity()).getAddress();
						if(!TextUtils.isEmpty(address)){
							String addr = address;
							// Text up to and including the first 市 is dropped; for example,
							// "AB市CD" becomes "CD".
							if(address.contains("市")){
								addr = address.substring(address.indexOf("市")+1);
							}
							extend_view.setRightText(addr);
							// The full, untrimmed address is saved, tagged with this click's
							// timeStamp.
							saveAddressAndPostEvent(BaiduManager
									.newInstance(getActivity()).getAddress(),
									timeStamp);
						}else {
							extend_view.setRightText("获取地址信息失败");
						}
						
						extend_view.getLonger(false);
					}
				}

			}

		});
	}

	/**
	 * Reverse-geocodes a position through the Baidu GeoCoder and puts the first POI's address plus
	 * name, or else the plain address, into the chip. The result is saved and posted like a
	 * clicked address. A null position only shows a load-failure text.
	 */
	private void showLocationInfo(final LatLng latLng) {
		if (latLng == null) {
			extend_view.setRightText("定位信息加载失败");
		} else {
			LatLng ConverterLatlng = PositionUtil.commonCoordinateConverter(latLng);
			GeoCoder geoCoder = GeoCoder.newInstance();
			geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
				String tempAddress;
				// 不处理正向地理编码结果
				@Override
				public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

				}

				@Override
				public void onGetReverseGeoCodeResult(
						ReverseGeoCodeResult reverseGeoCodeResult) {
					if (reverseGeoCodeResult != null) {
						if (reverseGeoCodeResult.getPoiList() != null
								&& reverseGeoCodeResult.getPoiList().size() > 0) {
							PoiInfo poiInfo = reverseGeoCodeResult.getPoiList()
									.get(0);
							tempAddress = poiInfo.address + poiInfo.name;
							if (tempAddress == null)
								tempAddress = "";
							extend_view.setRightText(poiInfo.address
									+ poiInfo.name);
						} else {
							extend_view.setRightText(reverseGeoCodeResult
									.getAddress());
							tempAddress = reverseGeoCodeResult.getAddress();
						}
						if (AdminManager.getInstance().isDev()) {
							Toast.makeText(getActivity(), "by net "+tempAddress, Toast.LENGTH_SHORT).show();
						}
					} else {
						extend_view.setRightText("定位信息加载失败");
					}
					saveAddressAndPostEvent(tempAddress, timeStamp);
				}
			});
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
					.location(ConverterLatlng));
		}

	}

	/**
	 * Stores the address under prefs_address with a synchronous commit, then posts
	 * onAddressAchieved with the click time. handlerEventOnAddressAchieved compares that time with
	 * the latest click to decide whether to act.
	 */
	private void saveAddressAndPostEvent(String address, long timeStamp) {
		PreferenceManager
				.getDefaultSharedPreferences(MainApp.getInstance()).edit()
				.putString("prefs_address", address).commit();
		EventBusManager.BundledEvent event = new EventBusManager.BundledEvent(
				"onAddressAchieved");
		event.put("timestamp", timeStamp);
		EventBusManager.getInstance().post(event);
	}

	/**
	 * Opens location settings only if some activity resolves the intent; otherwise it shows a
	 * failure toast.
	 */
	private void openGPS() {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
			getActivity().startActivity(intent);
		} else {
			Toast.makeText(getActivity(),
					context.getString(R.string.open_gps_failed),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs the side effects for the initial duty state. On duty, it starts reporting and push
	 * first, then confirms with the server: success refreshes silently and starts the location
	 * SDK, while failure animates to off duty and forces the manager's local state off. Off duty,
	 * it only tells the server, with no listener.
	 */
	private void processAfterInitPageDefault(boolean onDuty) {
		if (onDuty) {

			if (reporter !=null) {
				reporter.startReportLocation();
			}
			PushServiceManager.newInstance().startGeTuiPushService(context);

			OnDutyManager.getInstance().onDuty(
					new OnDutyManager.Listener() {
						@Override
						public void onComplete(boolean succeed) {

							if (!isRemoving() && isAdded()) {
								if (succeed) {
									// 上班后的刷新不是由推送触发，不响铃
									pushFlag = "";
									refreshRequestListFromServer();
									bindLocationReporter();
									BaiduManager
											.newInstance(context)
											.initLocation(context);
									BaiduManager.newInstance(context)
											.startLocationSdk();
								} else {
									ApiManager.getInstance()
											.errHandleNetworkErrByCrouton(
													getActivity());
									processOffDutyUIChange(false);
									OnDutyManager.getInstance()
											.forceAssignOnDuty(false);
								}
							}
						}
					});
		} else {
			OnDutyManager.getInstance().offDuty(null);
		}
	}

	/**
	 * Builds the adapter with no orders and seeds it with the last known location.
	 */
	private void initListView(View view) {
		listViewRequest = (ListView) view.findViewById(R.id.listViewRequest);
		requestListAdapter = new RequestListAdapter(null, getActivity(),
				listViewRequest);
		requestListAdapter.setCurrentLocation(BaiduManager.newInstance(
				getActivity()).getLastKnownLocation());
		listViewRequest.setAdapter(requestListAdapter);
	}

	/**
	 * The order of these calls matters. The web view and adapter must exist before
	 * initPageDefault, which updates the empty-list view through them, and the page must be laid
	 * out before processAfterInitPageDefault may animate it off duty. uploadLocation then sends
	 * one position right away.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		no_orderWebView = (WebView) view.findViewById(R.id.no_order_webview);
		initNoOrderWebView();
		showDePositView(view);
		initListView(view);
		initSpinners(view);
		initTbOnDuty();
		initSwipeRefreshLayout();
		initPageDefault(OnDutyManager.getInstance().isOnDuty());
		processAfterInitPageDefault(OnDutyManager.getInstance().isOnDuty());
		uploadLocation();
		closeBanner.setOnClickListener(this);
		rlDeposit.setOnClickListener(this);
		rlMember.setOnClickListener(this);
	}

	/**
	 * Set once the driver closes or taps the member banner. After that, member-type banners stay
	 * hidden for this fragment's life, while deposit banners still show.
	 */
	private boolean isCloseBanner = false;

	/**
	 * Type 0 hides the banner, type 1 shows the deposit row with its message, and any other value
	 * shows the member row unless the banner was closed. The rows are switched even when rlBanner
	 * stays hidden.
	 */
	private void showBanner() {
		int banner_type = DriverAccountManager.getInstance()
				.getDriverAccount().getBanner_type();
		String banner_msg = DriverAccountManager.getInstance()
				.getDriverAccount().getBanner_msg();
		switch (banner_type) {
		case 0:
			rlBanner.setVisibility(View.GONE);
			break;
		case 1:
			rlBanner.setVisibility(View.VISIBLE);
			rlDeposit.setVisibility(View.VISIBLE);
			rlMember.setVisibility(View.GONE);
			depositBannerMsg.setText(banner_msg);
			break;
		default:
			if (!isCloseBanner)
				rlBanner.setVisibility(View.VISIBLE);
			rlDeposit.setVisibility(View.GONE);
			rlMember.setVisibility(View.VISIBLE);
			memberBannerMsg.setText(banner_msg);
			break;
		}
	}

	/**
	 * 上传当前位置
	 */
	private void uploadLocation() {
		BDLocation bdLocation = BaiduManager.newInstance(getActivity())
				.getBDLocation();
		if (bdLocation != null) {
			LatLng latLng = PositionUtil.gcj_To_Gps84(bdLocation.getLatitude(),
					bdLocation.getLongitude());
			if (latLng != null)
				ApiManager2.getInstance().vanUploadLocation(latLng.latitude,
						latLng.longitude, bdLocation.getSpeed());
		}
	}

	private int pay_deposit;

	/**
	 * Shows the banner when the account has a nonzero pay_deposit. The view argument is not read,
	 * and a null account leaves the banner as laid out.
	 */
	private void showDePositView(View view) {
		rlDeposit.setOnClickListener(this);
		if (DriverAccountManager.getInstance().getDriverAccount() != null) {
			pay_deposit = DriverAccountManager.getInstance()
					.getDriverAccount().pay_deposit;
			if (pay_deposit != 0) {
				rlBanner.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Sets up the empty-list page: no zoom, focusable so it takes input, the phoneInterface
	 * JavaScript bridge, and a client that keeps every link inside the view and replaces any load
	 * error with a centred inline message.
	 */
	private void initNoOrderWebView() {
		WebViewUtil.addGps(no_orderWebView);
		no_orderWebView.getSettings().setSupportZoom(false);
		no_orderWebView.setFocusable(true);
		no_orderWebView.requestFocus();
		no_orderWebView.addJavascriptInterface(new JavaScriptInterface(),
				"phoneInterface");
		no_orderWebView.setFocusableInTouchMode(true);
		no_orderWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				String temp = "<body style=\"position:fixed;left:0;top:0;bottom:0;right:0\">\n"
						+ "\t<div style=\"width:100%;text-align:center;position:relative;height:100%\">\n"
						+ "\t\t<div style=\"width:100%;position:absolute;top:50%;height:0;overflow:visible;margin-top:-0.5em\">"
						+ "订单马上到:)!"
						+ "</div>\n"
						+ "\t</div>\n"
						+ "</body>";
				// The encoding is given as UTF-8 so that the Chinese text in the inline page
				// decodes correctly.
				view.loadDataWithBaseURL(null, temp, "text/html", "utf-8", null);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading keeps navigation inside this web view.
				view.loadUrl(url);
				return true;
			}
		});
	}

	final class JavaScriptInterface {
		@JavascriptInterface
		public void setPhoneNumber(String phoneNumber) {
			MobclickAgent.onEvent(getActivity(), "orderHallCallPhone");
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + phoneNumber));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivity().startActivity(intent);
		}
	}

	/**
	 * Wires the cover so that tapping it while off duty shows the go-on-duty snackbar unless one
	 * is already showing. It tints the spinner, shifts its drop-down up by 30 dp on API levels 16
	 * to 20, and maps the chosen position to the adapter's sort mode.
	 */
	private void initSpinners(View view) {
		llSpinnerCover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (OnDutyManager.getInstance().isOnDuty())
					return;
				if (SnackbarManager.getCurrentSnackbar() == null
						|| !SnackbarManager.getCurrentSnackbar().isShowing())
					SnackbarManager.show(getSnackbar());
			}

		});
		spinnerSort
				.getBackground()
				.setColorFilter(Color.parseColor("#444444"),
						PorterDuff.Mode.SRC_ATOP);

		int apiLevel = DeviceInfoManager.getInstance().getAndroidApiLevel();
		if (apiLevel >= android.os.Build.VERSION_CODES.JELLY_BEAN
				&& apiLevel < android.os.Build.VERSION_CODES.LOLLIPOP) {
			spinnerSort.setDropDownVerticalOffset(-Converter.getInstance()
					.dpToPx(30));
		}

		String[] sortOptions = getActivity().getResources().getStringArray(
				R.array.spinner);
		ArrayAdapter<String> sortAdapter = new ArrayAdapter<String>(
				getActivity(), R.layout.spinner_center_textview, sortOptions);
		sortAdapter.setDropDownViewResource(R.layout.spinner_inside_textview);
		spinnerSort.setAdapter(sortAdapter);
		spinnerSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// Positions 0, 1 and 2 map to the same-numbered sort modes, and 1 and 2
						// also log analytics; any other position falls back to mode 0.
						int sortMode = 0;
						switch (position) {
						case 0:
							sortMode = 0;
							break;
						case 1:
							sortMode = 1;
							MobclickAgent.onEvent(getActivity(), "nearSort");
							break;
						case 2:
							sortMode = 2;
							MobclickAgent.onEvent(getActivity(), "timeSort");
							break;
						}
						requestListAdapter.setFilterAndSortMode(sortMode);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
	}

	/**
	 * Requests the order list for the converted current location. A latitude or longitude equal to
	 * Double.MIN_VALUE is treated as a location-permission problem: the refresh spinner stops, a
	 * dialog offers the app's details settings, and no request is sent. With no location at all,
	 * the request goes out with a null position.
	 */
	private void refreshRequestListFromServer() {
		LatLng latLng = null;
		BDLocation tempLocation = getCurrentLocationInWgs84();
		if (tempLocation != null) {
			latLng = new LatLng(tempLocation.getLatitude(),
					tempLocation.getLongitude());
			if (latLng.latitude == Double.MIN_VALUE
					|| latLng.longitude == Double.MIN_VALUE) {
				if (srlRequest.isRefreshing())
					srlRequest.setRefreshing(false);
				if (alertDialog == null) {
					alertDialog = DialogManager.getInstance().getAlertDialog(
							getActivity(), "请授权位置信息！", "去设置",
							new CustomDialog.DialogOnClickListener() {
								@Override
								public void onClick(Dialog dialog) {
									Intent intent = new Intent();
									intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
									Uri uri = Uri.fromParts("package",
											"com.wellaria.huolala.driver", null);
									intent.setData(uri);
									startActivity(intent);
									dialog.dismiss();
								}
							}, "取消", new CustomDialog.DialogOnClickListener() {
								@Override
								public void onClick(Dialog dialog) {
									dialog.dismiss();
								}
							});
				}
				if (!alertDialog.isShowing())
					alertDialog.show();
				return;
			}
		}
		ApiManager.getInstance().vanRequestList(latLng,
				new Response2ApiVanRequestList(this));
	}

	/**
	 * Static class holding the fragment only weakly, so a slow reply cannot keep a closed fragment
	 * reachable. Replies for a collected, removing or detached fragment are dropped.
	 */
	private static class Response2ApiVanRequestList implements
			ApiManager.Listener {
		private WeakReference<RequestListFragment> fragmentWeak;

		public Response2ApiVanRequestList(RequestListFragment fragment) {
			fragmentWeak = new WeakReference<RequestListFragment>(fragment);
		}

		@Override
		public void apiResponse(JSONObject response) {
			RequestListFragment fragment = fragmentWeak.get();

			if (fragment == null || fragment.isRemoving()
					|| !fragment.isAdded()) {
				return;
			}

			// Steps in order: stop the spinner, reject error or empty responses with a network
			// message, store locationUploadInterval, parse the orders (skipping bad items), ring
			// for a pushed order, replace the adapter's list, and load the empty-list URL.
			fragment.srlRequest.setRefreshing(false);

			if (ApiManager.getInstance().isEResponse(response, "")
					|| ApiManager.getInstance().isENullResponse(response)) {
				ApiManager.getInstance().errHandleNetworkErrByCrouton(
						fragment.getActivity());
				return;
			}

			// 保存上传地理位置间隔
			try {
				// A missing interval throws, and the exception is only printed; the rest of the
				// response is still used.
				int locationUploadInterval = response.getInt("locationUploadInterval");
				PreferenceManager.getDefaultSharedPreferences(fragment.getActivity())
						.edit()
						.putInt("locationUploadInterval",
								locationUploadInterval)
						.commit();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONArray jArray = ApiManager.getInstance().extractVanRequestList(response);
			ArrayList<VanOrder> orderList = new ArrayList<VanOrder>();
			for (int i = 0; i < jArray.length(); i++) {
				try {
					orderList.add(new VanOrder(jArray.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			String jsonStr = response.toString();
			// Ringing needs a push flag, the order id found anywhere in the raw response text, and
			// the sound preference switched on. onPushOrderNew and onPushOrderNewFav play
			// different sounds.
			if (!TextUtils.isEmpty(pushFlag) && orderId != null) {
				if (jsonStr.contains(orderId)) {
					if ("onPushOrderNew".equals(pushFlag)
							&& Singleton.getInstance()
							.prefGetIsPushNoiseNotify())
						MusicManager.getInstance().playRaw(
								R.raw.notification_sound);
					else if ("onPushOrderNewFav".equals(pushFlag)
							&& Singleton.getInstance()
							.prefGetIsPushNoiseNotify())
						MusicManager.getInstance().playRaw(
								R.raw.zh_fav_driver);
				}
			}
			fragment.requestListAdapter.setOrderList(orderList);
			if (response.has("url")) {
				loadNoorderUrl(response);
			}

			return;
		}
	}

	/**
	 * Repaint run by the once-per-second runnable: it toggles the empty-list page and redraws the
	 * rows without fetching anything.
	 */
	private void updateRequestList() {
		updateVisibilityOfNoRequestText();

		requestListAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows the web view only when the adapter is empty; the isShown checks skip redundant
	 * visibility changes.
	 */
	private void updateVisibilityOfNoRequestText() {
		if (requestListAdapter.isEmpty()) {
			if (!no_orderWebView.isShown()) {
				no_orderWebView.setVisibility(View.VISIBLE);
			}
		} else {
			if (no_orderWebView.isShown()) {
				no_orderWebView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Stops bus delivery before the views go away, because the handlers touch them.
	 */
	@Override
	public void onDestroyView() {
		EventBusManager.getInstance().unregister(this);
		super.onDestroyView();
	}

	/**
	 * Clears the shared web view and list references, stops the repaint, resets the URL throttle,
	 * removes the provider observer and stops the reporter service.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		no_orderWebView.clearCache(true);
		no_orderWebView = null;
		listViewRequest = null;
		if (runnableUpdateRequestListEverySecond != null)
			handler.removeCallbacks(runnableUpdateRequestListEverySecond);
		tempUrl = "";
		lastUpdate = 0;
		getActivity().getContentResolver().unregisterContentObserver(
				gpsMonitor);

		unBindLocationReporter();
	}

	/**
	 * Returns the shared currentLocation if it is set. Otherwise it converts Baidu's location,
	 * caches it in currentLocation and returns it, or returns null when Baidu has none. Once
	 * cached, the value is not read from Baidu again; only onEvent updates it.
	 */
	public BDLocation getCurrentLocationInWgs84() {
		BDLocation bdLocation;
		if (currentLocation != null) {
			bdLocation = currentLocation;
		} else {
			bdLocation = BaiduManager.newInstance(getActivity())
					.getBDLocation();
			if (bdLocation == null) {
				bdLocation = null;
			} else {
				LatLng latLng = PositionUtil.gcj_To_Gps84(
						bdLocation.getLatitude(), bdLocation.getLongitude());
				currentLocation = new BDLocation();
				currentLocation.setLatitude(latLng.latitude);
				currentLocation.setLongitude(latLng.longitude);
				currentLocation.setSpeed(bdLocation.getSpeed());
				bdLocation = currentLocation;
			}
		}
		return bdLocation;
	}

	/**
	 * Coming back from the settings screen opened by reportOnDutyAndProcess retries going on duty
	 * for any result code, without checking GPS again.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE) {
			tbOnDuty.setChecked(true);
			OnDutyManager.getInstance().onDuty(
					new OnDutyManager.Listener() {
						@Override
						public void onComplete(boolean succeed) {
							if (succeed) {
								processOnDutyUIChange();
								bindLocationReporter();
								BaiduManager.newInstance(context).initLocation(
										context);
								BaiduManager.newInstance(context)
										.startLocationSdk();
							} else {
								if (!isRemoving() && isAdded()) {
									tbOnDuty.setChecked(false);
									ApiManager
											.getInstance()
											.errHandleNetworkErrByCrouton(
													getActivity());
								}
							}
						}
					});
		}
	}

	/**
	 * Deposit opens the payment screen. Member opens the member service, hides the banner for this
	 * fragment's life, logs getVip for banner type 2 and logs becomeVip in every case. Close only
	 * hides the banner.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_deposit:
			Intent intent = new Intent(getActivity(), PayDepostActivity.class);
			startActivity(intent);
			MobclickAgent.onEvent(getActivity(), "deposit");
			break;
		case R.id.rl_member:
			Intent intent2 = new Intent(getActivity(),
					MemberServiceActivity.class);
			startActivity(intent2);
			rlBanner.setVisibility(View.GONE);
			isCloseBanner = true;

			if (DriverAccountManager.getInstance()
					.getDriverAccount().getBanner_type() == 2) {
				MobclickAgent.onEvent(getActivity(), "getVip");
			}
			MobclickAgent.onEvent(getActivity(), "becomeVip");

			break;
		case R.id.close_banner:
			rlBanner.setVisibility(View.GONE);
			isCloseBanner = true;
			break;
		default:
			break;
		}
	}

	/**
	 * Resetting tempUrl and lastUpdate lets the next list response reload the empty-list page even
	 * when its URL is unchanged.
	 */
	@Override
	public void onResume() {
		super.onResume();
		spinnerSort.setEnabled(true);
		tempUrl = "";
		lastUpdate = 0;
		MobclickAgent.onPageStart("RequestListFragment");
	}

	/**
	 * Disables the spinner and ends the analytics page that onResume started.
	 */
	@Override
	public void onPause() {
		super.onPause();
		spinnerSort.setEnabled(false);
		MobclickAgent.onPageEnd("RequestListFragment");

	}
}
