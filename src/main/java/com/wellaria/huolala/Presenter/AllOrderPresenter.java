/*
 * Connects a driver's order-list screen to the server: it fetches the order list, and switches the
 * driver on or off duty. The view passed in is cast to a Fragment, and to RequestListFragment2
 * once a duty request succeeds or a clicked off-duty request succeeds. Duty state lives in the
 * onDuty field and is also saved to default shared preferences under PREFS_ON_DUTY, so a new
 * presenter starts from the last saved value. The duty callbacks and the order-list success
 * callback first check that the fragment is still added and not being removed before they touch
 * the UI.
 */
package com.wellaria.huolala.Presenter;

import android.location.Location;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.wellaria.huolala.admin.Singleton;
import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.driver.MainApp;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.fragment.request.RequestListFragment2;
import com.wellaria.huolala.model.IRequestInAllOrder;
import com.wellaria.huolala.model.RequestInAllOrder;
import com.wellaria.huolala.object.VanOrder2;
import com.wellaria.huolala.objectmanager.VanOrderManager;
import com.wellaria.huolala.okhttp.callback.Callback;
import com.wellaria.huolala.okhttp.callback.StringCallback;
import com.wellaria.huolala.utils.MusicManager;
import com.wellaria.huolala.utils.china.BaiduManager;
import com.wellaria.huolala.view.IRequestOrderListView;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class AllOrderPresenter {
    private Fragment fragment;
    private final IRequestInAllOrder requestInAllOrder;
    private IRequestOrderListView orderListView;
    public static final String PREFS_ON_DUTY = "AllOrderPresenter.PREFS_ON_DUTY";
    private boolean onDuty;
    private Gson gson = new Gson();


    public AllOrderPresenter(IRequestOrderListView orderListView) {
        this.orderListView = orderListView;
        // The view must also be a Fragment, or this cast throws ClassCastException.
        fragment = (Fragment) orderListView;
        requestInAllOrder = new RequestInAllOrder();
        // With nothing saved yet, the driver counts as on duty.
        onDuty = PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).getBoolean(PREFS_ON_DUTY,true);
    }

    public void getOrderList(Location latLng){
        requestInAllOrder.getOrderList(latLng, new Callback<VanOrder2>() {
            @Override
            public VanOrder2 parseNetworkResponse(Response response) throws Exception {
                // The body is read into a string once, because an OkHttp body can be consumed only
                // once and the text is needed both for the push check and for parsing.
                String jsonStr = response.body().string();
                // A sound plays only when a push flag is set and the raw response text contains
                // the pushed order id.
                if (!"".equals(orderListView.getPushFlag()) && jsonStr.contains(orderListView.getOrderId())){
                        //Push Notification
                    if ("onPushOrderNew".equals(orderListView.getPushFlag()) && Singleton.getInstance(). prefGetIsPushNoiseNotify()){
                            // A plain new-order push plays the general sound and a
                            // favourite-driver push plays its own clip. Both need the push-noise
                            // preference turned on.
                            MusicManager.getInstance().playRaw(R.raw.notification_sound);
                    } else if ("onPushOrderNewFav".equals(orderListView.getPushFlag()) && Singleton.getInstance(). prefGetIsPushNoiseNotify()){
                            MusicManager.getInstance().playRaw(R.raw.zh_fav_driver);
                    }
                }
                VanOrder2 vanOrder2 = VanOrderManager.getInstance().jsonToObject(jsonStr);
                return vanOrder2;
            }

            @Override
            public void onError(Call call, Exception e) {
                ApiManager.getInstance().errHandleNetworkErrByCrouton(fragment.getActivity());
            }

            @Override
            public void onResponse(VanOrder2 response) {
                // The response can arrive after the fragment has left its activity, so the UI is
                // not updated then.
                if (fragment.isRemoving() || !fragment.isAdded()) {
                    return;
                }
                orderListView.getSwipeRefresh().setRefreshing(false);
                //拿回應裡的 location 上傳頻率來用
                int locationUploadInterval = response.getLocationUploadInterval();
                //存取上傳 locationInterval 進preference
                PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit().putInt("locationUploadInterval", locationUploadInterval).commit();

                // This replaces the adapter's whole list with the orders from this response.
                orderListView.getAdapter().setOrderList((ArrayList) response.getData());

                //顯示跑馬燈廣告Url
                if (!TextUtils.isEmpty(response.getUrl())) {
                    orderListView.loadUrl(response.getUrl());
                }

            }
        });
    }

    public void requestOnDuty() {
        requestInAllOrder.onDuty(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                if (!fragment.isRemoving() && fragment.isAdded()) {
                    // On failure the driver is put off duty and the toggle is unchecked, so the
                    // switch, the field and the saved preference all agree.
                    onDuty = false;
                    orderListView.getToggleButton().setChecked(false);

                    saveOnDutyState(onDuty);
                    ApiManager.getInstance().errHandleNetworkErrByCrouton(orderListView.getHomeActivity());
                    orderListView.showOffDutyUi(true);
                }
            }

            @Override
            public void onResponse(String response) {
                if (!fragment.isRemoving() && fragment.isAdded()) {

                    orderListView.showOnDutyUi();

                    onDuty = true;
                    saveOnDutyState(onDuty);
                    // The push flag is cleared before the fetch below, so that fetch cannot replay
                    // a push sound.
                    orderListView.setPushFlage("");
                    ((RequestListFragment2)orderListView).startService();
                    // Orders are fetched at once with the last known location, then the location
                    // SDK is set up and started.
                    getOrderList(BaiduManager.newInstance(orderListView.getHomeActivity()).getLastKnownLocation());
                    BaiduManager.newInstance(orderListView.getHomeActivity()).initLocation(orderListView.getHomeActivity());
                    BaiduManager.newInstance(orderListView.getHomeActivity()).startLocationSdk();
                }
            }
        });
    }

    /*
    clickChange 開關是否有點過
     */
    public void requestOffDuty(final boolean clickChange) {
        requestInAllOrder.offDuty(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                if (!fragment.isRemoving() && fragment.isAdded()) {
                    // The toggle is set back to checked and the error is shown only when the user
                    // flipped the switch.
                    if (clickChange) {
                        orderListView.getToggleButton().setChecked(true);
                        ApiManager.getInstance().errHandleNetworkErrByCrouton(orderListView.getHomeActivity());
                    }
                }
            }

            @Override
            public void onResponse(String response) {
                if (!fragment.isRemoving() && fragment.isAdded()) {
                    if (clickChange) {

                        // The off-duty UI is shown and the service and location stopped only for a
                        // user click. The state below is saved in both cases.
                        orderListView.showOffDutyUi(true);
                        ((RequestListFragment2)orderListView).StopService();
                        BaiduManager.newInstance(orderListView.getHomeActivity()).stopLocationSdk();
                    }

                    onDuty = false;
                    saveOnDutyState(onDuty);
                }
            }
        });
    }

    /**
     * Writes the state with commit(), so it is saved before the call returns.
     */
    private void saveOnDutyState(boolean onDuty) {
        PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance())
                .edit()
                .putBoolean(PREFS_ON_DUTY, onDuty)
                .commit();
    }

    /**
     * Returns the in-memory value, which matches the preference after each save.
     */
    public boolean isOnDuty() {
        return onDuty;
    }
}
