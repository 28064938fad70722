/*
 * Sets up Baidu trace tracking for one entity and reacts to geofence pushes. initBaseInfo creates
 * the shared client and Trace, builds the listeners, registers the entity through Geofence and
 * sets the intervals and protocol; startTrace then begins tracing. The client, service id, entity
 * name and entity listener are static fields that Geofence reads directly, so initBaseInfo must
 * run before any Geofence call. When a push names a fence, the order id is taken from it, an
 * ENTER_FENCE event is posted, that order's cached fence is deleted, and the current location is
 * sent to the API.
 */
package com.wellaria.huolala.utils.china;

import android.content.Context;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.OnEntityListener;
import com.baidu.trace.OnStartTraceListener;
import com.baidu.trace.OnStopTraceListener;
import com.baidu.trace.Trace;
import com.baidu.trace.TraceLocation;
import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.utils.EventBusManager;
import com.wellaria.huolala.utils.PositionUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class BaiduTrace {

	/**
	 * Shared instance handed out by newInstance(); the public constructor still allows other
	 * instances, which share the static fields.
	 */
	private static BaiduTrace baiduTrace = null;
	protected static Trace trace = null;

	protected static String entityName = null;
	/**
	 * Geofence also uses this service id for every fence request.
	 */
	public static long serviceId = 109322;// 这里选择的时轨迹服务id参数
	public static LBSTraceClient client = null;

	protected static OnEntityListener entityListener = null;
	protected static OnStartTraceListener startTraceListener = null;
	protected static OnStopTraceListener stopTraceListener = null;

	/**
	 * Static, so every instance sees the same started state. It flips as soon as start or stop is
	 * requested, without waiting for the service callback.
	 */
	public static boolean isStart = false;


	private int traceType = 2;

	// 定位周期, 单位:秒
	private int gatherInterval = 5;

	public BaiduTrace() {
	}

	public static BaiduTrace newInstance(){
	    if(baiduTrace==null){
	        baiduTrace = new BaiduTrace();
        }
        return baiduTrace;
    }

	public void initBaseInfo(Context mContext, String entityName) {
		// 初始化轨迹服务客户端
		client = new LBSTraceClient(mContext);
		// 实体名称
		BaiduTrace.entityName = entityName;
		// 初始化轨迹服务
		trace = new Trace(mContext, serviceId, entityName, traceType);

		// The entity listener must exist before addEntity(), because Geofence.addEntity passes
		// BaiduTrace.entityListener to the client.
		initOnEntityListener();
		initListener();
		addEntity();
		setInterval();
		setRequestType();
	}

	private void initOnEntityListener() {

		entityListener = new OnEntityListener() {

			// 请求失败回调接口
			@Override
			public void onRequestFailedCallback(String arg0) {
				Log.i("BaiduTrace", "onRequestFailedCallback: " + arg0);
			}

			@Override
			public void onAddEntityCallback(String arg0) {
				Log.i("BaiduTrace", "onAddEntityCallback: " + arg0);
			}

			@Override
			public void onQueryEntityListCallback(String message) {
			}

			@Override
			public void onReceiveLocation(TraceLocation location) {
			}
		};

	}

	// 开启服务必须有entity,所以这里先添加entity
	private void addEntity() {
		Geofence.addEntity();
	}

	private void initListener() {
		initOnStartTraceListener();
		initOnStopTraceListener();
	}

	private void initOnStartTraceListener() {

		// 初始化startTraceListener接口
		startTraceListener = new OnStartTraceListener() {

			// Keeps the fence name between pushes, so a push without a "fence" key is handled with
			// the previous name. Until one arrives the value is null, and the resulting exception
			// ends up in the catch below.
			String fence;

			// 开启轨迹服务回调接口（arg0 : 消息编码，arg1 : 消息内容）
			public void onTraceCallback(int arg0, String arg1) {
			}

			// 轨迹服务推送接口（用于接收服务端推送消息，arg0 : 消息类型，arg1 : 消息内容）
			public void onTracePushCallback(byte arg0, String arg1) {
				try {
					JSONObject jsonObject = new JSONObject(arg1);
					if (jsonObject.has("fence"))
						fence = jsonObject.getString("fence");
					// Fence names take the form entityName + "__" + orderId, as built in
					// Geofence.createFence, so "car1__A9" gives order "A9".
					if(fence.split("__").length > 1) {
						EventBusManager.getInstance().post(new EventBusManager.BundledEvent("ENTER_FENCE").put("orderId",fence.split("__")[1]));
						HashMap<String, String> cacheHashMap = Geofence.newInstance().getCacheHashMap();
						Set<Map.Entry<String, String>> entries = cacheHashMap.entrySet();
						// Finds the cached fence id for this order, deletes it on the server and
						// removes it from the cache. The loop breaks right after the removal, so
						// it never iterates a map that has just changed.
						for (Map.Entry entry : entries) {
							String key = (String) entry.getKey();
							if (key.equals(fence.split("__")[1])) {
								client.deleteFence(serviceId, Integer.parseInt((String) entry.getValue()), Geofence.geoFenceListener);
								Geofence.newInstance().getCacheHashMap().remove(key);
								break;
							}
						}
						// The current location is converted from GCJ-02 coordinates with
						// PositionUtil.gcj_To_Gps84 before it is sent along with the order id.
						LatLng gcj02_location = BaiduManager.newInstance(null).getGcj02_Location();
						LatLng latLng = PositionUtil.gcj_To_Gps84(gcj02_location.latitude,gcj02_location.longitude);
						ApiManager.getInstance().vanServicerInfo(fence.split("__")[1], latLng.latitude+"", latLng.longitude+"", new ApiManager.Listener() {
							@Override
							public void apiResponse(JSONObject response) {

							}
						});
					}

				}catch (Exception e) {
					e.printStackTrace();
				}

				// These log lines run for every push, whether or not it named a fence.
				Log.i("开启轨迹服务回调接口消息","[消息类型 :" + arg0 + "]");
				Log.i("开启轨迹服务回调接口消息","[消息内容" + arg1 + "]");

			}
		};
	}

	private void initOnStopTraceListener() {

		// 初始化stopTraceListener接口
		stopTraceListener = new OnStopTraceListener() {
			// 轨迹服务停止成功
			public void onStopTraceSuccess() {
			}

			// 轨迹服务停止失败（arg0 : 错误编码，arg1 : 消息内容）
			public void onStopTraceFailed(int arg0, String arg1) {
			}
		};
	}

	/**
	 * gatherInterval is overwritten here before it reaches the client, so its initial value of 5
	 * is never used.
	 */
	private void setInterval() {
		// 设置定位和打包周期
		gatherInterval = 2;
		int packInterval = 5;
		client.setInterval(gatherInterval, packInterval);
	}

	/**
	 * A second call while started does nothing.
	 */
	public void startTrace() {
		if (!isStart) {
			client.startTrace(trace, startTraceListener);
			isStart = !isStart;
		}
	}

	private void stopTrace() {
		if (isStart) {
			client.stopTrace(trace, stopTraceListener);
			isStart = !isStart;
		}
	}

	private void setRequestType() {
		// 设置http或https请求
		int type = 0;
		client.setProtocolType(type);
	}

}
