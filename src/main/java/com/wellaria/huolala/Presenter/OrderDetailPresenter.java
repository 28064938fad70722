/*
 * Drives an order-detail screen through the IOrderDetailView it is given. Each public method shows
 * the view's progress indicator, calls one ApiManager2 endpoint for an order uuid, and hides the
 * indicator again in both its error and response callbacks. Order details are parsed with Gson
 * into a NewResponse wrapper, while the dial, loaded-goods and complete replies are read as raw
 * JSONObjects. Results come back only as calls on the view: rendering, toasts, or finishing the
 * activity. The interestId field is the only state kept between calls.
 */
package com.wellaria.huolala.Presenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.api.ApiManager2;
import com.wellaria.huolala.driver.MainApp;
import com.wellaria.huolala.lalamoveutil.ExceptionHandler;
import com.wellaria.huolala.model.NewResponse;
import com.wellaria.huolala.model.OrderDetailData;
import com.wellaria.huolala.objectmanager.ErrorManager;
import com.wellaria.huolala.okhttp.callback.StringCallback;
import com.wellaria.huolala.view.IOrderDetailView;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailPresenter {

    private IOrderDetailView orderDetailView;
    /**
     * Holds the interest id sent by the last loadOrderDetail call, starting at "0"; every load
     * overwrites it, and no other method here reads it.
     */
    private String interestId="0";



    public OrderDetailPresenter(IOrderDetailView orderDetailView) {
        this.orderDetailView = orderDetailView;
    }

    public void loadOrderDetail(String uuid, String orderInterestId) {
        interestId=orderInterestId;
        // A null or empty orderInterestId is normalised to "0" before the request, so the endpoint
        // never receives an empty interest id.
        if (TextUtils.isEmpty(interestId)) {
            interestId="0";
        }
        orderDetailView.showProgress();
        ApiManager2.getInstance().vanOrderDetail(uuid, interestId, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                orderDetailView.hideProgress();
            }

            @Override
            public void onResponse(String response) {
                NewResponse<OrderDetailData> resp;
                // Any Gson failure, such as malformed JSON, only hides progress and returns, so
                // the activity stays open with no message.
                try {
                    resp = new Gson().fromJson(response, new TypeToken<NewResponse<OrderDetailData>>() {
                    }.getType());
                } catch (Exception e) {
                    orderDetailView.hideProgress();
                    return;
                }
                // The outer branch accepts a reply that either has a non-zero ret or carries data.
                // A null reply, or ret 0 with null data, falls to the network-error branch, which
                // toasts and closes the screen. Example: ret=0 with data goes to the detail path,
                // while ret=5 with no data still goes to the error-code path.
                if (resp != null && (resp.getRet() != 0 || resp.getData() != null)) {
                    if (resp.getRet() == 0) {
                        // A successful reply whose data lacks order_detail_info closes the screen
                        // without any message.
                        if (resp.getData().order_detail_info == null) {
                            orderDetailView.hideProgress();
                            orderDetailView.getActivity().finish();
                        } else {
                            // The detail is rendered before progress is hidden, and the
                            // reminder-call prompt appears only after a detail has been rendered.
                            orderDetailView.OrderDetail2Ui(resp.getData().order_detail_info);
                            orderDetailView.hideProgress();
                            orderDetailView.showRemindCall();
                        }
                    } else {
                        orderDetailView.hideProgress();
                        // ErrorManager maps the ret code to text; when it yields none, the screen
                        // still closes, just without a toast.
                        String errorinfo = ErrorManager.getErrorInfo(resp.getRet());
                        if (!TextUtils.isEmpty(errorinfo)) {
                            Toast.makeText(MainApp.getInstance(), errorinfo, Toast.LENGTH_SHORT).show();
                        }
                        orderDetailView.getActivity().finish();
                    }
                }else {
                    orderDetailView.hideProgress();
                    Toast.makeText(orderDetailView.getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    orderDetailView.getActivity().finish();
                }
            }
        });
    }

    public void dialNumber(final String uuid) {
        orderDetailView.showProgress();
        ApiManager2.getInstance().vanDialByDriver(uuid, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Transport failures show ApiManager2's network-error notice here, whereas a
                // failed loadOrderDetail only hides progress.
                ApiManager2.getInstance().NetworkErrByCrouton(orderDetailView.getActivity());
                orderDetailView.hideProgress();
            }

            @Override
            public void onResponse(String response) throws JSONException {
                orderDetailView.hideProgress();
                if (TextUtils.isEmpty(response)) {
                    ApiManager2.getInstance().NetworkErrByCrouton(orderDetailView.getActivity());
                } else {
                    // Expects a body shaped like {"data":{"isDialed":n}}; isDialed 1 reports
                    // dialed and any other value reports not dialed. A missing "data" or
                    // "isDialed" raises JSONException, which onResponse declares.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    int isDialed = dataObject.getInt("isDialed");
                    if (isDialed == 1) {
                        orderDetailView.notifyDriverIsDialed(uuid, true);
                    } else {
                        orderDetailView.notifyDriverIsDialed(uuid, false);
                    }
                }
            }
        });
    }

    //已装货
    public void LoadedGoods(String uuid, String lat, String lnt) {
        // lat and lnt are passed through to loadedGoods as strings, unchanged.
        orderDetailView.showProgress();
        ApiManager2.getInstance().loadedGoods(uuid, lat, lnt, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                orderDetailView.hideProgress();
            }

            @Override
            public void onResponse(String response) throws JSONException {
                orderDetailView.hideProgress();
                // An empty body, a body without a "success" key, and success=false all show the
                // same failure toast; only success=true switches the view to its loaded state.
                if (TextUtils.isEmpty(response)) {
                    Toast.makeText(orderDetailView.getActivity(), "提交已装货失败", 0).show();
                } else {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("success")) {
                        try {
                            boolean isSuccess = jsonObject.getBoolean("success");
                            if (isSuccess) {
                                orderDetailView.showLoadedGoodsView();
                            } else {
                                Toast.makeText(orderDetailView.getActivity(), "提交已装货失败", 0).show();
                            }
                        } catch (JSONException e) {
                            // A "success" value that is not a boolean is only logged, so the user
                            // sees no toast; progress was already hidden above.
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(orderDetailView.getActivity(), "提交已装货失败", 0).show();
                    }
                }
            }
        });
    }

    //完成订单
    public void OrderComplete(String uuId) {
        // The view is told the order is complete only when ApiManager does not classify the reply
        // as an error response.
        orderDetailView.showProgress();
        ApiManager2.getInstance().vanComplete(uuId, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                orderDetailView.hideProgress();
            }

            @Override
            public void onResponse(String response) throws JSONException {
                orderDetailView.hideProgress();
                JSONObject jsonObject = new JSONObject(response);
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jsonResponse = new JSONObject(response);
                    // isEResponse, called with an empty second argument, selects the error case.
                    // ExceptionHandler then gets the message that exceptionVanReject extracts from
                    // the same JSON, with 0 and false as fixed extra arguments.
                    if (ApiManager.getInstance().isEResponse(jsonResponse, "")) {
                        ExceptionHandler.handle(orderDetailView.getActivity(), 0,
                                ApiManager.getInstance().exceptionVanReject(jsonObject), false);
                    } else {
                        orderDetailView.showOrderComplete();

                    }
                }

            }
        });
    }


}
