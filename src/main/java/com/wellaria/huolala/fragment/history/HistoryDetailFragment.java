/*
 * Shows one driver order in detail and lets the driver move it through its steps: call the client,
 * confirm loading, confirm completion, then rate the client. The fragment asks
 * OrderDetailPresenter for the order, and the presenter reports back through the IOrderDetailView
 * callbacks implemented here, such as OrderDetail2Ui, showLoadedGoodsView and showOrderComplete.
 * Progress is kept in the shared orderDetail, in its status code and its step_node list, where 1
 * means the client was dialed and 2 means goods were loaded. Rating and alert dialogs are raised
 * by posting message codes to the static MyHandler. Events arriving over EventBusManager can
 * change the same order state. The lifecycle order matters: onAttach builds the date formats,
 * onCreate registers for events and creates the handler, and onViewCreated binds the views before
 * it starts loading from the activity's intent extras.
 */
package com.wellaria.huolala.fragment.history;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellaria.huolala.Presenter.OrderDetailPresenter;
import com.wellaria.huolala.admin.RemindCallClientManager;
import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.api.ApiManager2;
import com.wellaria.huolala.customview.FlowLayout;
import com.wellaria.huolala.driver.MainApp;
import com.wellaria.huolala.driver.MapDisplayActivity;
import com.wellaria.huolala.driver.OrderRejectActivity;
import com.wellaria.huolala.driver.PriceDetail;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.fragment.BaseFragment;
import com.wellaria.huolala.lalamoveutil.ExceptionHandler;
import com.wellaria.huolala.lalamoveview.ErrorPage;
import com.wellaria.huolala.lalamoveview.dialog.CustomDialog;
import com.wellaria.huolala.lalamoveview.dialog.RatingDialog;
import com.wellaria.huolala.model.CityListInfo;
import com.wellaria.huolala.model.OrderDetail;
import com.wellaria.huolala.objectmanager.OrderManager;
import com.wellaria.huolala.utils.Converter;
import com.wellaria.huolala.utils.DialogManager;
import com.wellaria.huolala.utils.EventBusManager;
import com.wellaria.huolala.utils.LocaleManager;
import com.wellaria.huolala.utils.PhoneManager;
import com.wellaria.huolala.utils.PositionUtil;
import com.wellaria.huolala.utils.StringUtils;
import com.wellaria.huolala.utils.china.BaiduManager;
import com.wellaria.huolala.view.IOrderDetailView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class HistoryDetailFragment extends BaseFragment implements View.OnClickListener, IOrderDetailView {
    /**
     * Message codes posted to handler; MyHandler.handleMessage switches on msg.what, so each code
     * needs a distinct value.
     */
    private static final int RATE_STAR_CLICKED_WITHOUT_RATING = 0;
    private static final int RATE_STAR_CLICKED = 1;
    private static final int RATE_COMPLETED = 2;
    private static final int ORDER_COMPLETED = 4;
    private static final int RATE_COMPLETED_BLACK_LIST = 5;
    private static final int ORDER_CANCEL_TIPS = 6;
    private static final int ORDER_CANCELED = 7;
    /**
     * Request code for OrderRejectActivity, matched in onActivityResult to tell the reject result
     * apart from any other.
     */
    private static final int REQUEST_REJECT_CODE = 10086;
    /**
     * Application context held statically for strings and system services, so using it does not
     * depend on the fragment being attached.
     */
    private static Context context = MainApp.getInstance();
    private TextView user_pay_maney;
    private TextView hll_pay_maney;
    private String vanType;
    public TextView tvHeaderTitle;
    private OrderDetail orderDetail;
    private CustomDialog alertDialog;
    private LayoutInflater inflater;
    private TextView tvDate, tvTime, tvReference;
    private FlowLayout fl_label;
    private TextView tvClientName, tvClientTel;
    private TextView llCategory;
    private LinearLayout llLatLng;
    private TextView tvSpecial;
    private TextView button_call;
    private ImageView iv_fav;
    private Button btnReject;
    private Button btnBack;
    private TextView prompt;
    private SimpleDateFormat sdfDate;
    private SimpleDateFormat sdfTime;
    /**
     * Price label to amount maps, serialized to JSON for PriceDetail. LinkedHashMap keeps
     * insertion order, so rows appear in the order they are put.
     */
    private LinkedHashMap<String, String> priceDetailMap;
    private LinkedHashMap<String, String> stdPriceDetailMap;
    /**
     * Special-request definitions keyed by id, read from the "spec_map" preference in
     * onViewCreated and passed to OrderManager.LoadStd.
     */
    private LinkedHashMap<Integer, CityListInfo.SpecReq> speMap;
    private ImageView iv_order_state;
    /**
     * Sent with the order id to presenter.loadOrderDetail; loadOrderData replaces it with the
     * "interest_id" extra.
     */
    private String interestId = "0";
    private ProgressDialog pd;
    /**
     * Built with this at field initialization, so the presenter already exists when onViewCreated
     * triggers the first load.
     */
    private OrderDetailPresenter presenter = new OrderDetailPresenter(this);
    /**
     * From the "remindCallClient" extra; showRemindCall prompts the driver only when this is true.
     */
    private boolean remindCallClient = false;
    /**
     * Order id from the intent extras, used as the key for RemindCallClientManager.cancelRemind in
     * the dial paths.
     */
    private String tempOrderId = "";
    /**
     * Static, like rbStar and rlstart, so the static MyHandler's rating listener can reach these
     * views; each onViewCreated rebinds them to the newest view.
     */
    private static RelativeLayout llFooter;
    private RelativeLayout llFooter_Container;
    private RelativeLayout ll_order_detail;
    private RelativeLayout call_phone;
    private LinearLayout llLoadingMask;
    private static RatingBar rbStar;
    private static RelativeLayout rlstart;
    private RelativeLayout rlPricePaidByClient;
    private RelativeLayout rl_hll_pay;
    private ErrorPage errorpage;
    /**
     * Last successful rating and comment, prefilled into the rating dialog when it is opened
     * again.
     */
    private String commentTemp;
    private double ratingTemp;
    private Handler handler;
    /**
     * When true, OrderDetail2Ui closes the progress dialog after rendering.
     */
    private boolean isRating = false;
    /**
     * Views hidden once a reject result comes back as RESULT_OK.
     */
    private List<View> navi_btns = new ArrayList<>();
    private ScrollView svMain;

    private int position;

    @Override
    public void onClick(View view) {
        // Every branch but back reads orderDetail, so other clicks are ignored until OrderDetail2Ui
        // has stored a non-null detail. A missing step list is replaced so contains and add cannot fail.
        if (orderDetail == null && view.getId() != R.id.btnBack) {
            return;
        }
        if (orderDetail != null && orderDetail.getStep_node() == null) {
            orderDetail.setStep_node(new ArrayList<Integer>());
        }
        switch (view.getId()) {
            // The price maps were filled by OrderDetail2Ui, showSpecialView and tuneFlowLayout.
            // The total comes from OrderManager, not from these maps.
            case R.id.ll_order_detail:
                Intent intent = new Intent(getActivity(), PriceDetail.class);
                intent.putExtra("totalPrice", OrderManager.getTotalPay());
                intent.putExtra("data", new Gson().toJson(priceDetailMap));
                intent.putExtra("stdData", new Gson().toJson(stdPriceDetailMap));
                startActivity(intent);
                break;
            case R.id.call_phone:
                // Passes true only while step 1 is missing, so calling again after the first dial
                // does not re-record the step or call presenter.dialNumber again.
                callPhone(!orderDetail.getStep_node().contains(1));
                break;
            case R.id.llFooter_Container:
                // Status 2 (completed) opens the rating dialog. Otherwise the first missing step
                // decides the action: with step_node [1], step 2 is missing, so LoadingGoods runs;
                // with [1, 2], completion is confirmed.
                if (orderDetail.getOrder_status() == 2) {
                    handler.sendEmptyMessage(RATE_STAR_CLICKED);
                } else if (!orderDetail.getStep_node().contains(1)) {
                    callPhone(!orderDetail.getStep_node().contains(1));
                } else if (!orderDetail.getStep_node().contains(2)) {
                    LoadingGoods();
                } else {
                    orderComplete();
                }
                break;
            case R.id.btnBack:
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;
            case R.id.btnReject:
                // Disabled to block repeat taps; the dialog's cancel button or a RESULT_CANCELED
                // result enables it again.
                btnReject.setEnabled(false);
                rejectOrder();
                break;
        }
    }

    /**
     * Asks for confirmation first. Only the confirm button starts OrderRejectActivity for a
     * result, and the outcome is handled in onActivityResult under REQUEST_REJECT_CODE.
     */
    private void rejectOrder() {
        DialogManager.getInstance().getAlertDialog(getActivity(), getActivity().getString(R.string.dashboard_tab_requestdetail_reject), getActivity().getString(R.string.confirm), new CustomDialog.DialogOnClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), OrderRejectActivity.class);
                intent.putExtra("orderId", orderDetail.getUuid());
                startActivityForResult(intent, REQUEST_REJECT_CODE);
                getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
        }, getActivity().getString(R.string.cancel),
                new CustomDialog.DialogOnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        btnReject.setEnabled(true);
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Sends completion to the server only after confirmation; the IOrderDetailView callback
     * showOrderComplete then records status 2 and switches the UI.
     */
    private void orderComplete() {
        DialogManager.getInstance().getAlertDialog(getActivity(), getActivity().getString(R.string.dashboard_tab_requestdetail_driver_complete), getActivity().getString(R.string.confirm), new CustomDialog.DialogOnClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                presenter.OrderComplete(orderDetail.getUuid());
            }
        }, getActivity().getString(R.string.cancel),
                new CustomDialog.DialogOnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }).show();

    }

    /**
     * Dials the client directly when a phone number is present. With an empty number it falls back
     * to a dialog offering the service line.
     */
    private void callPhone(final boolean isChangeStatus) {
        MobclickAgent.onEvent(getActivity(), "callToGuest");
        if (!orderDetail.getUser_tel().equals("")) {
            dial2Client(isChangeStatus);
        } else {
            dial2Service(isChangeStatus);
        }
    }

    /**
     * Unlike dial2Client, this waits for the dialog's confirm button before recording anything or
     * dialing; cancel leaves the order unchanged.
     */
    private void dial2Service(final boolean isChangeStatus) {
        DialogManager.getInstance().getAlertDialog(getActivity(), context.getString(R.string.get_phone_number_dialog_hint), context.getString(R.string.button_contact_us), new CustomDialog.DialogOnClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                // Cancels the reminder, shows the loading footer, records step 1 locally, then
                // reports the dial through presenter.dialNumber, so the next footer tap goes to
                // LoadingGoods.
                if (isChangeStatus) {
                    RemindCallClientManager.getInstance().cancelRemind(tempOrderId);
                    footerLoaded();
                    orderDetail.getStep_node().add(1);
                    presenter.dialNumber(orderDetail.getUuid());
                }

                // The service-line number comes from R.string.phone. dial returns false when it
                // cannot place the call, and a toast tells the driver there is no SIM.
                boolean succeed = PhoneManager.getInstance().dial(context.getString(R.string.phone));
                if (!succeed) {
                    Toast.makeText(getActivity(), R.string.no_sim, Toast.LENGTH_LONG).show();
                }
            }
        }, context.getString(R.string.cancel),
                new CustomDialog.DialogOnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void dial2Client(boolean isChangeStatus) {
        // Advances the order to step 1 before the call itself, using the same steps as
        // dial2Service.
        if (isChangeStatus) {
            RemindCallClientManager.getInstance().cancelRemind(tempOrderId);
            footerLoaded();
            orderDetail.getStep_node().add(1);
            presenter.dialNumber(orderDetail.getUuid());
        }

        boolean succeed = PhoneManager.getInstance().dial(orderDetail.getUser_tel() + "");
        if (!succeed) {
            Toast.makeText(getActivity(), R.string.no_sim, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the location before the dialog opens and converts it from GCJ-02 to WGS-84 with
     * PositionUtil. The converted value decides which request, if any, is sent on confirm.
     */
    public void LoadingGoods() {
        final LatLng gcj02_location = BaiduManager.newInstance(getActivity()).getGcj02_Location();
        final LatLng latLng = PositionUtil.gcj_To_Gps84(gcj02_location.latitude, gcj02_location.longitude);
        DialogManager.getInstance().getAlertDialog(getActivity(), getString(R.string.enable_loading_goods), getString(R.string.confirm), new CustomDialog.DialogOnClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                // No converted position still lets loading be confirmed, with empty latitude and
                // longitude strings.
                if (latLng == null) {
                    presenter.LoadedGoods(orderDetail.getUuid(), "", "");
                } else if (latLng.latitude == Double.MIN_VALUE || latLng.longitude == Double.MIN_VALUE) {
                    alertDialog = DialogManager.getInstance().getAlertDialog(getActivity(), "请授权位置信息！", "去设置", new CustomDialog.DialogOnClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            Intent intent = new Intent();
                            // Opens the system application details screen for the package named in
                            // the Uri, where location permission can be granted.
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            Uri uri = Uri.fromParts("package", "com.wellaria.huolala.driver", null);
                            intent.setData(uri);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }, "取消", new CustomDialog.DialogOnClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    // The dialog is kept in alertDialog and shown only if it is not already
                    // visible.
                    if (!alertDialog.isShowing()) {
                        alertDialog.show();
                    }
                } else {
                    // Coordinates are sent as decimal strings built by string concatenation.
                    presenter.LoadedGoods(orderDetail.getUuid(), latLng.latitude + "", latLng.longitude + "");
                }
            }
        }, getString(R.string.cancel),
                new CustomDialog.DialogOnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }


    @Override
    public void hideProgress() {
        if (pd != null) {
            pd.dismiss();
        }
    }

    @Override
    public void showProgress() {
        // Created lazily on the first call; ProgressDialog.show both builds and shows it. Later
        // calls reuse the same dialog.
        if (pd == null) {
            pd = ProgressDialog.show(getActivity(), null, context.getString(R.string.general_api_loading));
        }
        pd.show();
    }

    @Override
    public void setTitleText(String text) {
        tvHeaderTitle.setText(text);
    }

    @Override
    public void OrderDetail2Ui(OrderDetail orderDetail2) {
        // Stored before the null check, so a null result keeps the onClick guard active.
        this.orderDetail = orderDetail2;
        if (orderDetail2 != null) {
            // menuPrices is an array of amounts from OrderManager.getPaid. Indices 0, 1, 4 and 6
            // are labeled here, and userPayAndHuolalaPay combines indices 0 to 5.
            int[] menuPrices = OrderManager.getPaid(orderDetail.getPrice_item());
            vanType = tuneVehicleType(orderDetail.getAddr_info().get(0).city_id, orderDetail.getVehicle_type());
            priceDetailMap.put("起步价(" + vanType + ")", "￥" + menuPrices[0]);
            // Exceed distance is in metres and is rounded up to whole kilometres for the label:
            // 2500 gives 2 + 1 = 3, and 3000 gives exactly 3.
            priceDetailMap.put("超里程费(" + ((orderDetail.getExceed_distance() % 1000) > 0 ? ((orderDetail.getExceed_distance() / 1000) + 1) : orderDetail.getExceed_distance() / 1000) + "公里)", "￥" + menuPrices[1]);
            if (menuPrices[4] > 0)
                priceDetailMap.put("小费", "￥" + menuPrices[4]);
            // Scrolls to the top so a reloaded order starts at its header.
            svMain.fullScroll(ScrollView.FOCUS_UP);
            updateOrderDetailLayout(orderDetail);
            String dollarSign = LocaleManager.getInstance().getAppDollarSymbolInHuolalaStyle();
            // Order matters: showSpecialView may clear fl_label before adding its labels, and
            // tuneFlowLayout appends the vehicle tag afterward. Swapping them would wipe the tag.
            loadRoadStation(orderDetail);
            showSpecialView(orderDetail);
            tuneFlowLayout(orderDetail);
            // Added after showSpecialView has passed priceDetailMap to OrderManager.LoadStd, so
            // this entry comes after anything that call inserted.
            if (menuPrices[6] > 0)
                priceDetailMap.put("订单奖励", "￥" + menuPrices[6]);
            userPayAndHuolalaPay(dollarSign, menuPrices);
            // order_time is in seconds. Multiplying by 1000L forces long arithmetic, so a value
            // like 1,700,000,000 does not overflow int on the way to milliseconds.
            tvDate.setText(sdfDate.format(new Date(orderDetail.getOrder_time() * 1000L)));
            tvTime.setText(sdfTime.format(new Date(orderDetail.getOrder_time() * 1000L)));
            tvReference.setText("#" + orderDetail.getOrder_id());
            // The remark line is shown only for a non-null, non-empty remark, prefixed with the
            // default special-request text.
            tvSpecial.setVisibility(orderDetail.getRemark() != null && orderDetail.getRemark().length() > 0 ? View.VISIBLE : View.GONE);
            tvSpecial.setText(context.getString(R.string.dashboard_tab_requestlist_item_special_default) + (orderDetail.getRemark() != null && !orderDetail.getRemark().isEmpty() ? orderDetail.getRemark() : ""));
            initUserInfo();
            // Removes the loading mask that onViewCreated made visible before the first load.
            llLoadingMask.setVisibility(View.GONE);
            if (isRating && pd != null) {
                closeLoadingProgressDialog();
            }
        }
    }

    @Override
    public void showRemindCall() {
        // The prompt opens 200 ms from now plus askForCallingClient's own 1000 ms delay, about 1.2
        // s in total.
        if (remindCallClient) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    askForCallingClient("请即联络乘客, 现在致电?");
                }
            }, 200);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_REJECT_CODE:
                switch (resultCode) {
                    // A confirmed reject switches the UI to canceled, queues the ORDER_CANCELED
                    // alert, marks status 4 locally, hides navi_btns, stops the call reminder and
                    // posts onOrderRejected for other listeners.
                    case Activity.RESULT_OK:
                        onOrderRejectedOrCanceledUpdateUI();
                        handler.sendEmptyMessage(ORDER_CANCELED);
                        orderDetail.setOrder_status(4);
                        for (View i : navi_btns)
                            i.setVisibility(View.GONE);
                        RemindCallClientManager.getInstance().cancelRemind(orderDetail.getOrder_id());
                        EventBusManager.getInstance().post(new EventBusManager.BundledEvent("onOrderRejected"));
                        break;
                    case Activity.RESULT_CANCELED:
                        // The reject screen was backed out of, so the button clicked in onClick
                        // becomes usable again.
                        btnReject.setVisibility(View.VISIBLE);
                        btnReject.setEnabled(true);
                        break;
                    default:
                        break;
                }
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy. Events arrive in onEvent only while registered.
        EventBusManager.getInstance().register(this);
        // Created here rather than at field initialization. Footer clicks and onEvent post to it,
        // so it must exist before the view handles input.
        handler = new MyHandler(this);
    }

    /**
     * Static, with only a weak reference to the fragment, so delayed messages such as the 1500 ms
     * low-rating notice do not keep a destroyed fragment in memory.
     */
    static class MyHandler extends Handler {
        private WeakReference fragmentReference;

        public MyHandler(HistoryDetailFragment fragment) {
            fragmentReference = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final HistoryDetailFragment fragment = (HistoryDetailFragment) fragmentReference.get();
            if (fragment != null) {
                // Every message closes the progress dialog, even one that arrives while the
                // activity is finishing.
                fragment.closeLoadingProgressDialog();
            }
            // Dialogs are shown only while the fragment's activity exists and is not finishing.
            if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                switch (msg.what) {
                    case RATE_STAR_CLICKED_WITHOUT_RATING:
                        DialogManager.getInstance().showExceptionDialog(fragment.getActivity(), context.getString(R.string.user_rating_driver_without_rating));
                        break;
                    case RATE_STAR_CLICKED:
                        // The dialog is prefilled with ratingTemp and commentTemp, so reopening it
                        // after a rating shows the previous values.
                        final RatingDialog ratingDialog = DialogManager.getInstance().getRatingDialog(fragment.getActivity(), "谢谢师傅，继续密密接密密赚", "");
                        ratingDialog.setRating((float) fragment.ratingTemp);
                        ratingDialog.setRatingComment(fragment.commentTemp);
                        ratingDialog.setRatingBtn("确定", new CustomDialog.DialogOnClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                // A zero rating only shows a toast and leaves the dialog open; the
                                // skip button dismisses without submitting.
                                if (ratingDialog.getRating() <= 0) {
                                    Toast.makeText(fragment.getActivity(), "请您先评分", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Footer and stars switch before the server replies;
                                    // ratingDialog.rating submits for this order, and the result
                                    // arrives in the completion listener.
                                    llFooter.setVisibility(View.GONE);
                                    rlstart.setVisibility(View.VISIBLE);
                                    ratingDialog.rating(fragment.orderDetail);
                                    // Ratings above 0 and up to 2 queue a low-rating notice 1500
                                    // ms later: 2 triggers it, 2.5 does not.
                                    if (ratingDialog.getRating() <= 2 && ratingDialog.getRating() > 0) {
                                        fragment.handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                fragment.handler.sendEmptyMessage(RATE_COMPLETED_BLACK_LIST);
                                            }
                                        }, 1500);
                                    }
                                    dialog.dismiss();
                                }
                            }
                        }, "跳过", new CustomDialog.DialogOnClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        ratingDialog.setOnRatingCompletedListener(new RatingDialog.OnRatingCompletedListener() {
                            @Override
                            public void onCompleted(JSONObject response) {
                                // The response is handled in three ways: an error response goes to
                                // ExceptionHandler, a null-style response reports its ERROR_API
                                // endpoint, and anything else counts as success.
                                if (ApiManager.getInstance().isEResponse(response, "")) {
                                    ExceptionHandler.handle(fragment.getActivity(), 0,
                                            ApiManager.getInstance().exceptionVanReject(response), false);
                                } else if (ApiManager.getInstance().isENullResponse(response)) {
                                    JSONObject resultObject = response;
                                    try {
                                        // getInt throws when ERROR_CODE is missing; the catch then
                                        // skips noticeNetworkError, so this works as a presence
                                        // check and the value is discarded.
                                        resultObject.getInt("ERROR_CODE");
                                        String errorEndpoint = resultObject.getString("ERROR_API");
                                        fragment.noticeNetworkError(errorEndpoint);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // On success the bar and the saved rating and comment take the
                                    // submitted values.
                                    rbStar.setRating(ratingDialog.getRating());
                                    fragment.ratingTemp = ratingDialog.getRating();
                                    fragment.commentTemp = ratingDialog.getRatingComment();
                                    // RATE_COMPLETED has no case in the switch, so its only effect
                                    // is closing the progress dialog at the top of handleMessage.
                                    fragment.handler.sendEmptyMessage(RATE_COMPLETED);
                                    // The event carries the current order status so listeners can
                                    // tell which list the rated order belongs to.
                                    EventBusManager.getInstance().post(new EventBusManager.BundledEvent("onHistoryRated")
                                            .put("ORDER_STATUS", fragment.orderDetail.getOrder_status()));
                                }
                            }
                        });
                        ratingDialog.show();
                        break;
                    case RATE_COMPLETED_BLACK_LIST:
                        DialogManager.getInstance().showExceptionDialog(fragment.getActivity(), context.getString(R.string.driver_rating_user_with_low_rating)).show();
                        break;
                    case ORDER_CANCELED:
                        DialogManager.getInstance().showExceptionDialog(fragment.getActivity(), context.getString(R.string.dashboard_tab_requestdetail_rejected)).show();
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBusManager.getInstance().unregister(this);
        closeLoadingProgressDialog();
        // Clears the "click" entry of the "map" preferences; commit writes it synchronously. It
        // runs before super.onDestroy while getActivity is still available.
        getActivity().getSharedPreferences("map", 0).edit().putString("click", "").commit();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container.
        View view = inflater.inflate(R.layout.fragment_history_detail, container, false);
        return view;
    }

    /**
     * The confirm button records the dial through notifyDriverIsDialed, which posts
     * onDriverDialStatusChanged and adds step 1. It then stops the reminder and calls the client.
     * The other button has an empty label and no listener.
     */
    public void askForCallingClient(final String question) {
        final CustomDialog dialog = DialogManager.getInstance().getAlertDialog(getActivity(), question,
                context.getString(R.string.confirm), new CustomDialog.DialogOnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        notifyDriverIsDialed(tempOrderId, true);
                        RemindCallClientManager.getInstance().cancelRemind(tempOrderId);
                        if (orderDetail.getStep_node() != null) {
                            // After notifyDriverIsDialed has added step 1, this check passes, so
                            // the footer switches to loading and the server is told of the dial.
                            if (orderDetail.getStep_node().contains(1)) {
                                RemindCallClientManager.getInstance().cancelRemind(tempOrderId);
                                footerLoaded();
                                presenter.dialNumber(orderDetail.getUuid());
                            }
                        }
                        PhoneManager.getInstance().call(orderDetail.getUser_tel() + "");

                    }
                }, "", null);
        try {
            // Shown after 1000 ms on the main looper, and only if the activity is still present
            // and not finishing.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        dialog.show();
                    }
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives BundledEvents posted through EventBusManager while registered. Each branch compares
     * the event name with isMatching.
     */
    public void onEvent(EventBusManager.BundledEvent event) {
        if (event.isMatching("onDriverDialStatusChanged")) {
            // Advances to step 1 only once, so a repeated dial event does not call
            // presenter.dialNumber again.
            if (!orderDetail.getStep_node().contains(1)) {
                RemindCallClientManager.getInstance().cancelRemind(tempOrderId);
                footerLoaded();
                orderDetail.getStep_node().add(1);
                presenter.dialNumber(orderDetail.getUuid());
            }
        }
        if (event.isMatching("orderCancel2finishActivity")) {
            String orderId = (String) event.get("orderId");
            if (!TextUtils.isEmpty(orderId)) {
                tvHeaderTitle.setText(R.string.dashboard_tab_historydetail_title);


                // Labels are cleared before reloading. showSpecialView clears fl_label only when
                // there are special requests, while tuneFlowLayout always appends, so old tags
                // would otherwise stay.
                fl_label.removeAllViews();
                presenter.loadOrderDetail(orderId, "");
                // The cancel notice waits 1000 ms and is skipped when the fragment is no longer
                // attached to an activity.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            DialogManager.getInstance().showExceptionDialog(getActivity(), getString(R.string.general_alert_exception_order_has_been_canceled));
                        }
                    }
                }, 1000);


            }
        }

        if (event.isMatching("ordercomplete2detailfragment")) {
            // Uses the orderId field set in loadOrderData, not a value from the event, to reload
            // this screen's order.
            if (!TextUtils.isEmpty(orderId)) {
                tvHeaderTitle.setText(R.string.dashboard_tab_historydetail_title);
                fl_label.removeAllViews();
                presenter.loadOrderDetail(orderId, "");
            }
        } else if (event.isMatching("ENTER_FENCE")) {
            String orderId = (String) event.get("orderId");
            // Reacts only when the event's orderId equals this order's uuid and the status is 1
            // (in progress). Step 2 is added at most once, and the footer then offers completion.
            if (orderId.equals(orderDetail.getUuid())) {
                if (orderDetail.getOrder_status() != 1) return;
                if (!orderDetail.getStep_node().contains(2)) {
                    orderDetail.getStep_node().add(2);
                    footerOrderComplete();
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fresh maps for each created view, ready before loading starts, since the load callbacks
        // put entries into them.
        priceDetailMap = new LinkedHashMap<>();
        stdPriceDetailMap = new LinkedHashMap<>();
        llLoadingMask = (LinearLayout) view.findViewById(R.id.llLoadingMask);
        errorpage = (ErrorPage) view.findViewById(R.id.history_detail_errorpage);
        // The mask stays visible until OrderDetail2Ui renders an order.
        llLoadingMask.setVisibility(View.VISIBLE);
        llFooter = (RelativeLayout) view.findViewById(R.id.llFooter);
        fl_label = (FlowLayout) view.findViewById(R.id.fl_label);
        btnBack = (Button) view.findViewById(R.id.btnBack);
        tvDate = (TextView) view.findViewById(R.id.tvDate);
        tvTime = (TextView) view.findViewById(R.id.tvTime);
        tvSpecial = (TextView) view.findViewById(R.id.tvSpecial);
        tvClientName = (TextView) view.findViewById(R.id.tvClientName);
        tvClientTel = (TextView) view.findViewById(R.id.tvClientTel);
        tvHeaderTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvReference = (TextView) view.findViewById(R.id.tvReference);
        user_pay_maney = (TextView) view.findViewById(R.id.user_pay_maney);
        hll_pay_maney = (TextView) view.findViewById(R.id.hll_pay_maney);
        rl_hll_pay = (RelativeLayout) view.findViewById(R.id.rl_hll_pay);
        rlPricePaidByClient = (RelativeLayout) view.findViewById(R.id.rlPricePaidByClient);
        rbStar = (RatingBar) view.findViewById(R.id.rbStar);
        call_phone = (RelativeLayout) view.findViewById(R.id.call_phone);
        llLatLng = (LinearLayout) view.findViewById(R.id.llLatLng);
        llCategory = (TextView) view.findViewById(R.id.llCategory);
        btnReject = (Button) view.findViewById(R.id.btnReject);
        iv_fav = (ImageView) view.findViewById(R.id.iv_fav);
        iv_order_state = (ImageView) view.findViewById(R.id.iv_order_state);
        button_call = (TextView) view.findViewById(R.id.button_call);
        prompt = (TextView) view.findViewById(R.id.prompt);
        rlstart = (RelativeLayout) view.findViewById(R.id.rlstart);
        ll_order_detail = (RelativeLayout) view.findViewById(R.id.ll_order_detail);
        llFooter_Container = (RelativeLayout) view.findViewById(R.id.llFooter_Container);
        svMain = (ScrollView) view.findViewById(R.id.svMain);
        btnReject.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        call_phone.setOnClickListener(this);
        llFooter_Container.setOnClickListener(this);
        ll_order_detail.setOnClickListener(this);
        String strs = PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).getString("spec_map", "");
        // TypeToken keeps the generic key and value types, so Gson builds Integer keys and SpecReq
        // values.
        speMap = (new Gson()).fromJson(strs, new TypeToken<LinkedHashMap<Integer, CityListInfo.SpecReq>>() {
        }.getType());
        // Runs last, after every view is bound and listener set, because the presenter's callbacks
        // write into these views.
        loadOrderData();
    }

    private void loadOrderData() {
        // Requires the activity to have been started with extras. order_id and interest_id are
        // passed to the presenter, and a missing remindCallClient reads as false.
        Bundle bundle = getActivity().getIntent().getExtras();
        orderId = bundle.getString("order_id");
        interestId = bundle.getString("interest_id");
        remindCallClient = bundle.getBoolean("remindCallClient");
        presenter.loadOrderDetail(orderId, interestId);
        // Set after the load request and kept as the key for reminder cancellation.
        tempOrderId = orderId;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Order id from the extras; the ordercomplete2detailfragment event reloads this same id.
     */
    private String orderId;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The inflater and both date formats are built here, before any view exists, so they are
        // ready when OrderDetail2Ui runs.
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        sdfDate = new SimpleDateFormat(activity.getString(R.string.simpledateformat_date));
        sdfTime = new SimpleDateFormat(activity.getString(R.string.simpledateformat_hour_minute_am));
        DateFormatSymbols symbols = new DateFormatSymbols();
        // Replaces the default AM/PM markers with the app's string resources, so the time shows
        // the localized markers.
        symbols.setAmPmStrings(new String[]{
                context.getString(R.string.simpledateformat_am),
                context.getString(R.string.simpledateformat_pm),
        });
        sdfTime.setDateFormatSymbols(symbols);

    }

    public static HistoryDetailFragment newInstance() {
        HistoryDetailFragment fragment = new HistoryDetailFragment();
        return fragment;
    }

    /**
     * The favorite icon shows only when is_favorite is 1. The phone row is hidden when the number
     * text is empty.
     */
    private void initUserInfo() {
        tvClientName.setText(orderDetail.getUser_name());
        if (orderDetail.getIs_favorite() == 1) {
            iv_fav.setVisibility(View.VISIBLE);
        } else {
            iv_fav.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty("" + orderDetail.getUser_tel())) {
            tvClientTel.setText(orderDetail.getUser_tel());
        } else {
            tvClientTel.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds one row per address after removing the old rows. The first row hides its upper dash
     * and gets an 8 dp green dot. The last hides the dash below its icon and gets a red dot, and
     * middle rows keep the layout's icon. A single address takes only the first-row branch.
     */
    private void loadRoadStation(final OrderDetail orderDetail) {
        View view;
        llLatLng.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < orderDetail.getAddr_info().size(); i++) {
            view = View.inflate(getActivity(), R.layout.detail_lat_lng, null);
            TextView tvAddress = (TextView) view.findViewById(R.id.tvAddress);
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            tvName.setTextSize(14);
            tvAddress.setTextColor(getResources().getColor(R.color.phone_number_verift));
            tvName.setTextColor(getResources().getColor(R.color.color_time));
            LinearLayout.LayoutParams stParams = new LinearLayout.LayoutParams(Converter.getInstance().dpToPx(8), Converter.getInstance().dpToPx(8));
            if (i == 0) {
                view.findViewById(R.id.viewDashTop).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.imgvIcon).setLayoutParams(stParams);
                view.findViewById(R.id.imgvIcon).setBackgroundResource(R.drawable.shape_green_dot);
            } else if (i == orderDetail.getAddr_info().size() - 1) {
                view.findViewById(R.id.viewDashBelowIcon).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.imgvIcon).setLayoutParams(stParams);
                view.findViewById(R.id.imgvIcon).setBackgroundResource(R.drawable.shape_red_dot);
                tvName.setLayoutParams(params);
            } else {
                tvName.setLayoutParams(params);
            }
            StringUtils.toMakeAddressBeautiful(tvAddress, tvName, orderDetail.getAddr_info().get(i).getAddr(), orderDetail.getAddr_info().get(i).getName());
            // Captured as a final copy so the click listener opens the map at this row's index.
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iconClick2MapDisplayActivity(v, finalI);
                    // Analytics name depends on the row: index 0 is the start, the last index is
                    // the stop, and any other index is a waystation.
                    if (finalI == 0) MobclickAgent.onEvent(getActivity(), "historyStartMap");
                    else if (finalI == orderDetail.getAddr_info().size() - 1)
                        MobclickAgent.onEvent(getActivity(), "historyStopMap");
                    else MobclickAgent.onEvent(getActivity(), "historyWaystationMap");
                }
            });
            llLatLng.addView(view);
        }
    }

    private void userPayAndHuolalaPay(String dollarSign, int[] menuPrices) {
        // Client price = m0 + m1 - m2 + m3 + m4 + m5 - price_pay_fee. For example, 100 + 20 - 10 +
        // 0 + 5 + 0 - 15 = 100. A result of 0 or less hides the row instead.
        int clientPrice = menuPrices[0] + menuPrices[1] - menuPrices[2] + menuPrices[3] + menuPrices[4] + menuPrices[5] - orderDetail.getPrice_pay_fee();
        if (clientPrice > 0) {
            user_pay_maney.setText(Html.fromHtml("<small>" + dollarSign + "</small><big>" + (menuPrices[0] + menuPrices[1] - menuPrices[2] + menuPrices[3] + menuPrices[4] + menuPrices[5] - orderDetail.getPrice_pay_fee()) + "</big>"));
        } else {
            rlPricePaidByClient.setVisibility(View.GONE);
        }
        // The platform-paid row is shown only for a positive amount.
        if (orderDetail.getPrice_hll_pay() > 0) {
            hll_pay_maney.setText(Html.fromHtml("<small>" + dollarSign + "</small><big>" + orderDetail.getPrice_hll_pay() + "</big>"));
        } else {
            rl_hll_pay.setVisibility(View.GONE);
        }
    }

    private void showSpecialView(OrderDetail orderDetail) {
        // Labels are rebuilt only when there are special requests. LoadStd receives priceDetailMap
        // along with the FlowLayout. A positive collection amount adds one extra label.
        if (orderDetail.getSpec_req_type().size() > 0) {
            fl_label.removeAllViews();
            fl_label.setVisibility(View.VISIBLE);
            OrderManager.LoadStd(orderDetail.getSpec_req_type(), speMap, fl_label, context, true, priceDetailMap);
            if (orderDetail.getCollection() != 0 && orderDetail.getCollection() > 0) {
                TextView textView = getTextView(R.drawable.shape_collection, "#4f47b1", context);
                textView.setText("代收货款");
                fl_label.addView(textView);
            }
        }
    }

    private void tuneFlowLayout(OrderDetail orderDetail) {
        List<Integer> standards = orderDetail.getVehicle_std_type();
        // With standards the tag reads vanType, a colon, then the text from
        // OrderManager.getStandarText, which also receives stdPriceDetailMap. Without standards
        // the tag is just vanType.
        if (standards != null && standards.size() > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(vanType);
            stringBuffer.append(standards.size() > 0 ? ":" : "");
            TextView textView = getTextView(R.drawable.shape_specification, "#999999", context);
            stringBuffer.append(OrderManager.getStandarText(orderDetail.getVehicle_std_type(), true, stdPriceDetailMap));
            textView.setText(stringBuffer.toString());
            fl_label.addView(textView);
        } else {
            TextView textView = getTextView(R.drawable.shape_specification, "#999999", getActivity());
            textView.setText(vanType);
            fl_label.addView(textView);
        }
        // fl_label is made visible even when showSpecialView skipped it, so the vehicle tag always
        // shows.
        if (!fl_label.isShown()) fl_label.setVisibility(View.VISIBLE);
    }

    private void iconClick2MapDisplayActivity(View v, int position) {
        Intent intent = new Intent(getActivity(), MapDisplayActivity.class);
        // POSITION2UMENG is 0 for the first address and 1 for any other. The whole order goes
        // along as JSON.
        intent.putExtra("POSITION2UMENG", position == 0 ? 0 : 1);
        intent.putExtra("POSITION", position);
        intent.putExtra("VANORDERJSON", new Gson().toJson(orderDetail));
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
    }

    private void updateOrderDetailLayout(OrderDetail orderDetail) {
        int orderStatus = orderDetail.getOrder_status();
        // Reject is hidden first; only the in-progress branch can make it visible again.
        btnReject.setVisibility(View.GONE);

        // Status 1 is in progress, 2 is completed, and 3 and 4 share the canceled view. Any other
        // code leaves the current UI as it is.
        switch (orderStatus) {
            case 2:
                onOrderCompletedUpdateUI();
                break;
            case 3:
            case 4:
                onOrderRejectedOrCanceledUpdateUI();
                break;
            case 1:
                onOrderProcessingUpdateUI();
                break;
            default:
                break;
        }
    }

    private void onOrderCompletedUpdateUI() {
        llCategory.setText("已完成");
        llCategory.setBackgroundColor(MainApp.getInstance().getResources().getColor(R.color.complete));
        tvHeaderTitle.setText(R.string.dashboard_tab_historydetail_title);
        btnReject.setVisibility(View.GONE);
        // No rating (0 or less) turns the footer into a rate-client button, which onClick routes
        // to RATE_STAR_CLICKED because status is 2. A rated order hides the footer and shows the
        // stored stars.
        if (orderDetail.getRating_comment().getRating() <= 0) {
            llFooter_Container.setBackgroundResource(R.drawable.shape_evaluation);
            iv_order_state.setBackgroundResource(R.drawable.ic_button_comment);
            button_call.setText("评价客户");
            prompt.setText("*评价用户，由你做主");
            llFooter.setVisibility(View.VISIBLE);
        } else {
            llFooter.setVisibility(View.GONE);
            rlstart.setVisibility(View.VISIBLE);
            // The rating is converted through its string form because RatingBar takes a float.
            rbStar.setRating(Float.parseFloat(orderDetail.getRating_comment().getRating() + ""));
        }
    }

    private void onOrderRejectedOrCanceledUpdateUI() {
        llCategory.setText("已取消");
        llCategory.setBackgroundColor(MainApp.getInstance().getResources().getColor(R.color.cancel));
        tvHeaderTitle.setText(R.string.dashboard_tab_historydetail_title);
        llFooter.setVisibility(View.GONE);
        btnReject.setVisibility(View.GONE);

    }

    private void onOrderProcessingUpdateUI() {
        llCategory.setText("进行中");
        llCategory.setBackgroundColor(MainApp.getInstance().getResources().getColor(R.color.pretty_orange));
        tvHeaderTitle.setText(R.string.dashboard_tab_historydetail_title_incomplete);
        llFooter.setVisibility(View.VISIBLE);
        // Reject stays available until goods are loaded: with no step 1 the footer keeps its
        // current look, with only step 1 it offers loading, and with step 2 it offers completion.
        if (!orderDetail.getStep_node().contains(1)) {
            btnReject.setVisibility(View.VISIBLE);
        } else if (!orderDetail.getStep_node().contains(2)) {
            btnReject.setVisibility(View.VISIBLE);
            footerLoaded();
        } else {
            footerOrderComplete();
        }
    }

    /**
     * Only the footer's look changes here; onClick decides the action from step_node.
     */
    private void footerOrderComplete() {
        llFooter_Container.setBackgroundResource(R.drawable.shape_order_complete);
        iv_order_state.setBackgroundResource(R.drawable.ic_button_finish);
        button_call.setText("确认订单完成");
        prompt.setText("*货物送达交收后请按完成，让客户安心");
    }

    private void footerLoaded() {
        llFooter_Container.setBackgroundResource(R.drawable.shape_loaded);
        iv_order_state.setBackgroundResource(R.drawable.ic_button_goods);
        button_call.setText("确认装货");
        prompt.setText("*装好货，出发前请按确认，避免客户取消订单");
    }

    private void closeLoadingProgressDialog() {
        if (pd != null) {
            pd.dismiss();
        }
    }

    @Override
    public void notifyDriverIsDialed(String orderId, boolean hasDialed) {
        EventBusManager.getInstance()
                .post(new EventBusManager.BundledEvent("onDriverDialStatusChanged")
                        .put("orderId", orderId)
                        .put("hasDialed", hasDialed));
        // step_node is only used through contains and add, so adding 1 again is harmless.
        if (hasDialed && orderDetail != null) {
            orderDetail.getStep_node().add(1);
        }
    }

    @Override
    public void showLoadedGoodsView() {
        footerOrderComplete();
        orderDetail.getStep_node().add(2);
        btnReject.setVisibility(View.GONE);
        MobclickAgent.onEvent(getActivity(), "loadingGoods");
    }

    @Override
    public void showOrderComplete() {
        orderDetail.setOrder_status(2);
        EventBusManager.getInstance().post(new EventBusManager.BundledEvent("onHistoryCompleted"));
        onOrderCompletedUpdateUI();
        RemindCallClientManager.getInstance().cancelRemind(orderDetail.getOrder_id());
        MobclickAgent.onEvent(getActivity(), "orderCompleted");
    }

    @Override
    public void noticeNetworkError(String errorEndpoint) {
        boolean isRecognizedErr = true;
        if (errorEndpoint.equals("vanreject")) {
            btnReject.setVisibility(View.VISIBLE);
        } else {
            isRecognizedErr = false;
        }
        if (isRecognizedErr) {
            ApiManager2.getInstance().NetworkErrByCrouton(getActivity());
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Reset the support library's private child FragmentManager field via reflection.
        try {
            // Runs after super.onDetach. If the support library has no such field, the reflection
            // exception is rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }


}
