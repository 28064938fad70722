/*
 * Wraps the Baidu location and map SDKs behind one lazily created instance. A registered listener
 * receives fixes every 5 s, keeps the latest accepted one, persists city, address and scaled
 * coordinates to default SharedPreferences, and posts an "onCurrentLocationChanged" event. Order
 * lists passed in are measured against that fix: orders more than LINEDISTANCE km away in a
 * straight line get a fixed text at once, and the rest start an asynchronous driving search. The
 * search callback caches a distance text per order id and can draw the route on a map. Callers
 * should run initLocation, then startLocationSdk, and read results with getDistanceByOrderId.
 */
package com.wellaria.huolala.utils.china;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.wellaria.huolala.driver.MainApp;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.object.OrderData;
import com.wellaria.huolala.object.VanOrder;
import com.wellaria.huolala.utils.Converter;
import com.wellaria.huolala.utils.EventBusManager;
import com.wellaria.huolala.utils.PositionUtil;
import com.wellaria.huolala.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduManager {

	/**
	 * Straight-line cutoff in kilometres; the order loops divide the metre distance by 1000 before
	 * comparing, so 600000 m gives 600 and is skipped, while exactly 500000 m gives 500 and still
	 * goes to the route search.
	 */
	final static private int LINEDISTANCE = 500;

	final static public String PREFS_CITY = "LBSAMapManager.PREFS_CITY";
	final static public String PREFS_CITY_CODE = "LBSAMapManager.PREFS_CITY_CODE";
	final static public String PREFS_LAT_E6 = "LBSAMapManager.PREFS_LAT_E6";
	final static public String PREFS_LNG_E6 = "LBSAMapManager.PREFS_LNG_E6";
	final static public String PREFS_ADDRESS = "prefs_address";
	/**
	 * Static, so one client is shared however many instances exist; initLocation creates it only
	 * while it is null.
	 */
	public static LocationClient locationClient = null;
	private String address = "";

	private static BaiduManager baiduManager = null;
	/**
	 * Created with the instance and registered on the client in initLocation; it forwards accepted
	 * fixes to saveLocationInfo.
	 */
	private MyLocationListener mylistener = new MyLocationListener();
	/**
	 * Latest accepted fix; stays null until the first GPS or network fix with both coordinates
	 * non-zero and non-negative, and the order-list methods return early while it is null.
	 */
	private BDLocation location;
	private Context appContext;
	private List<VanOrder> orderList;
	private List<OrderData> pbOrderList;
	/**
	 * Distance text keyed by order id, filled both synchronously for far orders and from search
	 * callbacks for near ones; created lazily by whichever method touches it first.
	 */
	private Map<String, String> cache;
	/**
	 * Holds only the coordinates of the order processed last in a loop; each iteration overwrites
	 * it.
	 */
	private LatLng orderLatlng;

	public BaiduManager(Context context) {
		appContext = context;
	}
	/**
	 * Only the first call creates the instance, so the context given then is the one kept; later
	 * contexts are ignored.
	 */
	public static BaiduManager newInstance(Context context) {
		if (baiduManager == null) {
			baiduManager = new BaiduManager(context);
		}
		return baiduManager;
	}
    public void setMarker(LatLng latLng,BitmapDescriptor bitmap,String driverName,String carLicence,BaiduMap baiduMap,int zIndex,final Context context)
    {

        // The title packs driver name and licence separated by "::" so the click handler can split
        // them back out.
        MarkerOptions options = new MarkerOptions().position(latLng).icon(bitmap).title(driverName + "::" + carLicence);
        baiduMap.addOverlay(options);
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker mark) {

				TextView textView = new TextView(context);
				textView.setBackgroundResource(R.drawable.infowindow);
				textView.setPadding(Converter.getInstance().dpToPx(10),
						Converter.getInstance().dpToPx(10),
						Converter.getInstance().dpToPx(8),
						Converter.getInstance().dpToPx(20));
				textView.setTextColor(context.getResources().getColor(
						R.color.pretty_orange));
				textView.setTextSize(8);
				// Splitting "::ABC" gives an empty first part, so only "ABC" is shown; "Bob::"
				// loses its trailing empty part and gives one element, so only "Bob" is shown.
				String[] addrArr = mark.getTitle().split("::");
				if (addrArr.length == 1) {
					textView.setText(addrArr[0]);
				} else if (addrArr.length == 2) {
					if (TextUtils.isEmpty(addrArr[0])) {
						textView.setText(addrArr[1]);
					} else {
						textView.setText(addrArr[0] + "\n" +addrArr[1]);
					}
				}
				// The -130 offset moves the window away from the marker point so it does not cover
				// the icon.
				InfoWindow mInfoWindow = new InfoWindow(textView,mark.getPosition(), -130);
				baiduMap.showInfoWindow(mInfoWindow);
				// Returning true marks the click as handled by this listener.
				return true;
			}
		});
    }
	/**
	 * Needs a fix in location first; otherwise nothing is stored or calculated, and an empty or
	 * null list also leaves orderList unchanged.
	 */
	public void setNeedToCalculateOrderList(List<VanOrder> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		if (location == null) {
			return;
		}
		orderList = list;
		LatLng fromeLatLng = new LatLng(location.getLatitude(),location.getLongitude());
		fromeLatLng = PositionUtil.commonCoordinateConverter(fromeLatLng);
		for (VanOrder order : orderList) {
			// Only the first entry of each order's location list is measured, so every order must
			// have at least one location.
			orderLatlng = new LatLng(order.getLocationList().get(0).getLatitude(),order.getLocationList().get(0).getLongitude());
			//坐标系：g84-》bd09.从后台发过来的orderlatlng,需要直接用g84转bd09.
			LatLng toLatLng = PositionUtil.gps84_To_Bd09(orderLatlng);
			// 计算起终点距离,大于500直接显示超过500公里，反之调用百度接口计算距离
			if (DistanceUtil.getDistance(fromeLatLng, toLatLng) / 1000 > LINEDISTANCE) {
				if (cache == null) {
					cache = new LinkedHashMap<String, String>();
				}
				cache.put(order.getId(), "距您超过" + LINEDISTANCE + "公里");
				continue;
			}
			// Near orders start an asynchronous search that only calculates distance; no map or
			// listener is passed, so results reach callers solely through the cache.
			calculate_Distance_Or_RouteLine(fromeLatLng, toLatLng, order, true, false, null, null);
		}
	}
	/**
	 * Same flow as setNeedToCalculateOrderList, but for OrderData, whose first address entry
	 * supplies the point and whose results also share the one cache.
	 */
	public void setNeedToCalculatePbOrderList(List<OrderData> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		if (location == null) {
			return;
		}
		pbOrderList = list;
		LatLng fromeLatLng = new LatLng(location.getLatitude(),location.getLongitude());
		fromeLatLng = PositionUtil.commonCoordinateConverter(fromeLatLng);
		for (OrderData order : pbOrderList) {
			orderLatlng = new LatLng(order.getAddressStr().get(0).getLat(),order.getAddressStr().get(0).getLng());
			//坐标系：g84-》bd09.从后台发过来的orderlatlng,需要直接用g84转bd09.
			LatLng toLatLng = PositionUtil.gps84_To_Bd09(orderLatlng);
			// 计算起终点距离,大于500直接显示超过500公里，反之调用百度接口计算距离
			if (DistanceUtil.getDistance(fromeLatLng, toLatLng) / 1000 > LINEDISTANCE) {
				if (cache == null) {
					cache = new LinkedHashMap<String, String>();
				}
				cache.put(order.getId(), "距您超过" + LINEDISTANCE + "公里");
				continue;
			}
			pb_Calculate_Distance_Or_RouteLine(fromeLatLng, toLatLng, order, true, false, null, null);
		}
	}

	/**
	 * Thin helper that shows any view at the given point; the y offset shifts it relative to that
	 * point.
	 */
	public static void setInfoWindow(LatLng latLng, View view, int yOffset, BaiduMap baiduMap) {
		InfoWindow mInfoWindow = new InfoWindow(view, latLng, yOffset);
		baiduMap.showInfoWindow(mInfoWindow);
	}

	/**
	 * 
	 * 作用：根据起终点，计算两点的距离或者路线.
	 * 
	 * @param fromLatLng
	 *            :调用定位二次封装接口，获取司机当前经纬度坐标.
	 * @param toLatLng
	 *            :订单的经纬度坐标.
	 * @param order
	 *            :订单实体类.为null时计算距离后直接返回.
	 * @param isCalulateDistance
	 *            :计算距离.
	 * @param isCalulateRouteLine
	 *            :计算路线.
	 * @param baiduMap
	 *            :地图对象.
	 */
	public void calculate_Distance_Or_RouteLine(LatLng fromLatLng,LatLng toLatLng,final VanOrder order, final boolean isCalulateDistance,final boolean isCalulateRouteLine,final BaiduMap baiduMap,final onCalculateCompleted listener) {
		// Both containers are created before the null-coordinate check so later cache and list
		// reads find them even when no search starts.
		if (cache == null) {
			cache = new LinkedHashMap<String, String>();
		}
		if (orderList == null) {
			orderList = new CopyOnWriteArrayList<VanOrder>();
		}
		if (fromLatLng == null || toLatLng == null) {
			return;
		}
		// A fresh search object per call, so several orders can be searched at once, each with its
		// own callback closing over its order.
		final RoutePlanSearch mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {

			@Override
			public void onGetWalkingRouteResult(WalkingRouteResult result) {
			}
			
			@Override
			public void onGetTransitRouteResult(TransitRouteResult result) {

			}
			
			@Override
			public void onGetDrivingRouteResult(DrivingRouteResult result) {
				if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
					mSearch.destroy();
				}
				if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {} 
				else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					// 获取结果计算,计算距离.
					if (isCalulateDistance) {
						// Only the first route line returned is used for both distance and
						// drawing.
						int totalDistance = result.getRouteLines().get(0).getDistance();
						String noticeText = "距您约"+ Converter.getInstance().lengthInMeter2FriendlyStr(totalDistance, "公里", "米");
						// With no order the distance is computed but neither cached nor reported,
						// and the method returns before any route drawing.
						if (order == null) {
							mSearch.destroy();
							return;
						}
						cache.put(order.getId(), noticeText);
						if (listener != null) {
							listener.onCompleted(noticeText);
						}
					}
					// 获取结果计算,计算路线.并画到地图上.
					if (isCalulateRouteLine) {
						LatLngBounds.Builder builder = new LatLngBounds.Builder();
						DrivingRouteLine routeLine = result.getRouteLines().get(0);
						// 获取路段节点，构造折线数据
						List<DrivingRouteLine.DrivingStep> steps = routeLine.getAllStep();
						int stepNum = steps.size();
						List<LatLng> points = new ArrayList<LatLng>();
						points.add(fromLatLng);
						builder.include(fromLatLng);
						ArrayList<Integer> traffics = new ArrayList<Integer>();
						int totalTraffic = 0;
						// 获取驾车节点，构造点数据
						for (int i = 0; i < stepNum; i++) {
							if (i == stepNum - 1) {
								points.addAll(steps.get(i).getWayPoints());
							} else {
								// Every step except the last drops its final waypoint before being
								// appended; with steps of 3, 4 and 2 points plus both endpoints
								// the polyline gets 1 + 2 + 3 + 2 + 1 = 9 points.
								points.addAll(steps.get(i).getWayPoints().subList(0,steps.get(i).getWayPoints().size() - 1));
							}
							totalTraffic += (steps.get(i).getWayPoints().size() - 1);
							if (steps.get(i).getTrafficList() != null
									&& steps.get(i).getTrafficList().length > 0) {
								for (int j = 0; j < steps.get(i).getTrafficList().length; j++) {
									traffics.add(steps.get(i).getTrafficList()[j]);
								}
							}

						}
						// The line is drawn dotted whenever any step supplied traffic indices, and
						// solid when none did.
						boolean isDotLine = false;
						if (traffics == null || traffics.size() <= 0) {
							isDotLine = false;
						} else {
							isDotLine = true;
						}
						builder.include(toLatLng);
						points.add(toLatLng);
						PolylineOptions polylineOptions = new PolylineOptions().points(points)
								.textureIndex(traffics)// 分段颜色索引列表
								.width(7) // 线宽
								.dottedLine(isDotLine)
								.focus(true)
								.color(Color.rgb(238, 102, 9))// 设置折线的颜色
								.zIndex(0);
						baiduMap.addOverlay(polylineOptions);
						// The bounds include only the two endpoints, so the camera fits start and
						// destination rather than every waypoint.
						baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
					}
					// 释放对象.
					mSearch.destroy();
				}
			}
		});

		// Starts the request; results arrive later in onGetDrivingRouteResult, after this method
		// has returned.
		DrivingRoutePlanOption option = new DrivingRoutePlanOption();
		option.from(PlanNode.withLocation(fromLatLng));
		option.to(PlanNode.withLocation(toLatLng));
		// Asks the SDK to favour the shortest driving distance.
		option.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST);
		mSearch.drivingSearch(option);
	}
	/**
	 * Mirrors calculate_Distance_Or_RouteLine step for step but takes an OrderData; it also
	 * creates orderList of VanOrder, not pbOrderList.
	 */
	public void pb_Calculate_Distance_Or_RouteLine(LatLng fromLatLng,LatLng toLatLng,final OrderData order, final boolean isCalulateDistance,final boolean isCalulateRouteLine,final BaiduMap baiduMap,final onCalculateCompleted listener) {
		if (cache == null) {
			cache = new LinkedHashMap<String, String>();
		}
		if (orderList == null) {
			orderList = new CopyOnWriteArrayList<VanOrder>();
		}
		if (fromLatLng == null || toLatLng == null) {
			return;
		}
		final RoutePlanSearch mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {

			@Override
			public void onGetWalkingRouteResult(WalkingRouteResult result) {
			}
			
			@Override
			public void onGetTransitRouteResult(TransitRouteResult result) {

			}
			
			@Override
			public void onGetDrivingRouteResult(DrivingRouteResult result) {
				if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
					mSearch.destroy();
				}
				if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {} 
				else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					// 获取结果计算,计算距离.
					if (isCalulateDistance) {
						int totalDistance = result.getRouteLines().get(0).getDistance();
						String noticeText = "距您约"+ Converter.getInstance().lengthInMeter2FriendlyStr(totalDistance, "公里", "米");
						// As in the VanOrder variant, a null order means the text is dropped and
						// the route is not drawn.
						if (order == null) {
							mSearch.destroy();
							return;
						}
						cache.put(order.getId(), noticeText);
						if (listener != null) {
							listener.onCompleted(noticeText);
						}
					}
					// 获取结果计算,计算路线.并画到地图上.
					if (isCalulateRouteLine) {
						LatLngBounds.Builder builder = new LatLngBounds.Builder();
						DrivingRouteLine routeLine = result.getRouteLines().get(0);
						// 获取路段节点，构造折线数据
						List<DrivingRouteLine.DrivingStep> steps = routeLine.getAllStep();
						int stepNum = steps.size();
						List<LatLng> points = new ArrayList<LatLng>();
						points.add(fromLatLng);
						builder.include(fromLatLng);
						ArrayList<Integer> traffics = new ArrayList<Integer>();
						int totalTraffic = 0;
						// 获取驾车节点，构造点数据
						for (int i = 0; i < stepNum; i++) {
							if (i == stepNum - 1) {
								points.addAll(steps.get(i).getWayPoints());
							} else {
								// Drops each non-final step's last waypoint, exactly as the
								// VanOrder variant does.
								points.addAll(steps.get(i).getWayPoints().subList(0,steps.get(i).getWayPoints().size() - 1));
							}
							totalTraffic += (steps.get(i).getWayPoints().size() - 1);
							if (steps.get(i).getTrafficList() != null
									&& steps.get(i).getTrafficList().length > 0) {
								for (int j = 0; j < steps.get(i).getTrafficList().length; j++) {
									traffics.add(steps.get(i).getTrafficList()[j]);
								}
							}

						}
						boolean isDotLine = false;
						if (traffics == null || traffics.size() <= 0) {
							isDotLine = false;
						} else {
							isDotLine = true;
						}
						builder.include(toLatLng);
						points.add(toLatLng);
						PolylineOptions polylineOptions = new PolylineOptions().points(points)
								.textureIndex(traffics)// 分段颜色索引列表
								.width(7) // 线宽
								.dottedLine(isDotLine)
								.focus(true)
								.color(Color.rgb(238, 102, 9))// 设置折线的颜色
								.zIndex(0);
						baiduMap.addOverlay(polylineOptions);
						baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
					}
					// 释放对象.
					mSearch.destroy();
				}
			}
		});

		DrivingRoutePlanOption option = new DrivingRoutePlanOption();
		option.from(PlanNode.withLocation(fromLatLng));
		option.to(PlanNode.withLocation(toLatLng));
		option.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST);
		mSearch.drivingSearch(option);
	}
	/**
	 * 百度定位监听并保存位置信息
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Only GPS and network fix types are kept; any other result type is dropped without
			// touching state.
			if (location.getLocType() == BDLocation.TypeGpsLocation
					|| location.getLocType() == BDLocation.TypeNetWorkLocation) {
				saveLocationInfo(location);
			}
		}
	}

	/**
	 * 
	 * 作用：百度SDK初始化.
	 * 
	 * @param context
	 */
	public void initLocation(Context context) {
		// Runs once per process because the client is static; it registers the listener and sets
		// options but does not start locating.
		if (locationClient == null) {
			locationClient = new LocationClient(context);
			locationClient.registerLocationListener(mylistener);
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
			option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
			option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
			option.setOpenGps(true);// 设置是否使用gps
			option.setLocationNotify(true);// 设置是否当GPS有效时按照1S1次频率输出GPS结果
			option.setIgnoreKillProcess(false);// 定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认杀死
			option.SetIgnoreCacheException(false);// 设置是否收集Crash信息，默认收集，即参数为false
			option.setEnableSimulateGps(false);// 设置是否需要过滤gps仿真结果，默认需要，即参数为false
			locationClient.setLocOption(option);
		}
	}

	/**
	 * 作用：只是这个方法只做保存位置信息.
	 * 
	 * @param location
	 */
	private void saveLocationInfo(BDLocation location) {
		// Fixes with a negative latitude or longitude are dropped before even the address is
		// updated.
		if(location == null || location.getLatitude() < 0 || location.getLongitude() < 0 ){
			return;
		}
		// The address is refreshed for every fix that passes the sign check, even a
		// zero-coordinate one that is not stored as location.
		address = location.getAddrStr();
		// Writes go to the singleton's field, so fixes are stored there whichever instance
		// received them.
		if (baiduManager.location == null && location.getLatitude() != 0 && location.getLongitude() != 0) {
			baiduManager.location = location;
		    this.locationChange();
		}else if (baiduManager.location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {
			// A fix with the same coordinates as the stored one is ignored, so prefs writes and
			// events happen only on actual movement.
			if(baiduManager.location.getLatitude() != location.getLatitude() ||  baiduManager.location.getLongitude() != location.getLongitude()){
				baiduManager.location = location;
				this.locationChange();
			}
		}
	}

	private void locationChange() {
		// City and coordinates are persisted before the event is posted, so subscribers reading
		// prefs see the new values.
		saveLastKnownCityInfo(location.getCity(), location.getCityCode());
		saveLastKnownLocation2Prefs(location.getLatitude(), location.getLongitude());
		// The address string and the change event both depend on a non-null address; without it
		// only city and coordinates are saved.
		if (location.getAddress() != null) {
			String addr = " addr:" + location.getAddress();
			SharedPreferences jPushPrefs = PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance());
			jPushPrefs.edit().putString(PREFS_ADDRESS, addr).commit();
			
			EventBusManager.getInstance().post(new EventBusManager.BundledEvent("onCurrentLocationChanged")
					.put("location", this.location));
		}
	}

	/**
	 * 作用：保存城市数据.
	 */
	private void saveLastKnownCityInfo(String city, String cityCode) {
		if (city == null || cityCode == null) {
			return;
		}
		// Both keys are written together or not at all, since the method returns first when either
		// value is null.
		SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(BaiduManager.this.appContext).edit();
		prefsEditor.putString(PREFS_CITY, city);
		prefsEditor.putString(PREFS_CITY_CODE, cityCode);
		prefsEditor.commit();
	}

	private void saveLastKnownLocation2Prefs(double lat, double lng) {
		SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(BaiduManager.this.appContext).edit();
		// Coordinates are stored as longs scaled by one million, e.g. 22.5 becomes 22500000.
		prefsEditor.putLong(PREFS_LAT_E6, lat2LatE6(lat));
		prefsEditor.putLong(PREFS_LNG_E6, lng2LngE6(lng));
		prefsEditor.commit();
	}

	/**
	 * 作用：开启定位.这样可以一直定位，获取经纬度.
	 */
	public void startLocationSdk() {
		// Does nothing until initLocation has created the client, and does not restart a running
		// one.
		if (locationClient != null && !locationClient.isStarted()) {
			locationClient.start();
		}
	}

	/**
	 * 
	 * 作用： 定位停止.
	 */
	public void stopLocationSdk() {
		// Requires initLocation to have run, since locationClient is used without a null check.
		locationClient.stop();
	}


	/**
	 * 作用：获取定位的经纬度.
	 * 
	 * @return
	 */
	public LatLng getGcj02_Location() {
		// Before the first fix this reads a blank BDLocation, without storing it as a fix.
		BDLocation current = location == null ? new BDLocation() : location;
		// Coordinates are passed through exactly as the stored fix holds them, with no conversion.
		return new LatLng(current.getLatitude(), current.getLongitude());
	}

	public BDLocation getBDLocation() {
		return location;
	}
	
	public String getAddress(){
		return address;
	}

	/**
	 * 
	 * 作用：根据订单Id获取缓存的距离文本.
	 * 
	 * @param orderId
	 *            ：订单Id.
	 * @return
	 */
	public String getDistanceByOrderId(String orderId) {
		// Returns an empty string both when nothing has been cached yet and when the id has no
		// entry, e.g. while its search is still running.
		return (cache == null) ? "" : ((cache.get(orderId) == null) ? ""
				: cache.get(orderId));
	}

	/**
	 * 
	 * 作用：清除缓存.
	 */
	public void clearCache() {
		cache.clear();
	}

	/**
	 * 
	 * 作用：计算某个订单后，需要删除key.
	 */
	public void removeCacheByOrderId(String orderId) {
		if (cache != null) {
			cache.remove(orderId);
			// The loop walks backwards by index, so removing entries works for any list type.
			for (int i = (orderList == null) ? -1 : orderList.size() - 1; i >= 0; i--) {
				// Every order with the id is removed, not only the first; the list is left alone
				// when cache is still null.
				if(orderList.get(i).getId().equals(orderId)){
					orderList.remove(i);
				}
			}
		}
	}
	
	public long lat2LatE6(double lat) {
		// The cast truncates toward zero, so 22.1234567 gives 22123456 and the seventh decimal is
		// lost.
		return (long) (lat * 1000000);
	}
	public double latE62Lat(long lat) {
		// Inverse of lat2LatE6 up to that truncation, e.g. 22500000 gives 22.5.
		return lat / 1000000.0;
	}

	public long lng2LngE6(double lng) {
		// Longitude uses the same one-million scale, so it reuses the latitude conversion.
		return lat2LatE6(lng);
	}
	public double lngE62Lng(long lng) {
		return latE62Lat(lng);
	}

	/**
	 * Prefers the live fix's city after StringUtils.formatCity; falls back to the persisted city,
	 * or "" if none was ever saved.
	 */
	public String getLastKnownCity() {
		BDLocation bdLocation = this.getBDLocation();
		if (bdLocation != null) {
			String city = bdLocation.getCity();
			city = StringUtils.formatCity(city);
			if (city != null) {
				return city;
			}
		}
		SharedPreferences jPushPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		return jPushPrefs.getString(PREFS_CITY, "");
	}
	/**
	 * Returns null before the first fix; otherwise builds a platform Location with an empty
	 * provider from coordinates passed through PositionUtil.gcj_To_Gps84, keeping the fix's speed.
	 */
	public Location getLastKnownLocation() {
		
		Location loc = null;
		if (location == null) {
			return null;
		} else {
			loc = new Location("");
			LatLng latlng = PositionUtil.gcj_To_Gps84(location.getLatitude(), location.getLongitude());
			loc.setLatitude(latlng.latitude);
			loc.setLongitude(latlng.longitude);
			loc.setSpeed(location.getSpeed());
		}
		return loc;
	}
	/**
	 * Called from the search callback only after a successful search that calculated distance for
	 * a non-null order, with the same text that was cached.
	 */
	public interface onCalculateCompleted {
		public void onCompleted(String distanceStr);
	}
}
