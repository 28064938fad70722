/*
 * Renders one van order in the request list: fleet-client badge, price, order category, time and
 * date, remark, distance to pickup, countdown, route stops and a row of tag labels. initView
 * inflates the row and styles the start and destination bars once. refreshView then pushes the
 * bound order through a fixed sequence of tune methods that set visibility and text afresh, so a
 * recycled row does not keep the previous order's values. The distance text is read from a
 * per-order value held by BaiduManager rather than computed here, and each bind stores the
 * device's last known location in currentLocation.
 */
package com.wellaria.huolala.holder;

import android.content.Context;
import android.location.Location;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellaria.huolala.customview.FlowLayout;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.fragment.BaseFragment;
import com.wellaria.huolala.model.Standard;
import com.wellaria.huolala.object.AddressInfo;
import com.wellaria.huolala.object.Special;
import com.wellaria.huolala.object.VanOrder;
import com.wellaria.huolala.utils.Converter;
import com.wellaria.huolala.utils.GeneralUtils;
import com.wellaria.huolala.utils.LocaleManager;
import com.wellaria.huolala.utils.StringUtils;
import com.wellaria.huolala.utils.china.BaiduManager;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RequestListHolder extends BaseHolder<VanOrder> {

    /**
     * Assigned in initView rather than in the constructor; initSdf and the tune methods all read
     * it.
     */
    private Context context;
    private RelativeLayout rlMain, rlSubMain, llFooter;
    private FlowLayout fl_label;
    private TextView tvStPtAddress, tvStName, tvDistance, tvDestAddress, tvDestName,
            tvPrice, tvTime, tvDate, tvRemark, tvCount, tvCategory, tvFleetClient;
    private ImageView imgvFleetClient;
    private LinearLayout llWayStation;
    private SimpleDateFormat sdfDate, sdfTime;
    //设备的当前位置
    private Location currentLocation = null;

    /**
     * The order most recently bound by refreshView.
     */
    private VanOrder order = null;

    public RequestListHolder(Context context) {
        super(context);
        // initSdf reads context, which is set only in initView, so this call needs initView to
        // have already run inside super(context).
        initSdf();
    }

    @Override
    protected View initView(Context context) {
        View convertView = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.request_list_listitem, null);
        this.context = context;
        rlMain = (RelativeLayout) convertView.findViewById(R.id.rlMain);
        fl_label = (FlowLayout) convertView.findViewById(R.id.fl_label);
        rlSubMain = (RelativeLayout) convertView.findViewById(R.id.rlSubMain);
        tvCategory = (TextView) convertView.findViewById(R.id.tvCategory);
        tvDate = (TextView) convertView.findViewById(R.id.tvDate);
        tvTime = (TextView) convertView.findViewById(R.id.tvTime);
        tvFleetClient = (TextView) convertView.findViewById(R.id.tvFleetClient);
        imgvFleetClient = (ImageView) convertView.findViewById(R.id.imgvFleetClient);
        tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
        llFooter = (RelativeLayout) convertView.findViewById(R.id.llFooter);
        tvRemark = (TextView) convertView.findViewById(R.id.tvRemark);
        tvCount = (TextView) convertView.findViewById(R.id.tvCount);
        llWayStation = (LinearLayout) convertView.findViewById(R.id.llWayStation);
        LinearLayout stPtBar = (LinearLayout) convertView.findViewById(R.id.stPtBar);
        LinearLayout destBar = (LinearLayout) convertView.findViewById(R.id.destBar);
        // The start bar hides the dash above its icon, and the destination bar below hides the
        // dash under its icon.
        stPtBar.findViewById(R.id.viewDashTop).setVisibility(View.INVISIBLE);
        tvStPtAddress = (TextView) stPtBar.findViewById(R.id.tvAddress);
        tvStName = (TextView) stPtBar.findViewById(R.id.tvName);
        tvDistance = (TextView) stPtBar.findViewById(R.id.tvDistance);
        // A single 8dp-square params object is shared by both dot icons; the start gets a green
        // dot and the destination a red one.
        LinearLayout.LayoutParams stParams = new LinearLayout.LayoutParams(
                Converter.getInstance().dpToPx(8), Converter.getInstance().dpToPx(8));
        stPtBar.findViewById(R.id.imgvIcon).setLayoutParams(stParams);
        stPtBar.findViewById(R.id.imgvIcon).setBackgroundResource(R.drawable.shape_green_dot);
        tvDistance.setVisibility(View.VISIBLE);
        tvDestAddress = (TextView) destBar.findViewById(R.id.tvAddress);
        tvDestName = (TextView) destBar.findViewById(R.id.tvName);
        destBar.findViewById(R.id.viewDashBelowIcon).setVisibility(View.INVISIBLE);
        destBar.findViewById(R.id.imgvIcon).setLayoutParams(stParams);
        destBar.findViewById(R.id.imgvIcon).setBackgroundResource(R.drawable.shape_red_dot);
        return convertView;
    }

    @Override
    protected void refreshView() {
        // Call order matters: tuneSpecialRequestList rebuilds fl_label, so the label row's
        // visibility can only be decided after it.
        order = getData();
        tuneFleetClient(order);
        tuneTvPrice(order);
        tuneTvCategory(order);
        tuneTvTime(order);
        tuneTvDate(order);
        tuneTvRemark(order);
        tuneDistance(order);
        tuneCount(order);
        tuneStationList(order);
        tuneSpecialRequestList(order);

        // Hides the label row when no tags were added to it.
        if (fl_label.getChildCount() == 0) {
            fl_label.setVisibility(View.GONE);
        } else {
            fl_label.setVisibility(View.VISIBLE);
        }

    }

    private void tuneFleetClient(VanOrder order) {
        // INVISIBLE rather than GONE keeps the badge's space in the layout when the order is not a
        // favourite.
        tvFleetClient.setVisibility(order.isFavourite() ? View.VISIBLE : View.INVISIBLE);
        imgvFleetClient.setVisibility(order.isFavourite() ? View.VISIBLE : View.INVISIBLE);
        if (order.isFavourite()) {
            // Names longer than three characters are cut to three plus an ellipsis; a
            // five-character name, for example, shows its first three followed by ….
            tvFleetClient.setText(order.getClientName().length() > 3 ? order.getClientName().substring(0, 3) + "…" : order.getClientName());
        }
    }

    private void tuneTvPrice(VanOrder order) {
        String dollarSign = LocaleManager.getInstance().getAppDollarSymbolInHuolalaStyle();
        String priceStrInHtml = "<small>" + dollarSign + "</small><big>" + order.getCost() + "</big>";
        // Tips and perquisite price are summed into one surcharge shown after a plus sign. For
        // example, cost 100, tips 10 and perquisite 5 give symbol 100 + symbol 15, with small
        // symbols and large amounts.
        if (order.getTips() + order.getPerquisite_price() > 0) {
            priceStrInHtml += " <small>+</small> <small>" + dollarSign + "</small><big>" + (order.getTips() + order.getPerquisite_price()) + "</big>";
        }
        tvPrice.setText(Html.fromHtml(priceStrInHtml));
    }

    private void tuneTvTime(VanOrder order) {
        String morningStr = context.getString(R.string.order__time__morning);
        String afternoonStr = context.getString(R.string.order__time__afternoon);
        String nightStr = context.getString(R.string.order__time__night);
        String midnightStr = context.getString(R.string.order__time__midnight);
        // Puts the time-of-day word chosen by GeneralUtils in front of the hour-minute text
        // formatted by sdfTime.
        tvTime.setText(
                GeneralUtils.genTimeDescStr(order.getBeginTime(), morningStr, afternoonStr, nightStr, midnightStr)
                        + sdfTime.format(new Date(order.getBeginTime()))
        );
    }

    private void tuneTvDate(VanOrder order) {
        String yesterdayStr   = context.getString(R.string.yesterday);
        String todayStr       = context.getString(R.string.today);
        String tmrStr         = context.getString(R.string.tmr);
        String timeFormatStr  = context.getString(R.string.simpledateformat_date_other);
        // The label for today is passed as an empty string, and whenever the result is empty the
        // date view is hidden and cleared.
        String dateStr = GeneralUtils.genDateDescStr(order.getBeginTime(), yesterdayStr, "", tmrStr, timeFormatStr);
        if (dateStr.isEmpty()) {
            tvDate.setVisibility(View.GONE);
            tvDate.setText("");
        } else {
            tvDate.setVisibility(View.VISIBLE);
            tvDate.setText(dateStr);
        }
    }

    private void tuneStationList(VanOrder order) {
        // With fewer than two addresses there is no start and destination pair, so the route block
        // is collapsed to zero height.
        if (order.getAddressInfoList().size() < 2) {
            setViewHeight(rlMain, 0);
        } else {
            setViewHeight(rlMain, AbsListView.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            String stAddress = order.getAddressInfoList().get(0).getAddress();
            String stName = order.getAddressInfoList().get(0).getName();
            String destAddress = order.getAddressInfoList().get(order.getAddressInfoList().size() - 1).getAddress();
            String destName = order.getAddressInfoList().get(order.getAddressInfoList().size() - 1).getName();
            StringUtils.toMakeAddressBeautiful(tvStPtAddress, tvStName, stAddress, stName);
            StringUtils.toMakeAddressBeautiful(tvDestAddress, tvDestName, destAddress, destName);
            tvDestName.setLayoutParams(params);
            // Waypoint rows are cleared first because the holder is reused. Every address between
            // the first and the last is then inflated as a row; four addresses, for example, give
            // rows for indices 1 and 2.
            llWayStation.removeAllViews();
            for (int i = 1; i < order.getAddressInfoList().size() - 1; i++) {
                View view = ((LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.request_list_station_item, null);
                TextView tvAddress = (TextView) view.findViewById(R.id.tvAddress);
                TextView tvName = (TextView) view.findViewById(R.id.tvName);
                tvName.setLayoutParams(params);
                String address = order.getAddressInfoList().get(i).getAddress();
                String name = order.getAddressInfoList().get(i).getName();
                StringUtils.toMakeAddressBeautiful(tvAddress, tvName, address, name);
                llWayStation.addView(view);
            }
        }
    }

    /**
     * Adds one grey tag made of the vehicle type, a colon and the comma-separated standard names;
     * standards A and B, for example, give type:A,B. With no standards, only the vehicle type is
     * shown. The tag is appended to fl_label, so this runs after the label row has been cleared.
     */
    private void tuneFlowLayout(VanOrder order) {
        List<Standard> list = order.getStandards();
        if(list!=null && list.size()>0){
            StringBuffer str = new StringBuffer();
            TextView textView = BaseFragment.getTextView(R.drawable.shape_specification, "#999999", context);
            str.append(BaseFragment.tuneTvVehicleType(order) + ":");
            for (int i = 0; i < list.size(); i++) {
                if(i!=list.size()-1){
                    str.append(list.get(i).getName() + ",");
                }else{
                    str.append(list.get(i).getName());
                }
            }
            textView.setText(str.toString());
            fl_label.addView(textView);
        } else {
            TextView textView = BaseFragment.getTextView(R.drawable.shape_specification, "#999999", context);
            textView.setText(BaseFragment.tuneTvVehicleType(order));
            fl_label.addView(textView);
        }
    }

    private void tuneSpecialRequestList(VanOrder order) {
        // Cleared first so the labels of a previously bound order do not remain. Tags are then
        // added in a fixed order: special requests with non-empty text, a collection-payment tag
        // when getCollection() is positive, and finally the vehicle tag.
        fl_label.removeAllViews();
        for (Special specialRequest : order.getSpecialList()) {
            if (!specialRequest.getSpecial_text().isEmpty()) {
                TextView textView = BaseFragment.getTextView(specialRequest.getBackground(), specialRequest.getColor(), context);
                textView.setText(specialRequest.getSpecial_text());
                fl_label.addView(textView);
            }
        }
        if (order.getCollection() != 0) {
            if (order.getCollection() > 0) {
                TextView textView = BaseFragment.getTextView(R.drawable.shape_collection, "#4f47b1", context);
                textView.setText("代收货款");
                fl_label.addView(textView);
            }
        }
        tuneFlowLayout(order);
    }

    private void tuneDistance(VanOrder order) {

        tvDistance.setVisibility(View.VISIBLE);
        // Stores the device's last known location on every bind.
        setCurrentLocation(BaiduManager.newInstance(context).getLastKnownLocation());
        // An order with no locations shows an error text. Otherwise the distance is the text
        // BaiduManager holds for this order id, and an empty value shows a calculating placeholder
        // instead.
        if (order.getLocationList().isEmpty()) {
            tvDistance.setText("服务器异常");
        } else {
            double targetLat = order.getLocationList().get(0).getLatitude();
            double targetLng = order.getLocationList().get(0).getLongitude();
            if (TextUtils.isEmpty(BaiduManager.newInstance(context).getDistanceByOrderId(order.getId()))) {
                tvDistance.setText("计算距离中...");
            } else {
                tvDistance.setText(BaiduManager.newInstance(context).getDistanceByOrderId(order.getId()));
            }
        }
    }

    private void tuneTvRemark(VanOrder order) {
        // The footer is shown only for a non-empty remark, which is prefixed by the remark title.
        if (!order.getText().isEmpty()) {
            llFooter.setVisibility(View.VISIBLE);
            tvRemark.setText(context.getString(R.string.title_remark) + " : " + order.getText());
        } else {
            llFooter.setVisibility(View.GONE);
            tvRemark.setText("");
        }
    }

    private void tuneTvCategory(VanOrder order) {
        // Type -1 hides the badge; 5 and 6 share the "now" style, 7 means today, 8 tomorrow and 9
        // later. Any other value shows the badge with whatever text and background it already had.
        if (order.getType() == -1) {
            tvCategory.setVisibility(View.GONE);
        } else {
            tvCategory.setVisibility(View.VISIBLE);
            if (order.getType() == 6 || order.getType() == 5) {
                tvCategory.setText(context.getString(R.string.order_type_now));
                tvCategory.setBackgroundColor(context.getResources().getColor(R.color.pretty_orange));
            } else if (order.getType() == 7) {
                tvCategory.setText(context.getString(R.string.order_type_today));
                tvCategory.setBackgroundColor(context.getResources().getColor(R.color.order_type_today));
            } else if (order.getType() == 9) {
                tvCategory.setText(context.getString(R.string.order_type_later));
                tvCategory.setBackgroundColor(context.getResources().getColor(R.color.order_type_later));
            } else if (order.getType() == 8) {
                tvCategory.setText(context.getString(R.string.order_type_tomorrow));
                tvCategory.setBackgroundColor(context.getResources().getColor(R.color.order_type_tomorrow));
            }
        }
    }

    private void tuneCount(VanOrder order) {
        // Reads the text this method wrote on the last bind, an integer followed by one unit
        // character, and strips that character before parsing; "12秒", for example, parses to 12.
        String currentCount = tvCount.getText().toString();
        int currentCountValue = Integer.parseInt(currentCount.substring(0, currentCount.length() - 1));
        if (currentCountValue <= 0) {
            tvCount.setVisibility(View.GONE);
        }

        // The seconds left come from the order's countdown deadline in milliseconds. A deadline
        // 5,500 ms ahead, for example, shows 5秒, and a deadline already passed hides the view.
        long tmLeft = order.getCount_down() - System.currentTimeMillis();
        if (tmLeft > 0) {
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText(tmLeft / 1000 + "秒");
        } else {
            tvCount.setVisibility(View.GONE);
        }

    }

    /**
     * Expects the view's params to be AbsListView.LayoutParams; when no params are set yet, the
     * height is left unchanged.
     */
    private void setViewHeight(View v, int height) {
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) v.getLayoutParams();
        if (lp != null) {
            lp.height = height == AbsListView.LayoutParams.MATCH_PARENT ? AbsListView.LayoutParams.MATCH_PARENT : height;
            v.setLayoutParams(lp);
        }
    }

    /**
     * Both patterns come from string resources, and the AM/PM markers of sdfTime are replaced with
     * the app's own strings.
     */
    private void initSdf() {
        sdfDate = new SimpleDateFormat(context.getString(R.string.simpledateformat_date));
        sdfTime = new SimpleDateFormat(context.getString(R.string.simpledateformat_hour_minute));
        DateFormatSymbols symbols = new DateFormatSymbols();
        symbols.setAmPmStrings(new String[]{context.getString(R.string.simpledateformat_am), context.getString(R.string.simpledateformat_pm)});
        sdfTime.setDateFormatSymbols(symbols);
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    /**
     * Returns this so calls can be chained.
     */
    public RequestListHolder setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
        return this;
    }
}
