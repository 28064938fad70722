/*
 * Creates and tracks one circular Baidu trace geofence per order for the entity set up in
 * BaiduTrace. cacheHashMap maps order id to fence id. queryFenceList fetches the server's fences,
 * and its callback fills the cache from each fence description, then creates a fence for every
 * order still missing one; createFence also skips orders already cached. Each createFence or
 * queryFenceList call replaces the static geoFenceListener, so the newest listener handles
 * callbacks passed to it from then on. Everything depends on BaiduTrace.initBaseInfo having set
 * the static client and entity name.
 */
package com.wellaria.huolala.utils.china;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.PopupWindow;

import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.OnGeoFenceListener;
import com.wellaria.huolala.model.OrderInfo;
import com.wellaria.huolala.utils.PositionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Geofence {

    // 围栏半径
    protected static int radius = 100;
    /**
     * Holds the radius value that failure callbacks copy back into radius.
     */
    protected static int radiusTemp = radius;

    /**
     * Maps order id to fence id. It is null until createFence, the fence-list callback or
     * setCacheHashMap creates it, and it is static so every instance sees the same cache.
     */
    public static HashMap<String,String> cacheHashMap ;
    /**
     * Static and replaced on every createFence and queryFenceList call; deleteFence and
     * BaiduTrace's push handler use whichever one is current.
     */
    public static OnGeoFenceListener geoFenceListener = null;
    protected static OverlayOptions fenceOverlay = null;
    /**
     * On a failed request this value is copied back into fenceOverlay, then cleared.
     */
    protected static OverlayOptions fenceOverlayTemp = null;
    protected PopupWindow popupwindow = null;

    protected static boolean isShow = false;

    private double latitude = 0;
    private double longitude = 0;

    /**
     * May return null if no fence work has run yet.
     */
    public HashMap<String, String> getCacheHashMap() {
        return cacheHashMap;
    }

    public void setCacheHashMap(HashMap<String, String> cacheHashMap) {
        Geofence.cacheHashMap = cacheHashMap;
    }

    private static Geofence geofence;

    /**
     * Set by queryFenceList and read by the fence-list callback to decide which orders still need
     * fences.
     */
    private List<OrderInfo> vanOrders;


    // 延迟报警时间(分钟)
    private int delayTime = 5;

    private Context mContext = null;

    public static Geofence newInstance(){
        if(geofence==null){
            geofence = new Geofence();
        }
        return geofence;
    }


    /**
     * Registers BaiduTrace's entity with an empty column key; the client and entity listener must
     * already exist.
     */
    protected static void addEntity() {
        String entityName = BaiduTrace.entityName;
        String columnKey = "";
        BaiduTrace.client.addEntity(BaiduTrace.serviceId, entityName, columnKey, BaiduTrace.entityListener);
    }


    // 创建围栏
    public void createFence(String orderId,double longitude,double latitude) {
        if(cacheHashMap==null){
            cacheHashMap = new HashMap<>();
        }
        //去重已经创建的围栏，防止围栏太多
        String fenceid = cacheHashMap.get(orderId);
        // Only an order with no cached id triggers a request. The cache is filled only when the
        // create callback succeeds.
        if(fenceid==null) {
            // 监控对象
            String monitoredPersons = BaiduTrace.entityName;
            String creator = BaiduTrace.entityName;
            // The "__" separator lets the create callback and BaiduTrace's push handler recover
            // the order id. The description holds the bare order id, which the fence-list callback
            // uses as the cache key.
            String fenceName = BaiduTrace.entityName+"__"+ orderId;
            String fenceDesc = orderId;
            // 生效时段
            String validTimes = "0800,2300";
            // 生效周期
            int validCycle = 4;
            // 生效日期
            String validDate = "";
            // 生效天数
            String validDays = "";
            String observers = BaiduTrace.entityName;
            int coordType = 3;
            // Longitude comes first in the center string.
            String center = longitude + "," + latitude;
            // This local value shadows the static field; it takes the current static radius.
            double radius = Geofence.radius;
            int alarmCondition = 3;
            initOnGeoFenceListener(orderId);
            BaiduTrace.client.createCircularFence(BaiduTrace.serviceId, creator, fenceName, fenceDesc, monitoredPersons, observers, validTimes, validCycle, validDate, validDays, coordType
                    , center, radius, alarmCondition, geoFenceListener);
        }
    }

    //删除
    public void deleteFence(int id){
        BaiduTrace.client.deleteFence(BaiduTrace.serviceId,id,geoFenceListener);
    }

    private void initOnGeoFenceListener(final String orderId) {
        geoFenceListener = new OnGeoFenceListener() {
            @Override
            public void onRequestFailedCallback(String arg0) {
                // A failed request puts back the saved overlay and radius.
                if (fenceOverlayTemp != null) {
                    fenceOverlay = fenceOverlayTemp;
                    fenceOverlayTemp = null;
                }
                radius = radiusTemp;
                showMessage( "geoFence请求失败回调接口消息 : " + arg0);
            }

            @Override
            public void onCreateCircularFenceCallback(String arg0) {
                try {
                    JSONObject dataJson = new JSONObject(arg0);
                    int status = dataJson.getInt("status");
                    if (status == 0) {
                        // The cache key comes from the fence name: "car1__A9" stores A9 mapped to
                        // that fence_id.
                        cacheHashMap.put(dataJson.getString("fence_name").split("__")[1], dataJson.getString("fence_id"));
                        fenceOverlayTemp = null;
                        showMessage("围栏创建成功" + dataJson.getString("fence_id"));
                    } else {
                        // A non-zero status rolls back the overlay and radius in the same way as a
                        // failed request.
                        fenceOverlay = fenceOverlayTemp;
                        fenceOverlayTemp = null;
                        radius = radiusTemp;
                        showMessage("创建圆形围栏回调接口消息 : " + arg0);
                    }
                } catch (JSONException e) {
                    showMessage("解析创建围栏回调消息失败");
                }
            }

            @Override
            public void onUpdateCircularFenceCallback(String arg0) {
                showMessage("更新圆形围栏回调接口消息 : " + arg0);
            }

            @Override
            public void onDelayAlarmCallback(String arg0) {
                try {
                    JSONObject dataJson = new JSONObject(arg0);
                    int status = dataJson.getInt("status");
                    if (status == 0) {
                        showMessage(delayTime + "分钟内不再报警");
                    } else {
                        showMessage("延迟报警回调接口消息 : " + arg0);
                    }
                } catch (JSONException e) {
                    showMessage("解析延迟报警回调消息失败");
                }
            }

            @Override
            public void onDeleteFenceCallback(String arg0) {
                showMessage(" 删除围栏回调接口消息 : " + arg0);
            }

            @Override
            public void onQueryFenceListCallback(String arg0) {
                if(cacheHashMap==null){
                    cacheHashMap = new HashMap<>();
                }
                try {
                    JSONObject dataJson = new JSONObject(arg0);
                    int status = dataJson.getInt("status");
                    // Only a status 0 reply that has a "size" field is processed.
                    if (status == 0 && dataJson.has("size")) {
                            //取到所有的围栏id,缓存到本地，然后跟订单列表业务对应，删除和增加围栏
                            JSONArray jsonArray = dataJson.getJSONArray("fences");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // An order that already has a cached id keeps it; a server fence
                                // with the same description does not overwrite it.
                                if(TextUtils.isEmpty(cacheHashMap.get(jsonObject.getString("description")))) {
                                    cacheHashMap.put(jsonObject.getString("description"), jsonObject.getString("fence_id"));
                                }
                            }
                        // Once the cache is merged, every order from the last queryFenceList that
                        // still has no fence gets one. The center is the first address's lat/lon,
                        // converted with PositionUtil.gps84_To_Bd09.
                        for (OrderInfo vanOrder: vanOrders) {
                            if(TextUtils.isEmpty(cacheHashMap.get(vanOrder.getUuid()))){
                                //处理重复创建围栏
                                LatLng latLng = PositionUtil.gps84_To_Bd09(new LatLng(vanOrder.addr_info.get(0).lat_lon.lat,vanOrder.addr_info.get(0).lat_lon.lon));
                                // createFence installs a new shared listener mid-loop; the
                                // callback that is running finishes unaffected.
                                Geofence.newInstance().createFence(vanOrder.getUuid(),latLng.longitude, latLng.latitude);
                            }
                        }
                    }
                } catch (JSONException e) {
                    System.out.println("解析围栏列表回调消息失败");
                }
            }

            @Override
            public void onQueryHistoryAlarmCallback(String arg0) {
                showMessage(" 查询历史报警回调接口消息 : " + arg0);
            }


            @Override
            public void onQueryMonitoredStatusCallback(String arg0) {
                // Only the first entry of monitored_person_statuses is read, and a status of 1 is
                // reported as inside the fence.
                try {
                    JSONObject dataJson = new JSONObject(arg0);
                    int status = dataJson.getInt("status");
                    if (status == 0) {
                        int size = dataJson.getInt("size");
                        if (size >= 1) {
                            JSONArray statusArray = dataJson.getJSONArray("monitored_person_statuses");
                            JSONObject jsonObj = statusArray.getJSONObject(0);
                            String mPerson = jsonObj.getString("monitored_person");
                            int mStatus = jsonObj.getInt("monitored_status");
                            if (1 == mStatus) {
                                showMessage("监控对象[ " + mPerson + " ]" + "在围栏内");
                            } else {
                                showMessage("监控对象[ " + mPerson + " ]" + "在围栏外");
                            }
                        }
                    } else {
                        showMessage("查询监控对象状态回调消息 : " + arg0);
                    }
                } catch (JSONException e) {
                    showMessage("解析查询监控对象状态回调消息失败");
                }
            }
        };
    }

    /**
     * Saves the orders for the callback and installs a fresh listener, then asks for every fence
     * created by the entity, since the fence id list is empty.
     */
    public void queryFenceList(ArrayList<OrderInfo> vanOrders) {
        this.vanOrders = vanOrders;
        initOnGeoFenceListener("");
        String creator = BaiduTrace.entityName;
        String fenceIds = "";
        // The check compares counts only: 3 orders and 3 cached entries skip the query, even if
        // the entries belong to other orders.
        if(cacheHashMap==null || cacheHashMap.size()<vanOrders.size() ){
            BaiduTrace.client.queryFenceList(BaiduTrace.serviceId, creator, fenceIds, geoFenceListener);
        }
    }

    /**
     * Output goes only to logcat under the tag "fence".
     */
    private void showMessage(String arg0) {
        Log.i("fence",arg0);
    }

}
