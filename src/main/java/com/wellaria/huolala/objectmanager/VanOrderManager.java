/*
 * Decodes a van order list reply with Gson and prepares each order for display. Coordinates packed
 * in an order's latlong string are copied onto its addresses, and special-requirement codes get a
 * label, drawable and colour. It also derives client and platform prices and the time window in
 * which an order is offered to a driver. The length of that window depends on whether the driver
 * is within the order's first radius of its first address.
 */
package com.wellaria.huolala.objectmanager;

import android.location.Location;

import com.google.gson.Gson;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.object.OrderData;
import com.wellaria.huolala.object.Special;
import com.wellaria.huolala.object.VanOrder2;

import java.util.ArrayList;
import java.util.List;

public class VanOrderManager
{
    /**
     * Holds the last reply parsed by jsonToObject.
     */
    private VanOrder2 vanOrder2;
    public final static  String IMMEDIATE = "IMMEDIATE";
    public final static String FUTURE = "FUTURE";
    public final static String OUTDATE = "OUTDATE";
    public final static String IN24H = "IN24H";
    public final static String IN24HTMR = "IN24HTMR";
    private Gson gson = new Gson();
    private static VanOrderManager orderManager;
    private void VanorderManager(){}
    public static VanOrderManager getInstance()
    {
        // Created on the first call and reused afterwards.
        return orderManager == null ? orderManager = new VanOrderManager() : orderManager;
    }

    public VanOrder2 jsonToObject(String json)
    {
        vanOrder2 = gson.fromJson(json, VanOrder2.class);
        LatlngAddToAddress(vanOrder2.getData());
        FormatSpecial(vanOrder2.getData());
        return vanOrder2;
    }

    private void FormatSpecial(ArrayList<OrderData> data)
    {
        for (OrderData list : data)
        {
            for (Special sp : list.special_req)
            {
                // Options other than the five codes are left unchanged.
                switch (sp.getOption())
                {
                    case "TROLLEY":
                        sp.setSpecial_text("板车");
                        sp.setBackground(R.drawable.shape_trolley);
                        sp.setColor("#4498dc");
                        break;
                    case "TAILBOARD":
                        sp.setSpecial_text("尾板车");
                        sp.setBackground(R.drawable.shape_last_shuttle);
                        sp.setColor("#53a93f");
                        break;
                    case "MOVING":
                        sp.setSpecial_text("搬运");
                        sp.setBackground(R.drawable.shape_moving);
                        sp.setColor("#e94d34");
                        break;
                    case "ROUNDTRIP":
                        sp.setSpecial_text("回单");
                        sp.setBackground(R.drawable.shape_receipt);
                        sp.setColor("#d471bc");
                        break;
                    case "ROUNDTRIPIM":
                        sp.setSpecial_text("返程");
                        sp.setBackground(R.drawable.shape_return);
                        sp.setColor("#ff8c36");
                        break;
                }
            }
        }
    }
    public int getPriceByHuoLaLa(OrderData data){
        return data.getPay_fee()+data.getPromo_easyvan()+data.getPerquisite_price();
    }
    public int getPriceByClient(OrderData data){
        return data.getCharge_price()+data.getTips()-data.getPay_fee();
    }


    public long getStartTime(OrderData orderData){
        // -1 marks an order without a creation time and is passed through unchanged.
        if(orderData.getTxCreate() == -1){
            return -1;
        }else{
            // Both parts are seconds. Casting each to long before multiplying by 1000 keeps large
            // second counts from overflowing int. Example: txCreate 1000 and thresholdDelay 30
            // give 1,030,000 ms.
            return (long) orderData.getTxCreate()*1000+(long) orderData.getThresholdDelay()*1000;
        }

    }
    public long getStopTime(OrderData orderData,Location driverLocation){
        if(getStartTime(orderData) == -1){
            return -1;
        }else{
            // Example: a start of 1,030,000 ms and a radius delay of 10 s give a stop time of
            // 1,040,000 ms.
            return getStartTime(orderData) + getRadiusDelayInMs(orderData, driverLocation);
        }

    }
    public long getRadiusDelayInMs(OrderData orderData, Location driverLocation) {
        // Delays are stored in seconds and scaled to milliseconds; the first-radius delay applies
        // only when the driver is close enough.
        return isDriverImmediateAdvantage(orderData, driverLocation) ? orderData.getRadius_1_delay() * 1000 : orderData.getRadius_2_delay() * 1000;
    }
    private boolean isDriverImmediateAdvantage(OrderData orderData, Location driverLocation) {
        boolean isAdvantages = false;
        if (driverLocation != null) {
            // A latitude of 0 is treated as no coordinate for the first address, and the driver
            // then counts as outside the first radius.
            if(orderData.getAddressStr().get(0).getLat() != 0) {
                float[] distance = new float[3];
                Location.distanceBetween(orderData.getAddressStr().get(0).getLat(), orderData.getAddressStr().get(0).getLng(), driverLocation
                        .getLatitude(), driverLocation.getLongitude(), distance);
                // distanceBetween puts the distance in meters in the first slot, so it is compared
                // against radius_1 as meters.
                float distanceFromDriver = distance[0];
                isAdvantages = distanceFromDriver <= orderData.getRadius_1();
            }
        }
        return isAdvantages;
    }
    public void LatlngAddToAddress(List<OrderData> data){
        for(OrderData o : data){
            // latlong holds "lat|lng" pairs separated by commas, with the i-th pair going to the
            // i-th address; for example, "22.5|114.0,23.1|113.2" sets address 0 to 22.5, 114.0.
            String[] latlngs = o.getLatlong().split(",");
            for(int lantalnsIndex = 0; lantalnsIndex < latlngs.length; lantalnsIndex++){
                // The pipe is escaped because split takes a regex, where a bare | would split
                // between every character.
                String[] split = latlngs[lantalnsIndex].split("\\|");
                // A pair without both parts is skipped, leaving that address as it was.
                if(split.length  < 2)continue;
                o.getAddressStr().get(lantalnsIndex).setLat(Double.valueOf(split[0]));
                o.getAddressStr().get(lantalnsIndex).setLng(Double.valueOf(split[1]));
            }
        }
    }

}
