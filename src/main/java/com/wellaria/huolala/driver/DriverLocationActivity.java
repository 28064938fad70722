/*
 * Shows one stop of an order on a Baidu map, along with the driver's own position and a route from
 * that position to the stop. onCreate builds the map and hides the content. The order and stop
 * index arrive later through a sticky event. Only after the map reports it has loaded does
 * order2Ui fill the address panel, draw markers and the route, and reveal the content. The map
 * view and a wake lock follow the activity's resume and pause.
 */
package com.wellaria.huolala.driver;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.wellaria.huolala.admin.AdminManager;
import com.wellaria.huolala.driver.base.BaseActivity;
import com.wellaria.huolala.object.VanOrder;
import com.wellaria.huolala.utils.EventBusManager;
import com.wellaria.huolala.utils.PositionUtil;
import com.wellaria.huolala.utils.china.BaiduManager;

public class DriverLocationActivity extends BaseActivity {
    public static int DEFAULT_ZOOM_LEVEL = 15;
    public static int DEFAULT_PATH_WIDTH = 10;
    @InjectView(R.id.tvTitle)
    TextView tvTitle;
    @InjectView(R.id.flMap)
    FrameLayout flMap;
    @InjectView(R.id.tvAddress)
    TextView tvAddress;
    @InjectView(R.id.tvName)
    TextView tvName;

    @InjectView(R.id.rlBottom)
    RelativeLayout rlBottom;

    @InjectView(R.id.imgvStopType)
    ImageView imgvStopType;


    @InjectView(R.id.rlMapAndInfo)
    RelativeLayout rlMapAndInfo;

    @InjectView(R.id.tvLoading)
    TextView tvLoading;
    private BaiduMap baiduMap;
    private MapView mapView;
    private VanOrder order;
    /**
     * Index into the order's location and address lists. It stays -1 until onEvent sets it, so
     * every method that reads it must run after that event.
     */
    private int stopIndex = -1;
    /**
     * Driver position, read once in onCreate. When it is null, no driver marker and no route are
     * drawn.
     */
    private LatLng currentLocation;

    @OnClick(R.id.btnBack)
    public void onBtnBackClicked() {
        this.finish();
        overridePendingTransition(R.anim.stay_in, R.anim.slide_down_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_location);
        ButterKnife.inject(this);
        tvLoading.setVisibility(View.GONE);
        // The map is built in code without zoom buttons and added to the flMap container, not
        // declared in the layout.
        BaiduMapOptions baiduMapOptions = new BaiduMapOptions();
        baiduMapOptions.zoomControlsEnabled(false);
        currentLocation = BaiduManager.newInstance(this).getGcj02_Location();
        mapView = new MapView(this, baiduMapOptions);
        baiduMap = mapView.getMap();
        flMap.addView(mapView);
        // Kept invisible until order2Ui has filled it, so the empty map and panel are not shown
        // before the data arrives.
        rlMapAndInfo.setVisibility(View.INVISIBLE);
        // Registered as sticky so that an event posted before this activity started is still
        // delivered here, once the map it draws on exists.
        EventBusManager.getInstance().registerSticky(this);
    }

    public void onEvent(EventBusManager.BundledEvent event) {
        // Only the event from the order detail screen with this key is handled, and any other
        // event is ignored.
        if (event.isMatching("fromOrderDetailActivityToDriverLocationActivity")) {
            this.order = (VanOrder) event.get("order");
            this.stopIndex = (Integer) event.get("stopIndex");
            tuneStopTypeTitle(this.order, this.stopIndex);
            // Removing the sticky event stops it from being delivered again to a later
            // registration, such as a new instance of this screen.
            EventBusManager.getInstance().removeSticky(event);
            // Drawing waits for the map-loaded callback because markers and the route are added to
            // baiduMap. The callback reads the order and index fields that were just set.
            baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    order2Ui(order,stopIndex);
                }
            });
        }
    }

    /**
     * Picks the title from the stop's position. With four locations, index 0 is the start, 3 is
     * the end, and 1 or 2 are waypoints. A one-location order meets the first branch, so it is
     * titled as a start.
     */
    private void tuneStopTypeTitle(VanOrder order, int stopIndex) {
        String title;
        int orderLastIndex = order.getLocationList().size() - 1;
        if (stopIndex == 0) {
            title = "起点";
        } else if (stopIndex == orderLastIndex) {
            title = "终点";
        } else {
            title = "中途站";
        }
        tvTitle.setText(title);

    }

    private void tuneAddressAndName(VanOrder order, int stopIndex) {
        String address = order.getAddressInfoList().get(stopIndex).getAddress();
        String name = order.getAddressInfoList().get(stopIndex).getName();
        tvAddress.setText(address);
        tvName.setText(name);
    }

    private void tuneMap(VanOrder order, int stopIndex) {
        initFinishMap(order, stopIndex);
    }

    /**
     * Draws markers for every stop before the current one, then the current stop and the driver,
     * then the route. Stops after stopIndex get no marker. For stopIndex 2, the loop places
     * markers for stops 0 and 1.
     */
    private void initFinishMap(VanOrder order, int stopIndex) {
        double lat = order.getLocationList().get(stopIndex).getLatitude();
        double lng = order.getLocationList().get(stopIndex).getLongitude();
        for (int i = 0; i < stopIndex; i++) {
            // Each stop's coordinates go through PositionUtil.gps84_To_Bd09 before being placed,
            // and getDrawableId chooses the icon from the stop's position in the order.
            BaiduManager.newInstance(this).setMarker(PositionUtil.gps84_To_Bd09(new LatLng(order.getLocationList().get(i).getLatitude(), order.getLocationList().get(i).getLongitude())), BitmapDescriptorFactory.fromResource(getDrawableId(i)), order.getAddressInfoList().get(i).getName(), order.getAddressInfoList().get(i).getAddress(), baiduMap, -47, this);
        }
        markerClickAndDriver(lat, lng);
        // The loading label is shown while the route is requested. doublePoint2Route hides it only
        // when a driver position exists, so without one it stays visible.
        tvLoading.setVisibility(View.VISIBLE);
        doublePoint2Route(lat, lng);

    }



    /** 设置当前站点的marker并将司机位置显示出来 */
    private void markerClickAndDriver(double lat, double lng) {
        BaiduManager.newInstance(this).setMarker(PositionUtil.gps84_To_Bd09(new LatLng(lat, lng)), BitmapDescriptorFactory.fromResource(getDrawableId(stopIndex)), order.getAddressInfoList().get(stopIndex).getName(), order.getAddressInfoList().get(stopIndex).getAddress(), baiduMap,-47,this);
        // The driver position goes through commonCoordinateConverter, not the stop conversion,
        // because it comes from getGcj02_Location and not from the order.
        if (currentLocation != null) {
            LatLng currentLatLng = PositionUtil.commonCoordinateConverter(currentLocation);
            BaiduManager.newInstance(this).setMarker(currentLatLng, BitmapDescriptorFactory.fromResource(R.drawable.ic_map_driver), "您当前的位置", "", baiduMap,-47,this);
        }
    }

    /**
     * Unlike tuneStopTypeTitle, this compares against the size of the address list. It also reads
     * the order field, not a parameter, so onEvent must have run first.
     */
    private int getDrawableId(int stopIndex) {
        int targetPosResId;
        if (stopIndex == 0) {
            targetPosResId = R.drawable.ic_map_start;
        } else if (stopIndex == order.getAddressInfoList().size()-1) {
            targetPosResId = R.drawable.ic_map_end;
        } else {
            targetPosResId = R.drawable.ic_map_waypt;
        }
        return targetPosResId;
    }

    /** 计算司机当前位置到站点之间的路线并显示在地图上 */
    private void doublePoint2Route(double lat, double lng) {
        // Only the null check uses the cached currentLocation. The route start is read again from
        // getGcj02_Location, so it can differ from the driver marker placed earlier.
        if (currentLocation != null) {
            tvLoading.setVisibility(View.GONE);
            BaiduManager.newInstance(this).calculate_Distance_Or_RouteLine(PositionUtil.commonCoordinateConverter(BaiduManager.newInstance(this).getGcj02_Location()), PositionUtil.gps84_To_Bd09(new LatLng(lat, lng)), null, false, true, baiduMap, null);
        }
    }

    private void tuneStopTypeRlBottom(VanOrder order, int stopIndex) {
        int stopTypeIconResId;
        int orderLastIndex = order.getLocationList().size() - 1;
        if (stopIndex == 0) {
            stopTypeIconResId = R.drawable.btn_start;
        } else if (stopIndex == orderLastIndex) {
            stopTypeIconResId = R.drawable.btn_dest;
        } else {
            stopTypeIconResId = R.drawable.btn_waypoint;
        }
        imgvStopType.setImageResource(stopTypeIconResId);
        String address = order.getAddressInfoList().get(stopIndex).getAddress();
        String name = order.getAddressInfoList().get(stopIndex).getName();
        tvAddress.setText(address);
        tvName.setText(name);
        // When the stop has no name, the name line is hidden and the address fills the full height
        // with no top margin. Otherwise the address keeps its top margin and wraps its content
        // below the name.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvAddress.getLayoutParams();
        lp.setMargins(lp.leftMargin, name.isEmpty() ? 0 : lp.topMargin, 0, 0);
        lp.height = name.isEmpty() ? RelativeLayout.LayoutParams.MATCH_PARENT : RelativeLayout.LayoutParams.WRAP_CONTENT;
        int i = name.isEmpty() ? View.GONE : View.VISIBLE;
        tvAddress.setLayoutParams(lp);
        tvName.setVisibility(i);

    }

    /**
     * Fills the text first, then draws on the map, and reveals the content last so it appears
     * already populated.
     */
    private void order2Ui(VanOrder order, int stopIndex) {
        tuneAddressAndName(order, stopIndex);
        tuneStopTypeRlBottom(order, stopIndex);
        tuneMap(order, stopIndex);
        rlMapAndInfo.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onDestroy() {
        // Unregistering before the map is destroyed means no later event reaches a torn-down map.
        EventBusManager.getInstance().unregister(this);
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void onPause() {
        // Releases the wake lock acquired in onResume, so each pause balances one resume and the
        // lock is held only while this screen is in the foreground.
        AdminManager.getInstance().getWakeLock(this).release();
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdminManager.getInstance().getWakeLock(this).acquire();
        // MapView is told of resume, pause and destroy so the map pauses and frees its resources
        // along with the activity.
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_driver_location, menu);
        // Returning false means the inflated menu is not displayed.
        return false;
    }
}
