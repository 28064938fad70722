/*
 * Base fragment with two static helpers. One maps an order's service-type code to one of four
 * Chinese vehicle labels; the other builds a tag-style TextView with a drawable background and a
 * parsed text colour.
 */
package com.wellaria.huolala.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellaria.huolala.object.OrderData;
import com.wellaria.huolala.utils.Converter;

/**
 * 基础 Fragment
 */
public class BaseFragment2 extends Fragment {

    /**
     * 设置服务类型
     */
    public static String tuneTvVehicleType(OrderData orderData) {
        // Compares service_type against the four codes. Empty or unrecognised codes give "".
        // isEmpty runs first, so a null code throws.
        String tvVehicleType = "";
        if (!orderData.getService_type().isEmpty()) {
            if ("SMALLVAN".equals(orderData.getService_type())) {
                tvVehicleType = "小面包车";
            } else if ("MIDDLEVAN".equals(orderData.getService_type())) {
                tvVehicleType = "中面包车";
            } else if ("SMALLTRUCK".equals(orderData.getService_type())) {
                tvVehicleType = "小货车";
            } else if ("MIDDLETRUCK".equals(orderData.getService_type())) {
                tvVehicleType = "中货车";
            }
        }
        return tvVehicleType;
    }
    /**
     * 根据背景以及文字颜色获取TextView
     */
    public static TextView getTextView(int backgroud, String textColor, Context context) {
        // Uses the same layout as BaseFragment.getTextView: 26dp tall, 9dp/2dp padding, centred
        // 15sp text. An unparsable textColor makes Color.parseColor throw.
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


}
