/*
 * Shows one stop of an order on a Baidu map embedded in a frame. It draws markers for the earlier
 * stops, the chosen stop and the driver, plus a route line from the driver to that stop. onCreate
 * reads the order JSON and stop index from the launching intent into fields that the marker, route
 * and navigation methods all read, so getIntentInfo has to run before tuneMap and before any
 * navigation tap. For orders with status 1, a button hands the stop to an installed Baidu or Gaode
 * navigation app, found by scanning installed packages, or offers the app market when neither is
 * found. A progress dialog covers loading until the map reports it has loaded or three seconds
 * pass.
 */
package com.wellaria.huolala.driver;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.wellaria.huolala.admin.AdminManager;
import com.wellaria.huolala.driver.base.BaseActivity;
import com.wellaria.huolala.lalamoveview.dialog.CustomDialog;
import com.wellaria.huolala.model.AddrInfo;
import com.wellaria.huolala.model.OrderDetail;
import com.wellaria.huolala.utils.AppManager;
import com.wellaria.huolala.utils.DialogManager;
import com.wellaria.huolala.utils.PositionUtil;
import com.wellaria.huolala.utils.china.BaiduManager;
import com.umeng.analytics.MobclickAgent;

import java.net.URISyntaxException;
import java.util.List;

public class MapDisplayActivity extends BaseActivity {
    public final int DEFAULT_ZOOM = 16;
    private FrameLayout flMap;
    private BaiduMap baiduMap;
    /**
     * Driver position, read once from BaiduManager's GCJ-02 getter in onCreate; when it is null,
     * both the driver marker and the route line are skipped.
     */
    private LatLng currentLocation;
    /**
     * Coordinates, name and address of the selected stop, filled by getIntentInfo; they keep 0 or
     * null when the intent carries no order JSON.
     */
    private double lat;
    private double lng;
    private String locationName;
    private String locationDescription;
    private OrderDetail orderDetail;
    /**
     * Index into the order's address list of the stop being shown; it also decides that stop's
     * icon and how many earlier stops get markers.
     */
    private int position;
    private TextView tvTitle;
    private Button btnBack;
    private Button btn_start_navi;
    /**
     * Copied from the parsed order; only the value 1 shows the navigation button.
     */
    int order_status;

    /**
     * Loading dialog created in onCreate and dismissed by whichever comes first, the map-loaded
     * callback or the three-second timer; a second dismiss has no further effect.
     */
    private ProgressDialog pd;
    //线宽
    public static int DEFAULT_PATH_WIDTH = 10;


    /**
     * Result codes of checkNativeNaviSoft, matched by the switch in the navigation button's
     * listener.
     */
    private final int NONE = 0;
    private final int BAIDU = 1;
    private final int GAODE = 2;
    private final int GAODE_AND_BAIDU = 3;

    /**
     * Decides which analytics event a navigation tap reports: 0 sends the start event, any other
     * value the stop event.
     */
    private int position2UMENG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_map_display);

        // Fallback if the map never reports loading: after 3000 ms the runnable drops the dialog
        // and makes the map frame visible. flMap is only assigned further down, which works
        // because the runnable runs later on the main thread.
        pd = ProgressDialog.show(this, null, getString(R.string.general_api_loading));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != pd && pd.isShowing()) {
                    pd.dismiss();
                }
                if (flMap.getVisibility() != View.VISIBLE) {
                    flMap.setVisibility(View.VISIBLE);
                }
            }
        }, 3 * 1000);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnBack = (Button) findViewById(R.id.btnBack);
        flMap = (FrameLayout) findViewById(R.id.flMapOfELM);
        btn_start_navi = (Button) findViewById(R.id.btn_start_navi);
        // The map view is built in code with zoom buttons off and added to the frame, so baiduMap
        // exists before tuneMap draws on it.
        BaiduMapOptions baiduMapOptions = new BaiduMapOptions();
        baiduMapOptions.zoomControlsEnabled(false);
        currentLocation = BaiduManager.newInstance(this).getGcj02_Location();
        MapView mapView = new MapView(this, baiduMapOptions);
        baiduMap = mapView.getMap();
        flMap.addView(mapView);
        // Must come before the order_status check and tuneMap, which read the fields it fills.
        getIntentInfo();
        tvTitle.setText("地图");
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Any status other than 1 hides navigation, including the default 0 when no order JSON was
        // passed.
        if (order_status != 1) {
            btn_start_navi.setVisibility(View.GONE);
        } else {
            btn_start_navi.setVisibility(View.VISIBLE);
            btn_start_navi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position2UMENG == 0) {
                        MobclickAgent.onEvent(MapDisplayActivity.this, "historyStartMapNavigation");
                    } else {
                        MobclickAgent.onEvent(MapDisplayActivity.this, "historyStopMapNavigation");
                    }
                    // Example: with only Gaode installed the check returns 2 and navigation opens
                    // Gaode directly; with both installed it returns 3 and the user picks between
                    // them in a two-button dialog.
                    switch (checkNativeNaviSoft()) {
                        case NONE://都不安装
                            DialogManager.getInstance().getAlertDialog(MapDisplayActivity.this, getString(R.string.do_not_have_navi_soft), getString(R.string.confirm), new CustomDialog.DialogOnClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    // Confirming sends the user to the market listing for Baidu
                                    // Maps.
                                    getMapSoft();
                                }
                            }, getString(R.string.cancel), new CustomDialog.DialogOnClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                            break;
                        case BAIDU://安装百度
                            startBaiduNavi(locationName, lat, lng);

                            break;
                        case GAODE://安装高德
                            startGaodeNavi(locationName, lat, lng);
                            break;
                        case GAODE_AND_BAIDU://都安装
                            DialogManager.getInstance().getAlertDialog(MapDisplayActivity.this, getString(R.string.select_navi_soft), getString(R.string.navi_soft_baidu), new CustomDialog.DialogOnClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    startBaiduNavi(locationName, lat, lng);
                                }
                            }, getString(R.string.navi_soft_gaode), new CustomDialog.DialogOnClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    startGaodeNavi(locationName, lat, lng);
                                }
                            }).show();
                            break;
                    }
                }
            });

        }
        // Draws nothing when no order was parsed.
        tuneMap(orderDetail, position);

        // Normal path for revealing the map once it has loaded; the timer above only covers the
        // case where this never fires.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                if (pd != null) {
                    pd.dismiss();
                }
                if (flMap.getVisibility() != View.VISIBLE) {
                    flMap.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * 获取从上一个页面传过来的数据
     */
    private void getIntentInfo() {
        Intent intent = getIntent();
        position2UMENG = intent.getIntExtra("POSITION2UMENG", 0);
        String vanorderjson = intent.getStringExtra("VANORDERJSON");
        // Without the order JSON, orderDetail stays null and every order-derived field keeps its
        // default, which tuneMap treats as nothing to draw.
        if (!TextUtils.isEmpty(vanorderjson)) {
            orderDetail = new Gson().fromJson(vanorderjson, OrderDetail.class);
            // POSITION defaults to 0 and must index into getAddr_info(); an out-of-range value
            // makes the following get calls throw.
            position = intent.getIntExtra("POSITION", 0);
            lat = orderDetail.getAddr_info().get(position).getLat_lon().getLat();
            lng = orderDetail.getAddr_info().get(position).getLat_lon().getLon();
            locationName = orderDetail.getAddr_info().get(position).getName();
            locationDescription = orderDetail.getAddr_info().get(position).getAddr();
            order_status = orderDetail.getOrder_status();
        }
    }

    /**
     * Returns early when no order exists; otherwise initFinishMap draws everything, taking the
     * chosen stop from the position field.
     */
    private void tuneMap(final OrderDetail order, final int stopIndex) {
        if (order == null) {
            return;
        }
        initFinishMap(order);
    }

    /**
     * 初始化地图标记
     *
     * @param order
     */
    private void initFinishMap(final OrderDetail order) {
        // Example: with position 2 and four stops, the loop marks stop 0 with the start icon and
        // stop 1 with a waypoint icon. markerClickAndDriver marks stop 2 as a waypoint, and stop 3
        // gets no marker.
        double lat = order.getAddr_info().get(position).getLat_lon().getLat();
        double lng = order.getAddr_info().get(position).getLat_lon().getLon();
        //设置之前各点的marker
        for (int i = 0; i < position; i++) {
            // Each stored point passes through PositionUtil.gps84_To_Bd09 before it is placed on
            // the Baidu map.
            BaiduManager.newInstance(this).setMarker(PositionUtil.gps84_To_Bd09(new LatLng(order.getAddr_info().get(i).getLat_lon().getLat(), order.getAddr_info().get(i).getLat_lon().getLon())), BitmapDescriptorFactory.fromResource(getDrawableId(i)), order.getAddr_info().get(i).getName(), order.getAddr_info().get(i).getAddr(), baiduMap, -47, this);
        }
        //设置目标点和司机当前位置的marker
        markerClickAndDriver(lat, lng);
        //双点连线
        doublePoint2Route(lat, lng);
    }

    /**
     * 标记目标点、用户的当前位置
     *
     * @param lat
     * @param lng
     */
    private void markerClickAndDriver(final double lat, final double lng) {
        // The target takes the icon its index implies, so choosing the last stop shows the end
        // icon.
        BaiduManager.newInstance(this).setMarker(PositionUtil.gps84_To_Bd09(new LatLng(lat, lng)), BitmapDescriptorFactory.fromResource(getDrawableId(position)), locationName, locationDescription, baiduMap, -47, this);
        // No driver marker when the location was unknown at creation; the driver's position goes
        // through commonCoordinateConverter before it is marked.
        if (null != currentLocation) {
            //将司机当前位置转换为百度地图要求的坐标系
            LatLng driverPos = PositionUtil.commonCoordinateConverter(currentLocation);
            BaiduManager.newInstance(this).setMarker(driverPos, BitmapDescriptorFactory.fromResource(R.drawable.ic_map_driver), "您当前的位置", "", baiduMap, -47, this);
        }
    }

    /**
     * Picks an icon by index: 0 gives start, the last address gives end, and anything else gives
     * waypoint. Index 0 wins when the order has a single address. It reads orderDetail, so it
     * needs a parsed order.
     */
    private int getDrawableId(int i) {
        int drawableId;
        if (i == 0) {// 第一个marker
            drawableId = R.drawable.ic_map_start;
        } else if (i == orderDetail.getAddr_info().size() - 1) {
            // 结束点
            drawableId = R.drawable.ic_map_end;
        } else {// 途径点
            drawableId = R.drawable.ic_map_waypt;
        }
        return drawableId;
    }

    /**
     * 双点连线
     *
     * @param lat
     * @param lng
     */
    private void doublePoint2Route(final double lat, final double lng) {
        // The route starts from a fresh BaiduManager location read, converted like the driver
        // marker, and ends at the converted target; it is skipped when currentLocation was null at
        // creation.
        if (null != currentLocation) {//如果司机当前位置不为空,司机位置-目标位置
            BaiduManager.newInstance(this).calculate_Distance_Or_RouteLine(PositionUtil.commonCoordinateConverter(BaiduManager.newInstance(this).getGcj02_Location()), PositionUtil.gps84_To_Bd09(new LatLng(lat, lng)), null, false, true, baiduMap, null);
        }
    }

    private int checkNativeNaviSoft() {
        // Stays 0 (NONE) unless one of the known package ids is found below.
        int NaviFlag = 0;
        android.content.pm.PackageManager pm = this.getPackageManager(); //获得PackageManager对象
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        boolean gaodeExsit = false;
        boolean baiduExsit = false;
        String contai = "com.autonavi.minimap";
        String contains = "com.baidu.BaiduMap";
        // Sets a flag when any installed package name contains the Gaode or Baidu id.
        for (PackageInfo packageInfo : packages) {
            String packageName = packageInfo.applicationInfo.packageName;
            if (packageName.contains(contai)) {//是否安装了高德
                gaodeExsit = true;
            } else if (packageName.contains(contains)) {//是否安装了百度
                baiduExsit = true;
            }
        }

        // The four branches cover every flag combination; for example, Baidu found and Gaode not
        // found gives 1.
        if (gaodeExsit && baiduExsit) {//两个软件都安装
            NaviFlag = GAODE_AND_BAIDU;//3
        } else if (gaodeExsit && !baiduExsit) {//高德
            NaviFlag = GAODE;//2
        } else if (!gaodeExsit && baiduExsit) {//安装了baidu
            NaviFlag = BAIDU;//1
        } else if (!gaodeExsit && !baiduExsit) {//都没安装
            NaviFlag = NONE;//0
        }
        return NaviFlag;
    }


    private void startBaiduNavi(String locationName, double lat, double lng) {
        // The origin comes from the last BDLocation; the destination is the stop converted by
        // gps84_To_Gcj02, and both are sent with coord_type=gcj02.
        String currentCity = BaiduManager.newInstance(this).getLastKnownCity();
        BDLocation bdLocation = BaiduManager.newInstance(this).getBDLocation();
        LatLng latLng = PositionUtil.gps84_To_Gcj02(lat, lng);
        if (null != bdLocation && null != latLng) {
            try {
                // locationName and currentCity are URI-encoded before being concatenated into the URI.
                String url = "intent://map/direction?origin=latlng:" + bdLocation.getLatitude() + "," + bdLocation.getLongitude() + "|name:当前位置" + "&destination=latlng:" + latLng.latitude + "," + latLng.longitude + "|name:" + Uri.encode(locationName) + "&mode=driving&region=" + Uri.encode(currentCity) + "&src=示例科技有限公司|" + AppManager.getInstance().getAppName() + "&coord_type=gcj02#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
                Intent intent = Intent.getIntent(url);
                // If no installed activity can handle the intent, a toast is shown instead of
                // launching.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "打开百度地图失败，请检测其是否正确安装！", Toast.LENGTH_LONG).show();
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            // Reached when no BDLocation is available, so the user is asked to turn on GPS.
            Toast.makeText(getApplicationContext(), "请打开GPS定位后再重试！", Toast.LENGTH_LONG).show();
        }
    }

    private void startGaodeNavi(String locationName, double lat, double lng) {
        // Unlike the Baidu path, this needs no current location and passes the stored coordinates
        // unconverted, with the intent limited to the Gaode package.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("androidamap://navi?sourceApplication=" + AppManager.getInstance().getAppName() + "&poiname=" + Uri.encode(locationName) + "&poiid=BGVIS&lat=" + lat + "&lon=" + lng + "&dev=1&style=2"));
        intent.setPackage("com.autonavi.minimap");
        if (intent.resolveActivity(this.getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, "打开高德地图失败，请检测其是否正确安装！", Toast.LENGTH_LONG).show();
        }
    }

    //都没安装，跳转应用市场下载百度地图
    private void getMapSoft() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse("market://details?id=com.baidu.BaiduMap");
        intent.setData(content_url);
        // A toast asks the user to install a navigation app manually when no market app can open
        // the link.
        if (intent.resolveActivity(getPackageManager()) != null) {
            this.startActivity(intent);
        } else {
            Toast.makeText(this, "抱歉,请手动下载导航软件！", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the wake lock acquired in onResume, so acquire and release stay paired for each
        // visible period.
        AdminManager.getInstance().getWakeLock(this).release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Takes the wake lock that onPause releases, then asks BaiduManager to refresh the last
        // known location.
        AdminManager.getInstance().getWakeLock(this).acquire();
        BaiduManager.newInstance(this).getLastKnownLocation();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the slide-down transition for both the system back key and the title back
        // button.
        overridePendingTransition(R.anim.slide_down_in, R.anim.slide_down_out);
    }


    /**
     * Inflates the info-window layout, fills in the name and address, and sets the icon for the
     * given stop index through getDrawableId. It then renders the view into a BitmapDescriptor.
     */
    private BitmapDescriptor getInfoWindow(String name, String address, int position) {
        View infoWindow = getLayoutInflater().inflate(R.layout.amap_info_window, null);
        TextView tvMsgOfAMapInfoWindow = (TextView) infoWindow.findViewById(R.id.tvMsgOfAMapInfoWindow);
        TextView tvaddressOfAMapInfoWindow = (TextView) infoWindow.findViewById(R.id.tvaddressOfAMapInfoWindow);
        ImageView iv_infowindow = (ImageView) infoWindow.findViewById(R.id.iv_infowindow);
        tvMsgOfAMapInfoWindow.setText(name);
        tvaddressOfAMapInfoWindow.setText(address);
        iv_infowindow.setImageResource(getDrawableId(position));
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(infoWindow);
        return bitmapDescriptor;
    }
}
