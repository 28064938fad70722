/*
 * Shows one van order's details to a driver and lets the driver act on it according to the order's
 * status. onCreate wires the view lookups, reads the order from the intent as JSON, seeds the
 * price breakdown map and calls order2Ui, which stores the order in the order field and fills
 * every section through the tune helpers. Sticky or pushed events can later re-render or close the
 * screen. The positive button either asks to take an open order, passing the server reply to
 * Response2ApiVanInterest, or marks an in-process one complete. priceDetailMap collects fee lines
 * during rendering and is sent as JSON to PriceDetail when the price row is tapped.
 */
package com.wellaria.huolala.driver;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.wellaria.huolala.admin.AdminManager;
import com.wellaria.huolala.admin.RemindCallClientManager;
import com.wellaria.huolala.admin.Singleton;
import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.customview.FlowLayout;
import com.wellaria.huolala.driver.base.BaseActivity;
import com.wellaria.huolala.fragment.BaseFragment;
import com.wellaria.huolala.lalamoveview.dialog.CustomDialog;
import com.wellaria.huolala.lalamoveview.dialog.RequestConfirmDialog;
import com.wellaria.huolala.model.Standard;
import com.wellaria.huolala.object.Special;
import com.wellaria.huolala.object.VanOrder;
import com.wellaria.huolala.objectmanager.DriverAccountManager;
import com.wellaria.huolala.utils.Converter;
import com.wellaria.huolala.utils.DialogManager;
import com.wellaria.huolala.utils.EventBusManager;
import com.wellaria.huolala.utils.GeneralUtils;
import com.wellaria.huolala.utils.GsonManager;
import com.wellaria.huolala.utils.LocaleManager;
import com.wellaria.huolala.utils.MusicManager;
import com.wellaria.huolala.utils.PhoneManager;
import com.wellaria.huolala.utils.PositionUtil;
import com.wellaria.huolala.utils.StringUtils;
import com.wellaria.huolala.utils.china.BaiduManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for the price-detail row; the other clickable views get
 * anonymous listeners or ButterKnife handlers.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.tvCategory)
    TextView tvCategory;

    @InjectView(R.id.tvDate)
    TextView tvDate;

    @InjectView(R.id.tvPricePaidByClientLabel)
    TextView tvPricePaidByClientLabel;

    @InjectView(R.id.tvTime)
    TextView tvTime;

    @InjectView(R.id.tvTitle)
    TextView tvTitle;

    @InjectView(R.id.llWayStation)
    LinearLayout llWayStation;

    @InjectView(R.id.imgvFleetClient)
    ImageView imgvFleetClient;

    @InjectView(R.id.tvRemark)
    TextView tvRemark;

    @InjectView(R.id.tvFleetClient)
    TextView tvFleetClient;

    @InjectView(R.id.btnPositive)
    TextView btnPositive;

    @InjectView(R.id.tvPricePaidByHuolala)
    TextView tvPricePaidByHuolala;

    @InjectView(R.id.rlPricePaidByHuolala)
    RelativeLayout rlPricePaidByHuolala;

    @InjectView(R.id.tvPricePaidByClient)
    TextView tvPricePaidByClient;

    @InjectView(R.id.rlMain)
    RelativeLayout rlMain;

    /**
     * These views belong to the start and destination rows and are found by id inside stPtBar and
     * destBar in onCreate, because both rows reuse the same child ids.
     */
    private View viewStPtDashTop;

    private View viewDashBelowIcon;

    private TextView tvStPtAddress;

    private TextView tvStPtName;

    private TextView tvDistance;

    private TextView tvDestAddress;

    private TextView tvDestName;

    private LinearLayout stPtBar;

    private LinearLayout destBar;

    /**
     * Holds the chips for special requests, the collection amount and vehicle standards; order2Ui
     * clears it before each render so chips do not pile up.
     */
    private FlowLayout flowLayout;

    /**
     * Progress dialog shown while the take-order request runs; Response2ApiVanInterest dismisses
     * it and sets it back to null.
     */
    private ProgressDialog pd;

    /**
     * The order currently on screen, assigned only in order2Ui; the button and row handlers read
     * this field rather than their own parameters.
     */
    private VanOrder order;

    /**
     * Hour-minute formatter built by initSdf with localized AM/PM strings; it must exist before
     * tuneTvTime runs, which onCreate ensures by calling initSdf before any order is rendered.
     */
    private SimpleDateFormat sdfTime;

    /**
     * Maps each fee label to its display text. As a LinkedHashMap it keeps insertion order, so the
     * JSON sent to PriceDetail lists fees in the order they were added; a repeated label
     * overwrites its earlier value.
     */
    private Map<String, String> priceDetailMap;

    private  RelativeLayout ll_order_detail;

    @Override
    public void onClick(View view) {
        // Only the price row is registered with this listener; totalPrice combines
        // getPricePaidByHuolala and getPricePaidByClient, and the breakdown map travels as a JSON
        // string.
        switch (view.getId()){
            case R.id.ll_order_detail:
                Intent intent=new Intent(this,PriceDetail.class);
                intent.putExtra("totalPrice",order.getPricePaidByHuolala()+order.getPricePaidByClient());
                intent.putExtra("data",new Gson().toJson(priceDetailMap));
                startActivity(intent);
                break;
        }
    }

    private void goToDriverLocationPage(VanOrder order, int stopIndex) {
        // The order and stop index travel as a sticky event instead of intent extras, so
        // DriverLocationActivity can pick them up once it is created; stopIndex comes from the
        // tapped row's tag.
        EventBusManager.getInstance().postSticky(new EventBusManager.BundledEvent("fromOrderDetailActivityToDriverLocationActivity").put("order", order).put("stopIndex", stopIndex));
        startActivity(new Intent(this, DriverLocationActivity.class));
        overridePendingTransition(R.anim.slide_up_in, R.anim.stay_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Fills the @InjectView fields and the btnPositive and btnBack handlers; views without
        // annotations are looked up by hand below.
        ButterKnife.inject(this);
        flowLayout=(FlowLayout) findViewById(R.id.fl_label);
        tvFleetClient.setVisibility(View.GONE);
        ll_order_detail=(RelativeLayout) findViewById(R.id.ll_order_detail);
        stPtBar = (LinearLayout) findViewById(R.id.stPtBar);
        destBar = (LinearLayout) findViewById(R.id.destBar);

        // The tags hold the address index a row opens on the map: the start is 0, and the
        // destination's initial 1 is replaced by the last address index in tuneStationList.
        stPtBar.setTag(0);
        destBar.setTag(1);

        tvStPtAddress = (TextView) stPtBar.findViewById(R.id.tvAddress);
        tvStPtName = (TextView) stPtBar.findViewById(R.id.tvName);
        tvDistance = (TextView) stPtBar.findViewById(R.id.tvDistance);
        ImageView TopImgvIcon = (ImageView) stPtBar.findViewById(R.id.imgvIcon);
        // A single 8 dp square LayoutParams object sizes both the start dot and the destination
        // dot.
        LinearLayout.LayoutParams stParams = new LinearLayout.LayoutParams(Converter.getInstance().dpToPx(8),
                Converter.getInstance().dpToPx(8));
        TopImgvIcon.setLayoutParams(stParams);
        TopImgvIcon.setImageResource(R.drawable.shape_green_dot);
        tvDistance.setVisibility(View.VISIBLE);
        viewStPtDashTop = stPtBar.findViewById(R.id.viewDashTop);

        tvDestAddress = (TextView) destBar.findViewById(R.id.tvAddress);
        tvDestName = (TextView) destBar.findViewById(R.id.tvName);
        viewDashBelowIcon = destBar.findViewById(R.id.viewDashBelowIcon);
        ImageView bottomImgvIcon = (ImageView) destBar.findViewById(R.id.imgvIcon);
        bottomImgvIcon.setLayoutParams(stParams);
        bottomImgvIcon.setImageResource(R.drawable.shape_red_dot);

        ll_order_detail.setOnClickListener(this);
        initSdf();
        // Kept hidden until order2Ui has filled every section, so a missing bundle or order closes
        // the screen without ever showing empty fields.
        rlMain.setVisibility(View.INVISIBLE);
        // Registered here and unregistered in onDestroy; onEvent then receives the request-list
        // and revoke events.
        EventBusManager.getInstance().registerSticky(this);

        Bundle bundle = getIntent().getBundleExtra("orderBundle");

        // If the orderBundle extra is missing, or its JSON parses to null, there is nothing to
        // show, so the activity closes itself.
        if (bundle == null) {
            this.finish();
        } else {
            String orderInJson = (String) bundle.get("orderInJSON");
            VanOrder order = new Gson().fromJson(orderInJson, VanOrder.class);
            // Built fresh in each onCreate. The base fare lines go in first, then order2Ui and its
            // helpers add special requests, standards and the reward line.
            priceDetailMap = new LinkedHashMap<>();

            if (order == null) {
                this.finish();
            } else {
                // A start price of zero or less gives a single road-fee line. Otherwise the fee
                // splits into the start price plus an over-distance charge equal to road fee minus
                // start price; for example, a road fee of 80 with a start price of 50 gives 30.
                if(order.getStart_price()<=0){
                    priceDetailMap.put("路费","￥"+order.getRoadFee());
                }else{
                    priceDetailMap.put("起步价("+BaseFragment.tuneTvVehicleType(order)+")","￥"+order.getStart_price());
                    // For integer distances the kilometre count in the label rounds the excess up:
                    // 2500 leaves remainder 500, so it shows 2500/1000+1 = 3, while 3000 shows
                    // exactly 3.
                    priceDetailMap.put("超里程费("+(order.getExceed_distance()%1000>0?order.getExceed_distance()/1000+1:order.getExceed_distance()/1000)+"公里)","￥"+(order.getRoadFee()-order.getStart_price()));
                }
                // Region fee and tips are listed only when positive, so zero amounts never become
                // lines.
                if(order.getRegion_fee()>0){
                    priceDetailMap.put("区域附加费","￥"+order.getRegion_fee());
                }
                if(order.getTips()>0){
                    priceDetailMap.put("小费","￥"+order.getTips());
                }


                // In remind-to-call mode a sound plays and the order is parsed again, this time
                // from the top-level orderInJSON extra with the app's default Gson instead of from
                // the bundle. The call prompt comes after order2Ui, because askForCallingClient
                // relies on the order field that order2Ui sets.
                if (isRemindCallClient()) {
                    MusicManager.getInstance().playRaw(R.raw.remind_call_client);
                    VanOrder rmVo = GsonManager.getInstance().getDefaultGson().fromJson(getIntent().getExtras().getString("orderInJSON", ""), VanOrder.class);
                    order2Ui(rmVo, false);
                    askForCallingClient("请即联络乘客, 现在致电?");
                } else {
                    order2Ui(order, false);
                }
            }
        }
    }

    /**
     * Runs the action for the current status: -1 opens a confirm dialog before requesting the
     * order, 3 reports completion, and any other status does nothing beyond the analytics event.
     */
    @OnClick(R.id.btnPositive)
    public void onBtnPositiveClickedBasedOnStatus() {
        MobclickAgent.onEvent(this, "graborder");
        if (order == null) return;
        switch (order.getStatus()) {
            case -1: {
                RequestConfirmDialog.show(this, order, new RequestConfirmDialog.Listener() {
                    @Override
                    public void onConfirm() {
                        MobclickAgent.onEvent(OrderDetailActivity.this, "confirm_grab_order");
                        // The current location is converted for the request; when the conversion
                        // returns null, the request goes out with both coordinates left blank.
                        LatLng gcj02 = BaiduManager.newInstance(OrderDetailActivity.this).getGcj02_Location();
                        LatLng gps84 = PositionUtil.gcj_To_Gps84(gcj02.latitude, gcj02.longitude);
                        // The progress dialog is kept in pd so the reply handler can dismiss it;
                        // Response2ApiVanInterest holds this activity only weakly.
                        pd = ProgressDialog.show(OrderDetailActivity.this, "", getString(R.string.loading_dot));
                        if (gps84 == null) {
                            ApiManager.getInstance().vanInterest(order.getId(), order.isFavourite(), "", "", new Response2ApiVanInterest(OrderDetailActivity.this));
                        } else {
                            ApiManager.getInstance().vanInterest(order.getId(), order.isFavourite(), gps84.latitude + "", gps84.longitude + "", new Response2ApiVanInterest(OrderDetailActivity.this));
                        }
                        MobclickAgent.onEvent(OrderDetailActivity.this, "orderInterest");
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            }
            case 3: {
                // The completion reply only produces a toast; neither the order nor the screen is
                // updated here.
                ApiManager.getInstance().vanComplete(order.getId(), new ApiManager.Listener() {
                    @Override
                    public void apiResponse(JSONObject data) {
                        if (ApiManager.getInstance().isENullResponse(data)) {
                            Toast.makeText(OrderDetailActivity.this, "vancomplete failed", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(OrderDetailActivity.this, "vancomplete DONE", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                break;
            }
        }
    }

    //tell driver to call client
    public void askForCallingClient(String message) {
        // Confirm marks the order as dialed, refreshes the button text, broadcasts
        // onDriverDialStatusChanged and then dials the client's number; cancel only closes the
        // dialog. Both read the order field, so order2Ui must have run first.
        CustomDialog customDialog = DialogManager.getInstance().getAlertDialog(OrderDetailActivity.this, message, getString(R.string.confirm), new CustomDialog.DialogOnClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                order.setDriverDialed(true);
                tuneBottomButtonBasedOnStatus(order, false);
                EventBusManager.getInstance().post(new EventBusManager.BundledEvent("onDriverDialStatusChanged"));
                PhoneManager.getInstance().call(order.getClientTel());
            }
        }, getString(R.string.cancel), new CustomDialog.DialogOnClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        });

        // Any exception from showing the dialog is logged instead of propagating to the caller.
        try {
            customDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSdf() {
        // Both the pattern and the AM/PM labels come from string resources, replacing the default
        // locale's AM/PM strings with the app's own.
        sdfTime = new SimpleDateFormat(getString(R.string.simpledateformat_hour_minute));
        DateFormatSymbols symbols = new DateFormatSymbols();
        symbols.setAmPmStrings(new String[]{getString(R.string.simpledateformat_am), getString(R.string.simpledateformat_pm)});
        sdfTime.setDateFormatSymbols(symbols);
    }

    private void tuneTvDate(VanOrder order) {
        // Relative-day labels from resources go to GeneralUtils.genDateDescStr along with the
        // begin time; an empty result hides the date view and clears its text.
        String dStrOfYesterday = MainApp.getInstance().getString(R.string.yesterday);
        MainApp.getInstance().getString(R.string.today);
        String dStrOfTomorrow = MainApp.getInstance().getString(R.string.tmr);
        String dStrOfOthers = MainApp.getInstance().getString(R.string.simpledateformat_date_other);
        String str = GeneralUtils.genDateDescStr(order.getBeginTime(), dStrOfYesterday, "", dStrOfTomorrow, dStrOfOthers);

        if (str.isEmpty()) {
            tvDate.setVisibility(View.GONE);
            tvDate.setText("");
        } else {
            tvDate.setVisibility(View.VISIBLE);
            tvDate.setText(str);
        }
    }

    private void tuneFleetClient(VanOrder vanOrder) {
        if (vanOrder.isFavourite()) {
            imgvFleetClient.setVisibility(View.VISIBLE);
        } else {
            imgvFleetClient.setVisibility(View.INVISIBLE);
        }
    }

    private void tuneTvTime(VanOrder order) {
        // The time line is a period-of-day word chosen by GeneralUtils.genTimeDescStr from the
        // begin time, followed directly by the hour-minute text from sdfTime.
        String morning = MainApp.getInstance().getString(R.string.order__time__morning);
        String afternoon = MainApp.getInstance().getString(R.string.order__time__afternoon);
        String night = MainApp.getInstance().getString(R.string.order__time__night);
        String midnight = MainApp.getInstance().getString(R.string.order__time__midnight);
        String dStr = GeneralUtils.genTimeDescStr(order.getBeginTime(), morning, afternoon, night, midnight);
        dStr += sdfTime.format(new Date(order.getBeginTime()));
        tvTime.setText(dStr);
    }

    @OnClick(R.id.btnBack)
    public void onBtnBackClicked() {
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    private void tuneTvDistance(VanOrder vop) {
        // A placeholder shows first. A distance cached for this order id is used directly;
        // otherwise it is computed asynchronously from the current location to the order's first
        // location, both converted through PositionUtil, and the callback writes either the result
        // or a failure message. getLocationList must have at least one entry.
        tvDistance.setText("计算距离中...");
        String l2lDist = BaiduManager.newInstance(this).getDistanceByOrderId(vop.getId());

        if (TextUtils.isEmpty(l2lDist)) {
            BaiduManager.newInstance(this).calculate_Distance_Or_RouteLine(PositionUtil.commonCoordinateConverter(BaiduManager.newInstance(this).getGcj02_Location()), PositionUtil.gps84_To_Bd09(new LatLng(vop.getLocationList().get(0).getLatitude(), vop.getLocationList().get(0).getLongitude())), vop, true, false, null, new BaiduManager.onCalculateCompleted() {
                @Override
                public void onCompleted(String distance) {
                    if (TextUtils.isEmpty(distance)) {
                        tvDistance.setText("距离计算失败");
                    } else {
                        tvDistance.setText(distance);
                    }
                }
            });
        } else {
            tvDistance.setText(l2lDist);
        }
    }

    /**
     * Only statuses -1 and 3 change the title; any other status leaves the text the view already
     * had.
     */
    private void tuneTvTitleBasedOnStatus(VanOrder order, boolean anim) {
        switch (order.getStatus()) {
            case -1:
                tvTitle.setText(getString(R.string.dashboard_tab_requestdetail_title));
                break;
            case 3:
                tvTitle.setText(getString(R.string.order_type_in_process));
                break;
        }
    }

    /**
     * Handles the same two statuses as the title. askForCallingClient also calls this to refresh
     * the label after the driver dials.
     */
    private void tuneBottomButtonBasedOnStatus(VanOrder order, boolean anim) {
        switch (order.getStatus()) {
            case -1: {
                btnPositive.setText(R.string.grab_order);
                break;
            }
            case 3: {
                btnPositive.setText(R.string.dashboard_tab_requestdetail_btn_complete);
                break;
            }
        }
    }

    /**
     * Maps order type to a label and background: 5 and 6 use order_type_now, 7 uses
     * order_type_today, 9 uses order_type_later and 8 uses order_type_tomorrow. Any other type
     * leaves the view unchanged.
     */
    private void tuneTvCategory(VanOrder order) {
        if (order.getType() == 6 || order.getType() == 5) {
            tvCategory.setText(getString(R.string.order_type_now));
            tvCategory.setBackgroundColor(MainApp.getInstance().getResources().getColor(R.color.pretty_orange));
        } else if (order.getType() == 7) {
            tvCategory.setText(getString(R.string.order_type_today));
            tvCategory.setBackgroundColor(MainApp.getInstance().getResources().getColor(R.color.order_type_today));
        } else if (order.getType() == 9) {
            tvCategory.setText(getString(R.string.order_type_later));
            tvCategory.setBackgroundColor(MainApp.getInstance().getResources().getColor(R.color.order_type_later));
        } else if (order.getType() == 8) {
            tvCategory.setText(getString(R.string.order_type_tomorrow));
            tvCategory.setBackgroundColor(MainApp.getInstance().getResources().getColor(R.color.order_type_tomorrow));
        }
    }

    private void tuneLlSpecialRequest(VanOrder order) {
        // With no special requests and a positive collection amount, only the collection chip is
        // added. Otherwise every special with non-empty text becomes a chip and a price line,
        // followed by the collection chip when the amount is positive. The first branch leaves
        // flowLayout's visibility unchanged.
        if (order.getSpecialList().isEmpty() && order.getCollection() != 0 && order.getCollection() > 0) {
            TextView textView = BaseFragment.getTextView(R.drawable.shape_collection, "#4f47b1", this);
            textView.setText("代收￥" + order.getCollection());
            flowLayout.addView(textView);
        } else {
            for (int i = 0; i < order.getSpecialList().size(); i++) {
                Special special = order.getSpecialList().get(i);
                if (!special.getSpecial_text().isEmpty()) {
                    TextView textView = BaseFragment.getTextView(special.getBackground(), special.getColor(), this);
                    textView.setText(special.getSpecial_text());
                    // A special whose text contains 搬运 gets the fixed value 司机另议 rather than its
                    // price; any other special with price 0 is listed as 免费.
                    if(special.getSpecial_text().contains("搬运")){
                        priceDetailMap.put(special.getSpecial_text(),"司机另议");
                    }else {
                        if(special.getPrice()==0){
                            priceDetailMap.put(special.getSpecial_text(),"免费");
                        }else {
                            priceDetailMap.put(special.getSpecial_text(), "￥" + special.getPrice());
                        }
                    }
                    flowLayout.addView(textView);
                }
            }
            if (order.getCollection() != 0 && order.getCollection() > 0) {
                TextView textView = BaseFragment.getTextView(R.drawable.shape_collection, "#4f47b1", this);
                textView.setText("代收￥" + order.getCollection());
                flowLayout.addView(textView);
            }
            flowLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 到付
     */
    private void tunePrice(VanOrder vanOrder) {
        // Amounts render as HTML with the currency symbol in a smaller font. The label uses
        // charge_from_fans for favourite orders and charge_from_consumer otherwise.
        String dollarSymbolInHuoLaLaStyle = LocaleManager.getInstance().getAppDollarSymbolInHuolalaStyle();
        tvPricePaidByClient.setText(Html.fromHtml("<small>" + dollarSymbolInHuoLaLaStyle + "</small><font>" + vanOrder.getPricePaidByClient() + "</font>"));
        String label = vanOrder.isFavourite()
                ? getString(R.string.charge_from_fans)
                : getString(R.string.charge_from_consumer);
        tvPricePaidByClientLabel.setText(label);
        tvPricePaidByClientLabel.setTextSize(16);

        //转付
        if (vanOrder.getPricePaidByHuolala() <= 0) {
            // A zero or negative amount hides the whole row; a positive one writes its amount into
            // the row's text view.
            rlPricePaidByHuolala.setVisibility(View.GONE);
        } else {
            tvPricePaidByHuolala.setText(Html.fromHtml("<small>" + dollarSymbolInHuoLaLaStyle + "</small><font>" + vanOrder.getPricePaidByHuolala() + "</font>"));
        }
    }

    private void tuneTvRemark(VanOrder order) {
        String remark = order.getText();
        // The remark view is shown only for non-empty text, and the sound plays only when the
        // push-noise preference is also on. The text is set even while the view is hidden.
        boolean isNewRemark = !remark.isEmpty();
        tvRemark.setVisibility(isNewRemark ? View.VISIBLE : View.GONE);
        tvRemark.setText("备注: " + remark);
        if (isNewRemark && Singleton.getInstance().prefGetIsPushNoiseNotify()) {
            MusicManager.getInstance().playRaw(R.raw.remark);
        }
    }

    private void tuneContactPerson(VanOrder o) {
        boolean showTips = false;

        if (o.isFavourite()) {
            //show always
            showTips = true;
        } else {
            //conditional display for huolala order
            switch (o.getStatus()) {
                case -1: {
                    showTips = false;
                    break;
                }
                case 3: {
                    showTips = true;
                    break;
                }
            }
        }

        // For non-favourite orders any status other than 3 hides the name. Names longer than three
        // characters are cut to their first three plus an ellipsis, so a five-character name keeps
        // three characters and gains …; shorter names are shown whole.
        if (showTips) {
            String str = o.getClientName().length() > 3
                    ? o.getClientName().substring(0, 3) + "…"
                    : o.getClientName();
            tvFleetClient.setText(str);
            tvFleetClient.setVisibility(View.VISIBLE);
        } else {
            tvFleetClient.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the start and destination rows from the first and last entries of getAddressInfoList
     * and inflates one row for each address in between; the list must have at least one entry.
     */
    private void tuneStationList(VanOrder o) {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewStPtDashTop.setVisibility(View.INVISIBLE);
        viewDashBelowIcon.setVisibility(View.INVISIBLE);
        tvDestName.setLayoutParams(param);
        StringUtils.toMakeAddressBeautiful(tvStPtAddress, tvStPtName, o.getAddressInfoList().get(0).getAddress(), o.getAddressInfoList().get(0).getName());
        StringUtils.toMakeAddressBeautiful(tvDestAddress, tvDestName, o.getAddressInfoList().get(o.getAddressInfoList().size() - 1).getAddress(), o.getAddressInfoList().get(o.getAddressInfoList().size() - 1).getName());
        stPtBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(OrderDetailActivity.this, "confirmStartMap");
                // Uses the order field rather than o; order2Ui sets that field before calling this
                // method, so both refer to the same order.
                goToDriverLocationPage(order, (int) view.getTag());
            }
        });

        destBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(OrderDetailActivity.this, "confirmStopMap");
                goToDriverLocationPage(order, (int) view.getTag());
            }
        });

        // Cleared first so a repeated order2Ui does not stack waypoint rows. With four addresses
        // the loop adds rows tagged 1 and 2 and destBar is then tagged 3, so every tap passes its
        // own address index as stopIndex.
        llWayStation.removeAllViews();
        for (int i = 1; i < o.getAddressInfoList().size() - 1; i++) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = layoutInflater.inflate(R.layout.request_list_station_item, null);
            v.setTag(i);
            TextView address = (TextView) v.findViewById(R.id.tvAddress);
            TextView name = (TextView) v.findViewById(R.id.tvName);
            name.setLayoutParams(param);
            StringUtils.toMakeAddressBeautiful(address, name, o.getAddressInfoList().get(i).getAddress(), o.getAddressInfoList().get(i).getName());

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(OrderDetailActivity.this, "confirmMidway");
                    goToDriverLocationPage(order, (int) view.getTag());
                }
            });
            llWayStation.addView(v);
        }
        // With a single address the destination shows the same entry as the start and is tagged 0.
        destBar.setTag(o.getAddressInfoList().size() - 1);
    }

    /**
     * Any failure reading the extras, including when getExtras returns null, yields false.
     */
    public boolean isRemindCallClient() {
        boolean r = false;
        try {
            r = getIntent().getExtras().getBoolean("remindCallClient", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * While in remind-call mode every event is ignored. A request-list event re-renders with its
     * order and removes the sticky copy so it is not delivered again; a revoke push for the
     * displayed order id opens a dialog that closes the screen.
     */
    public void onEvent(EventBusManager.BundledEvent event) {
        if (isRemindCallClient()) {
            //nothing
        } else {
            if (event.isMatching("fromRequestListFragToOrderDetailActivity")) {
                order2Ui((VanOrder) event.get("order"), false);
                EventBusManager.getInstance().removeSticky(event);
            } else if (event.isMatching("onPushOrderRevokeByUser")) {
                String orderId2Revoke = (String) event.get("orderId");
                if (order.getId().equals(orderId2Revoke)) {
                    DialogManager.getInstance().getDefaultDialog(this, getString(R.string.general_alert_exception_order_pickup_by_others), new CustomDialog.DialogOnClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                            OrderDetailActivity.this.finish();
                        }
                    }).show();
                }
            }
        }
    }

    //update to screen
    private void order2Ui(VanOrder order, boolean anim) {
        // A null order is ignored and the screen stays as it was. Otherwise every section is
        // refreshed from this order, the chips are rebuilt after clearing, and a positive order
        // reward adds the last line to priceDetailMap before the main layout is revealed.
        if (order != null) {
            this.order = order;
            tuneTvTitleBasedOnStatus(order, anim);
            tuneBottomButtonBasedOnStatus(order, anim);

            tuneTvCategory(order);

            tuneTvDate(order);
            tuneTvTime(order);
            tuneTvDistance(order);

            flowLayout.removeAllViews();
            tuneLlSpecialRequest(order);
            tuneFlowLayout(order);

            tunePrice(order);

            tuneContactPerson(order);
            tuneStationList(order);

            tuneFleetClient(order);

            tuneTvRemark(order);

            if(order.getPerquisite_price()>0){
                priceDetailMap.put("订单奖励","￥"+order.getPerquisite_price());
            }

            rlMain.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one chip for the vehicle type. With a standards list it reads type:name1,name2 with
     * no trailing comma, and each standard adds a price line, where the price string 0 becomes 免费.
     * Without a list the chip shows only the vehicle type.
     */
    private void tuneFlowLayout(VanOrder vanOrder) {
        List<Standard> standards=vanOrder.getStandards();
        if(standards!=null) {
            TextView textView = BaseFragment.getTextView(R.drawable.shape_specification, "#999999", this);
            StringBuffer sb=new StringBuffer();
            sb.append(BaseFragment.tuneTvVehicleType(vanOrder)+":");
            for (int i = 0; i < standards.size(); i++) {
                if(i!=standards.size()-1)
                    sb.append(standards.get(i).getName()+",");
                else
                    sb.append(standards.get(i).getName());
                if("0".equals(standards.get(i).getPrice())){
                    priceDetailMap.put(standards.get(i).getName(),"免费");
                }else{
                    priceDetailMap.put(standards.get(i).getName(),"￥"+standards.get(i).getPrice());
                }
            }
            textView.setText(sb.toString());
            flowLayout.addView(textView);
        }else{
            TextView textView = BaseFragment.getTextView(R.drawable.shape_specification, "#999999", this);
            textView.setText(BaseFragment.tuneTvVehicleType(vanOrder));
            flowLayout.addView(textView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The wake lock is taken on resume and released on pause, so it is held only while the
        // activity is in the foreground; the analytics page timing is paired the same way.
        AdminManager.getInstance().getWakeLock(this).acquire();
        MobclickAgent.onPageStart("OrderDetailActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdminManager.getInstance().getWakeLock(this).release();
        MobclickAgent.onPageEnd("OrderDetailActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery to this instance, then resets the click entry in the map
        // preferences to an empty string.
        EventBusManager.getInstance().unregister(this);

        getSharedPreferences("map", Context.MODE_PRIVATE).edit().putString("click", "").commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same slide-right animation as the back button.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * Handles the take-order reply. It holds the activity weakly so a slow reply does not keep a
     * closed screen in memory, and it does nothing once the activity is gone or finishing.
     */
    private static class Response2ApiVanInterest implements ApiManager.Listener {

        private WeakReference<OrderDetailActivity> activityWeak;

        /**
         * Last code read from a reply; kept on the instance, though only apiResponse uses it.
         */
        private String code;

        public Response2ApiVanInterest(OrderDetailActivity oda) {
            activityWeak = new WeakReference<OrderDetailActivity>(oda);
        }

        @Override
        public void apiResponse(final JSONObject responseJObj) {
            final OrderDetailActivity activity = activityWeak.get();

            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (AdminManager.getInstance().isDev()) {
                Toast.makeText(activity, String.valueOf(responseJObj), Toast.LENGTH_SHORT).show();
            }

            // Dismissed before any branch, so every outcome, including a null reply, clears the
            // progress dialog.
            if (activity.pd != null) {
                activity.pd.dismiss();
                activity.pd = null;
            }

            if (responseJObj == null) {
                Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                // Each known code ends the handler after its own message. Picked-by-others closes
                // the screen, ERROR_MAX offers the member page opened with vip_level 3,
                // ERROR_OTHER toasts the server's msg, and a banned driver gets a toast. A reply
                // without a code string throws JSONException, which is logged and falls through to
                // the generic checks below.
                try {
                    code = responseJObj.getString("code");
                    if (code.equals("ORDER_PICKED_BY_OTHERS")) {
                        DialogManager.getInstance().getDefaultDialog(activity, activity.getString(R.string.general_alert_exception_order_pickup_by_others),
                                new CustomDialog.DialogOnClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        dialog.dismiss();
                                        activity.onBtnBackClicked();
                                    }
                                }).show();
                        return;

                    } else if (code.equals("ERROR_MAX")) {
                        DialogManager.getInstance().getAlertDialog(activity, activity.getString(R.string.orderupgrade),
                                activity.getString(R.string.tograde), new CustomDialog.DialogOnClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        dialog.dismiss();
                                        DriverAccountManager.getInstance().getDriverAccount();
                                        Intent intent = new Intent(activity, MemberInfoActivity.class);
                                        intent.putExtra("vip_level", 3);
                                        activity.startActivity(intent);
                                        MobclickAgent.onEvent(activity, "OrderDetailImmediatelyUpgrade");
                                    }
                                }, activity.getString(R.string.wait), new CustomDialog.DialogOnClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        dialog.dismiss();
                                        MobclickAgent.onEvent(activity, "OrderDetailWaitUpgrade");
                                    }
                                }).show();
                        return;
                    } else if (code.equals("ERROR_OTHER")) {
                        Toast.makeText(activity, responseJObj.getString("msg"), Toast.LENGTH_SHORT).show();
                        return;
                    }else if(ApiManager.getInstance().isEResponse(responseJObj,"ERROR_DRIVER_BANNED")){
                        Toast.makeText(activity, activity.getString(R.string.driver_banned), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // For error or null-style replies, a failed vaninterest call shows 50 followed by
                // ERROR_CODE, so ERROR_CODE 3 gives 503 and a missing code gives 500; an
                // unverified-account code has its own message. The generic network message appears
                // only if building those dialogs threw.
                if (ApiManager.getInstance().isEResponse(responseJObj, "") ||
                        ApiManager.getInstance().isENullResponse(responseJObj)) {
                    boolean succeed = false;
                    try {
                        int httpCode = responseJObj.optInt("ERROR_CODE");
                        if (responseJObj.optString("ERROR_API").equals("vaninterest")) {
                            DialogManager.getInstance().showExceptionDialog(activity, "50" + httpCode + " " + activity.getString(R.string.general_network_error));
                        } else if (responseJObj.optString("code").equals("ERROR_UNVERIFIED_IDENTIFIER")) {
                            DialogManager.getInstance().showExceptionDialog(activity, "你的帐户仍未通过验证, 请致电 400-555-0100 查询。");
                        }
                        succeed = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!succeed) {
                        DialogManager.getInstance().showExceptionDialog(activity, activity.getString(R.string.general_network_error));
                    }
                } else { //W or L
                    // Only a WINNER result acts. It announces success with the order id, sets the
                    // local status to 4, passes the friendly id to RemindCallClientManager and
                    // replaces this screen with HistoryDetailActivity for that id; any other
                    // result leaves the screen as it is.
                    if ("WINNER".equalsIgnoreCase(ApiManager.getInstance().competitionVanInterest(responseJObj))) {
                        EventBusManager.getInstance().post(new EventBusManager.BundledEvent("onVanInterestSucceed").put("orderId", activity.order.getId()));

                        activity.order.setStatus(4);
                        RemindCallClientManager.getInstance().remindCallClient(activity.order.getFriendlyId());

                        Bundle goToHistoryDetail = new Bundle();
                        goToHistoryDetail.putBoolean("remindCallClient", false);
                        goToHistoryDetail.putString("order_id", activity.order.getFriendlyId());

                        Intent intent = new Intent(activity, HistoryDetailActivity.class);
                        intent.putExtras(goToHistoryDetail);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                        activity.finish();
                    }
                }
            }
        }

    }
}
