/*
 * Works out order prices and fills order views with special-requirement tags. setPay spreads a
 * list of typed Price entries into seven static amounts. getHtmlText, getPaid and the percentage
 * prices in LoadStd all read those amounts, so a call that refreshes them must come first, and
 * getTotalPay reuses whatever the last refresh left. getStandarText instead decodes the vehicle
 * standard map saved under "std_map" in the default preferences. Both LoadStd and getStandarText
 * can also record a display price for each item in a map the caller supplies.
 */
package com.wellaria.huolala.objectmanager;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellaria.huolala.customview.FlowLayout;
import com.wellaria.huolala.driver.MainApp;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.fragment.BaseFragment;
import com.wellaria.huolala.model.CityListInfo;
import com.wellaria.huolala.model.Price;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderManager
{
    /**
     * These hold the amounts for price types 1 to 7 in declaration order, and every setPay call
     * overwrites them.
     */
    private static int startPrice = 0,exceedPrice = 0,coupon = 0,spec = 0,tips =0,std = 0,perquisite = 0;

    public static String getHtmlText(List<Price> pay){
        setPay(pay);
        String info = "";
        // Coupon is left out of both amounts. Example: start 50, exceed 20 and tips 10 give
        // "<small>￥</small><big>70</big>+<small>￥</small><big>10</big>".
        int totalPay = startPrice + exceedPrice + spec + std;
        info = "<small>￥</small><big>" + totalPay + "</big>";
        int discount = perquisite + tips;
        // The second amount is appended only when perquisite plus tips is positive.
        if (discount > 0) {
            info += "+<small>￥</small><big>" + (discount) + "</big>";
        }
        return info;
    }
    public static int[] getPaid(List<Price> pay){
        setPay(pay);
        // The array order follows the price type codes 1 to 7, so index 0 is the start price and
        // index 6 is the perquisite.
        int[] PriceArr = {startPrice,exceedPrice,coupon,spec,tips,std,perquisite};
        return PriceArr;
    }

    private static void setPay(List<Price> pay){
        // All amounts are zeroed first, so a type missing from this list does not keep a value
        // from an earlier call.
        startPrice = 0;
        exceedPrice = 0;
        coupon = 0;
        spec = 0;
        tips = 0;
        std = 0;
        perquisite = 0;
        for(Price price : pay){
            // If a type appears more than once, the last entry wins; unknown types are ignored.
            switch (price.getType()) {
                case 1:
                    startPrice = price.getValue();
                    break;
                case 2:
                    exceedPrice = price.getValue();
                    break;
                case 3:
                    coupon = price.getValue();
                    break;
                case 4:
                    spec = price.getValue();
                    break;
                case 5:
                    tips = price.getValue();
                    break;
                case 6:
                    std = price.getValue();
                    break;
                case 7:
                    perquisite = price.getValue();
                    break;
                default:
                    break;
            }
        }
    }

    public static int getTotalPay() {
        // Unlike getHtmlText, this sum adds tips and perquisite to the base charges. It still
        // excludes coupon and reflects the most recent setPay.
        return startPrice + exceedPrice + spec + tips + std + perquisite;
    }

    /**
     * For each requirement id in std, finds the matching entry in Special. When its name is one of
     * five known labels, it adds a coloured tag TextView to data. Nothing happens when Special is
     * null.
     */
    public static void LoadStd(final List<Integer> std, final LinkedHashMap<Integer, CityListInfo.SpecReq> Special, final FlowLayout data, final Context context,boolean showDetailPrice,LinkedHashMap<String,String> stdPriceMap) {
        String tv = "",color = "";
        int background = 0;
        if (Special != null) {
            for (Integer iii : std) {
                tv = "";
                color = "";
                background = 0;
                // Scans every key for a match; a std id that is absent from Special leaves tv
                // empty, so no tag is added.
                for (Integer jjj : Special.keySet()) {
                    if (jjj.equals(iii)) {
                        switch (Special.get(iii).name) {
                            case "板车":
                                tv = "板车";
                                background = R.drawable.shape_trolley;
                                color = "#4498dc";
                                break;
                            case "尾板":
                                tv = "尾板";
                                background = R.drawable.shape_last_shuttle;
                                color = "#53a93f";
                                break;
                            case "搬运":
                                tv = "搬运";
                                background = R.drawable.shape_moving;
                                color = "#e94d34";
                                break;
                            case "回单":
                                tv = "回单";
                                background = R.drawable.shape_receipt;
                                color = "#d471bc";
                                break;
                            case "返程":
                                tv = "返程";
                                background = R.drawable.shape_return;
                                color = "#ff8c36";
                                break;
                        }
                        if(showDetailPrice){
                            switch (Special.get(iii).price_type) {
                                case 1:
                                    stdPriceMap.put(tv,"￥"+Special.get(iii).price_value);
                                    break;
                                case 2:
                                    // Price type 2 is a percentage of the start price plus the
                                    // exceed price: with 150 and a value of 10 this is 15 + 0.4,
                                    // which rounds to 15.
                                    int result = (int) Math.round((startPrice + exceedPrice) * Special.get(iii).price_value / 100 + 0.4);
                                    stdPriceMap.put(tv,"￥"+ result);
                                    break;
                                case 3:
                                    stdPriceMap.put(tv,"司机另议");
                                    break;
                                case 4:
                                    stdPriceMap.put(tv,"免费");
                                    break;
                            }
                        }
                    }
                }
                // A name outside the five cases also leaves tv empty and skips the view.
                if (!TextUtils.isEmpty(tv)) {
                    TextView textView = BaseFragment.getTextView(background, color, context);
                    textView.setText(tv);
                    data.addView(textView);
                }
            }
        }
    }

    /**
     * Builds a comma-separated list of vehicle standard names for the ids in std; for example, ids
     * whose names are A and B give "A,B". Returns "" when the stored map is missing, fails to
     * decode or decodes to null.
     */
    public static String getStandarText(List<Integer> std,boolean showDetailPrice,LinkedHashMap<String,String> stdPriceMap) {
        String standard = "";
        String data = PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).getString(
                "std_map", "");
        Map<Integer, CityListInfo.VehicleStd> stdMap;
        StringBuffer temp = new StringBuffer();
        try {
            Gson gson = new Gson();
            stdMap = gson.fromJson(data, new TypeToken<Map<Integer, CityListInfo.VehicleStd>>() {
            }.getType());
        } catch (Exception e) {
            return standard;
        }
        if (stdMap == null) {
            return standard;
        }
        for (int indexStd = 0; indexStd < std.size(); indexStd++) {
            // A comma follows every name except the last, so there is no trailing separator.
            if(indexStd!= std.size()-1){
                temp.append(stdMap.get(std.get(indexStd)).name+",");
            }else{
                temp.append(stdMap.get(std.get(indexStd)).name);
            }
            if(showDetailPrice){
                // A price of 0 is shown as free; any other price gets a ￥ prefix.
                if (stdMap.get(std.get(indexStd)).price_value == 0) {
                    stdPriceMap.put(stdMap.get(std.get(indexStd)).name,"免费");
                } else {
                    stdPriceMap.put(stdMap.get(std.get(indexStd)).name,"￥"+ stdMap.get(std.get(indexStd)).price_value);
                }
            }

        }
        standard = temp.toString();
        return standard;
    }
}
