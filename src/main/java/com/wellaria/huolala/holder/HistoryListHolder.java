/*
 * Fills a history-order row from an OrderInfo. initView looks up the row's views once, turns the
 * start and destination icons into 8 dp green and red dots, and reads the "spec_map" JSON string
 * from default shared preferences. refreshView then runs its steps in a fixed order. fl_label is
 * cleared in orderSpecial and then filled by orderSpecial and tuneFlowLayout, so those steps must
 * keep that order, and the visibility check on fl_label must come after both. Each step resets the
 * views it touches because the same row is rebound to other orders.
 */
package com.wellaria.huolala.holder;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellaria.huolala.customview.FlowLayout;
import com.wellaria.huolala.driver.MainApp;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.fragment.BaseFragment;
import com.wellaria.huolala.model.AddrInfo;
import com.wellaria.huolala.model.CityListInfo;
import com.wellaria.huolala.model.OrderInfo;
import com.wellaria.huolala.objectmanager.OrderManager;
import com.wellaria.huolala.utils.Converter;
import com.wellaria.huolala.utils.StringUtils;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class HistoryListHolder extends BaseHolder<OrderInfo> {
    /**
     * 历史订单的holer类
     */

    private View overlay_v;

    private TextView tv_valid;

    private TextView orderPrice;

    private View view;

    private TextView orderTime;

    private TextView orderId;

    private LinearLayout orderStuta;

    private ImageView orderFamiliar;

    private TextView tvDestAddress;

    private TextView tvDestName;

    private TextView tvRemark;

    private LinearLayout llWayStation;

    private OrderInfo orderInfo;

    private Context context;

    /*标签的容器*/
    private FlowLayout fl_label;

    /**
     * Special-requirement entries keyed by integer type. They are parsed from strs on every
     * refresh and handed to OrderManager.LoadStd.
     */
    private LinkedHashMap<Integer, CityListInfo.SpecReq> speMap;

    /**
     * This initializer runs after the super constructor, so gson is still null while initView
     * runs; it is used only from refreshView.
     */
    private Gson gson = new Gson();

    //标签中的标签文字
    private String specText;
    //标签中标签文字的color
    private String specTextColor;
    //标签中的背景颜色char
    private int specColor;

    //存放specmap的信息
    private String strs;

    /**
     * Address and name views of the start bar. The destination bar has matching views found under
     * the same ids inside its own container.
     */
    private TextView tvStPtAddress;
    private TextView tvStName;

    public HistoryListHolder(Context context) {
        super(context);
    }

    @Override
    protected View initView(Context context) {

        this.context = context;

        view = View.inflate(context, R.layout.historylist_item, null);
        orderPrice = (TextView) view.findViewById(R.id.dashboard_tab_historylist_item_price);
        overlay_v = view.findViewById(R.id.overlay_v);
        tv_valid = (TextView) view.findViewById(R.id.tv_valid);
        orderTime = (TextView) view.findViewById(R.id.dashboard_tab_historylist_item_datetime);
        orderId = (TextView) view.findViewById(R.id.dashboard_tab_historylist_item_reference);
        orderStuta = (LinearLayout) view.findViewById(R.id.dashboard_tab_historylist_item_category);
        llWayStation = (LinearLayout) view.findViewById(R.id.llWayStation);
        orderFamiliar = (ImageView) view.findViewById(R.id.imgvFleetOrder);
        tvRemark = (TextView) view.findViewById(R.id.tvRemark);
        fl_label = (FlowLayout) view.findViewById(R.id.fl_label);


        // Both bars contain the same ids (tvAddress, tvName, imgvIcon), so each id is looked up
        // inside its own bar rather than on the root view.
        LinearLayout rlStation = (LinearLayout) view.findViewById(R.id.stPtBar);
        LinearLayout rlDest = (LinearLayout) view.findViewById(R.id.destBar);

        rlStation.findViewById(R.id.viewDashTop).setVisibility(View.INVISIBLE);
        rlDest.findViewById(R.id.viewDashBelowIcon).setVisibility(View.INVISIBLE);

        tvStPtAddress = (TextView) rlStation.findViewById(R.id.tvAddress);
        tvStName = (TextView) rlStation.findViewById(R.id.tvName);

        // 虚线变点
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Converter.getInstance().dpToPx(8), Converter.getInstance().dpToPx(8));
        // dpToPx converts 8 dp to pixels for the screen density, giving a square icon that fits
        // the dot drawable.
        rlStation.findViewById(R.id.imgvIcon).setLayoutParams(layoutParams);
        rlStation.findViewById(R.id.imgvIcon).setBackgroundResource(R.drawable.shape_green_dot);

        tvDestAddress = (TextView) rlDest.findViewById(R.id.tvAddress);
        tvDestName = (TextView) rlDest.findViewById(R.id.tvName);

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(Converter.getInstance().dpToPx(8), Converter.getInstance().dpToPx(8));
        rlDest.findViewById(R.id.imgvIcon).setLayoutParams(layoutParams2);
        rlDest.findViewById(R.id.imgvIcon).setBackgroundResource(R.drawable.shape_red_dot);

        //初始化 获取sp存放的缓存
        strs = PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).getString("spec_map", "");

        return view;
    }

    @Override
    protected void refreshView() {

        // Cached in a field because orderFamiliar, orderSpecial, orderInfo, orderStatus and
        // showValidOrder take no parameter and read it from here.
        orderInfo = getData();

        //当订单为无效订单时候 显示有遮罩层的view
        this.showValidOrder();

        //是否为常用车主订单处理 显示图标
        orderFamiliar();

        //订单状态处理 如：已取消或已完成
        orderStatus();

        //订单信息赋值
        orderInfo();

        //是否特殊订单
        orderSpecial();

        //订单备注
        tuneTvRemark(orderInfo);

        //车辆信息
        tuneFlowLayout(orderInfo);
        //处理中途点
        tuneStationList(orderInfo);

        // Checked last so the child count includes the labels added by both orderSpecial and
        // tuneFlowLayout.
        if (fl_label.getChildCount() == 0) {
            fl_label.setVisibility(View.GONE);
        } else {
            fl_label.setVisibility(View.VISIBLE);
        }


    }

    /**
     * An is_favorite value of 1 shows the icon. Any other value hides it with GONE so it takes no
     * space.
     */
    private void orderFamiliar() {
        /*是否为常用车主订单处理 显示图标*/
        if ((orderInfo.is_favorite) == 1)
            orderFamiliar.setVisibility(View.VISIBLE);
        else
            orderFamiliar.setVisibility(View.GONE);
    }

    /**
     * strs was read once in initView, so a spec_map change made after this holder was built is not
     * seen here. The map is parsed again on each refresh into a LinkedHashMap, which keeps the
     * entry order of the JSON.
     */
    private void orderSpecial() {
        //清除旧的子view
        fl_label.removeAllViews();
        //特殊需求类型的标签
        List<Integer> spec_req_type = orderInfo.getSpec_req_type();
        speMap = (LinkedHashMap) gson.fromJson(strs, new TypeToken<LinkedHashMap<Integer, CityListInfo.SpecReq>>() {
        }.getType());
        //加载特殊订单的标签
        OrderManager.LoadStd(spec_req_type, speMap, fl_label, context, false,null);

        //代收货款标签
        if (orderInfo.getCollection() != 0) {
            // Only a positive collection amount adds the purple "代收货款" label; zero and negative
            // amounts add nothing.
            if (orderInfo.getCollection() > 0) {
                TextView textView = BaseFragment.getTextView(R.drawable.shape_collection, "#4f47b1", context);
                textView.setText("代收货款");
                fl_label.addView(textView);
            }
        }
    }

    private void orderInfo() {
        //设置价格、时间和订单id
        orderPrice.setText(Html.fromHtml(OrderManager.getHtmlText(orderInfo.getPrice_item())));
        // order_time holds seconds. Multiplying by 1000L gives the milliseconds Date expects and
        // keeps the product in long arithmetic: 1,600,000,000 s becomes 1,600,000,000,000 ms,
        // which is beyond int range.
        orderTime.setText(genSimpleDateFormat().format(new Date(orderInfo.getOrder_time() * 1000L)));
        orderId.setText("#" + orderInfo.getOrder_id());
    }

    private void orderStatus() {
        //清除上一个订单状态的view
        orderStuta.removeAllViews();
        //显示已取消或已完成
        if (orderInfo.getOrder_status() != -1) {
            // A status of -1 shows no badge. 3 and 4 show the cancelled layout, 2 completed and 1
            // in progress. Any other value leaves the container empty after removeAllViews.
            if (orderInfo.getOrder_status() == 3 || orderInfo.getOrder_status() == 4) {
                orderStuta.addView(View.inflate(context, R.layout.order_status_cancelled, null));
            } else if (orderInfo.getOrder_status() == 2) {
                orderStuta.addView(View.inflate(context, R.layout.order_status_completed, null));
            } else if (orderInfo.getOrder_status() == 1) {
                orderStuta.addView(View.inflate(context, R.layout.order_status_in_process, null));
            }
        }
    }

    /**
     * An is_valid value of 0 marks the order invalid and shows both the overlay and its label. Any
     * other value hides both, so a reused row drops an earlier overlay.
     */
    private void showValidOrder() {
        //当订单为无效订单时候
        if (orderInfo.getIs_valid() == 0) {
            overlay_v.setVisibility(View.VISIBLE);
            tv_valid.setVisibility(View.VISIBLE);
        } else {
            overlay_v.setVisibility(View.GONE);
            tv_valid.setVisibility(View.GONE);
        }
    }

    private void tuneFlowLayout(OrderInfo order) {
        List<Integer> standards = order.getVehicle_std_type();
        StringBuffer stringBuffer = new StringBuffer();
        //显示标准尺寸
        if (standards != null && standards.size() > 0) {
            // With standard types present, the label reads the vehicle type, a colon, and
            // OrderManager's standard text. With a null or empty list, it shows only the vehicle
            // type. Either branch adds exactly one grey label after the special labels.
            stringBuffer.append(BaseFragment.tuneVehicleType(orderInfo.getCity_id(), orderInfo.getVehicle_type()) + ":");
            TextView tv = BaseFragment.getTextView(R.drawable.shape_specification, "#999999", context);
            stringBuffer.append(OrderManager.getStandarText(order.getVehicle_std_type(), false,null));
            tv.setText(stringBuffer.toString());
            fl_label.addView(tv);
        } else {    //显示车型
            TextView tv = BaseFragment.getTextView(R.drawable.shape_specification, "#999999", context);
            tv.setText(BaseFragment.tuneVehicleType(order.getCity_id(), order.getVehicle_type()));
            fl_label.addView(tv);
        }
    }

    private void tuneTvRemark(OrderInfo order) {
        // getRemark is dereferenced directly, so it must not be null. A non-empty remark is shown
        // as the title_remark string, " : ", and the text.
        if (!order.getRemark().isEmpty()) {
            tvRemark.setVisibility(View.VISIBLE);
            tvRemark.setText(context.getString(R.string.title_remark) + " : " + order.getRemark());
        } else {
            tvRemark.setVisibility(View.GONE);
        }
    }

    private void tuneStationList(OrderInfo order) {

        // The first address entry is the start, the last is the destination, and any in between
        // are waypoints. The list needs at least one entry for get(0); with exactly one, start and
        // destination show the same place. An empty, null or single-space address falls back to
        // the entry's name.
        String stAddress = order.getAddr_info().get(0).getAddr();
        if (TextUtils.isEmpty(stAddress) || stAddress.equals(" ")) {
            stAddress = order.getAddr_info().get(0).getName();
        }

        String destAddress = order.getAddr_info().get(order.getAddr_info().size() - 1).getAddr();
        if (TextUtils.isEmpty(destAddress) || destAddress.equals(" ")) {
            destAddress = order.getAddr_info().get(order.getAddr_info().size() - 1).getName();
        }
        // Fills both directions. It is applied to the destination name only for valid orders, and
        // to every waypoint name.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        StringUtils.toMakeAddressBeautiful(tvStPtAddress, tvStName, stAddress, "");

        StringUtils.toMakeAddressBeautiful(tvDestAddress, tvDestName, destAddress, "");
        // Invalid orders get overlay_color on the address text; valid ones get location_color.
        if (order.getIs_valid() == 0) {
            tvStPtAddress.setTextColor(context.getResources().getColor(R.color.overlay_color));
            tvDestAddress.setTextColor(context.getResources().getColor(R.color.overlay_color));
        } else {
            tvStPtAddress.setTextColor(context.getResources().getColor(R.color.location_color));
            tvDestAddress.setTextColor(context.getResources().getColor(R.color.location_color));
            tvDestName.setLayoutParams(lp);
        }
        // Cleared before the loop so rebinding does not stack waypoints from the previous order.
        // The loop covers indices 1 to size-2: a size of 4 yields waypoints 1 and 2, and sizes 1
        // or 2 yield none.
        llWayStation.removeAllViews();
        //中间途经点显示
        for (int i = 1; i < order.getAddr_info().size() - 1; i++) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.request_list_station_item, null);
            TextView tvAddress = (TextView) view.findViewById(R.id.tvAddress);
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            tvName.setLayoutParams(lp);
            if (order.getIs_valid() == 0) {
                tvAddress.setTextColor(context.getResources().getColor(R.color.overlay_color));
                tvName.setTextColor(context.getResources().getColor(R.color.overlay_color));
            } else {
                tvAddress.setTextColor(context.getResources().getColor(R.color.location_color));
                tvName.setTextColor(context.getResources().getColor(R.color.location_color));
            }
            String address = order.getAddr_info().get(i).getAddr();
            // Here only an empty or null address falls back to the name; a single-space address is
            // kept as it is.
            if (TextUtils.isEmpty(address)) {
                address = order.getAddr_info().get(i).getName();
            }
            StringUtils.toMakeAddressBeautiful(tvAddress, tvName, address, "");
            llWayStation.addView(view);
        }
    }

    private SimpleDateFormat genSimpleDateFormat() {
        // A new formatter is built on every call, with its pattern taken from a string resource.
        // DateFormatSymbols swaps the AM/PM markers for the resource strings, so an AM/PM field in
        // the pattern prints those.
        SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.simpledateformat_date_hour_minute_am));
        DateFormatSymbols symbols = new DateFormatSymbols();

        String am = context.getString(R.string.simpledateformat_am);
        String pm = context.getString(R.string.simpledateformat_pm);

        symbols.setAmPmStrings(new String[]{am, pm});

        sdf.setDateFormatSymbols(symbols);
        return sdf;
    }


}
