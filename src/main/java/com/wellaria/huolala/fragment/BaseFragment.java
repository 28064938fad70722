/*
 * Base fragment that holds static helpers for turning vehicle-type codes into display names and
 * for building tag-style TextViews, plus an instance handler that turns an event's hasDialed flag
 * into cancelling or setting a reminder for an order id. Names come from two places: four fixed
 * codes, or a JSON map stored in default SharedPreferences under vehicle_map and keyed by city id.
 * Every call shares the one static Gson instance.
 */
package com.wellaria.huolala.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellaria.huolala.Presenter.Vehicle;
import com.wellaria.huolala.admin.RemindCallClientManager;
import com.wellaria.huolala.driver.MainApp;
import com.wellaria.huolala.object.VanOrder;
import com.wellaria.huolala.utils.Converter;
import com.wellaria.huolala.utils.EventBusManager;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 基础 Fragment
 */
public class BaseFragment extends Fragment {
    private static Gson gson = new Gson();

    /**
     * Maps the order's vehicle-type code to a Chinese label. An empty or unrecognised code gives
     * an empty string. isEmpty is called on the value directly, so a null code throws before any
     * comparison.
     */
    public static String tuneTvVehicleType(VanOrder vanOrder) {
        String tvVehicleType = "";
        if (!vanOrder.getVehicleType().isEmpty()) {// 注意字段
            if ("SMALLVAN".equals(vanOrder.getVehicleType())) {
                tvVehicleType = "小面包车";
            } else if ("MIDDLEVAN".equals(vanOrder.getVehicleType())) {
                tvVehicleType = "中面包车";
            } else if ("SMALLTRUCK".equals(vanOrder.getVehicleType())) {
                tvVehicleType = "小货车";
            } else if ("MIDDLETRUCK".equals(vanOrder.getVehicleType())) {
                tvVehicleType = "中货车";
            }
        }
        return tvVehicleType;
    }

    /**
     * 转换车型的名字
     */
    public static String tuneVehicleType(int cityId, int vehicle_type) {
        // Parses the stored vehicle_map JSON into city id -> vehicle list, then returns the name
        // of the first vehicle in that city's list whose vehicle_type matches. Bad JSON, an unset
        // preference, an unknown city or no match all give an empty string, e.g. a cityId that has
        // no entry returns "".
        String vehicleTypeName = "";
        LinkedHashMap<Integer, List<Vehicle>> vehiclesHashMap;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance());
        String vehicle_map = sp.getString("vehicle_map", "");
        try {
            vehiclesHashMap = gson.fromJson(vehicle_map,
                    new TypeToken<LinkedHashMap<Integer, List<Vehicle>>>() {
                    }.getType());
            // Gson returns null rather than throwing for an empty string, so this check covers the
            // default "" when the preference was never written.
            if (vehiclesHashMap == null) {
                return "";
            }
        } catch (Exception ignored) {
            return vehicleTypeName;
        }
        List<Vehicle> vehicleList = vehiclesHashMap.get(cityId);
        if (vehicleList == null) {
            return vehicleTypeName;
        }
        for (Vehicle eachVehicle : vehicleList) {
            // The first match wins; later entries with the same type are ignored.
            if (eachVehicle.vehicle_type == vehicle_type) {
                vehicleTypeName = eachVehicle.name;
                break;
            }
        }
        return vehicleTypeName;
    }

    /**
     * 根据背景以及文字颜色获取TextView
     */
    public static TextView getTextView(int backgroud, String textColor, Context context) {
        // Builds a tag label with wrap-content width, a fixed 26dp height, 9dp horizontal and 2dp
        // vertical padding, and centred 15sp text. textColor must be a string Color.parseColor
        // accepts, such as "#FF6600", otherwise it throws IllegalArgumentException. backgroud is a
        // drawable resource id.
        TextView tv = new TextView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, Converter.getInstance().dpToPx(26));
        tv.setPadding(Converter.getInstance().dpToPx(9), Converter.getInstance().dpToPx(2),
                Converter.getInstance().dpToPx(9), Converter.getInstance().dpToPx(2));
        tv.setTextSize(15);
        tv.setTextColor(Color.parseColor(textColor));
        tv.setBackgroundResource(backgroud);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(layoutParams);
        return tv;
    }

    /**
     * 司机，已经拨打对方手机
     */
    protected void driverDialStatusChanged(EventBusManager.BundledEvent event) {
        // A missing hasDialed counts as false and a missing orderId becomes "", so a bare event
        // still calls remindCallClient with an empty id. The casts throw if other types are stored
        // under these keys.
        Boolean hasDialed = (Boolean) event.get("hasDialed");
        if (hasDialed == null) hasDialed = false;
        String orderId = (String) event.get("orderId");
        if (orderId == null) orderId = "";
        if (hasDialed) {
            RemindCallClientManager.getInstance().cancelRemind(orderId);
        } else {
            RemindCallClientManager.getInstance().remindCallClient(orderId);
        }
    }
}
