/*
 * Shows the driver's orders in three tabs, filter 1 for the process button, 2 for completed and 3
 * for cancelled. For each filter it keeps its own cached list in listMap, page number in pageMap
 * and total count in totalMap. Loading is delegated to the presenter, which is built with this
 * view, and the maps, adapter, refresh layout and progress dialog are handed out through the
 * IHistoryListView getters. Tab changes, pull-to-refresh, reaching the last row and EventBus
 * events all end in setOrderTypeSelected, reloadHistories or a direct presenter call. A static
 * instance reused by newInstance and a static currentFilter outlive any single view.
 */
package com.wellaria.huolala.fragment.history;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.mapapi.model.LatLng;
import com.wellaria.huolala.Presenter.HistoryListPresenter;
import com.wellaria.huolala.adapter.HistoryListAdapter;
import com.wellaria.huolala.admin.AdminManager;
import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.fragment.BaseFragment;
import com.wellaria.huolala.lalamoveview.dialog.CustomDialog;
import com.wellaria.huolala.model.DriverAccount;
import com.wellaria.huolala.model.OrderInfo;
import com.wellaria.huolala.objectmanager.DriverAccountManager;
import com.wellaria.huolala.utils.DialogManager;
import com.wellaria.huolala.utils.EventBusManager;
import com.wellaria.huolala.utils.PositionUtil;
import com.wellaria.huolala.utils.china.BaiduManager;
import com.wellaria.huolala.utils.china.BaiduTrace;
import com.wellaria.huolala.utils.china.Geofence;
import com.wellaria.huolala.view.IHistoryListView;
import com.umeng.analytics.MobclickAgent;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class HistoryListFragment extends BaseFragment implements AbsListView.OnScrollListener, RadioGroup.OnCheckedChangeListener, SwipeRefreshLayout.OnRefreshListener, TextWatcher, IHistoryListView {
    /**
     * Cached instance returned by newInstance. onDestroy clears it only when it still points at
     * the fragment being destroyed.
     */
    private static HistoryListFragment historyListFragment;
    /**
     * Set by onScroll whenever the last item is visible. It is reset inside the lock in
     * onScrollStateChanged, so one idle stop at the bottom triggers at most one page request.
     */
    private boolean isLastRow;
    /**
     * Cached orders for filters 1 to 3. The three lists are created in onViewCreated and the map
     * is nulled in onDestroy, so get(filter) is only usable between those two points.
     */
    private HashMap<Integer, List<OrderInfo>> listMap = new HashMap<>();
    /**
     * Page number passed to the presenter when more orders are loaded for a filter. Reload and
     * refresh set it back to 1.
     */
    private HashMap<Integer, Integer> pageMap = new HashMap<>();
    /**
     * Total order count per filter. While a filter has no entry here, scrolling never loads more
     * for it.
     */
    private HashMap<Integer, Integer> totalMap = new HashMap<>();
    private List<OrderInfo> orderInfos;
    private SwipeRefreshLayout srlHistory;
    private RadioGroup history_sort_tab;
    private ListView listViewHistory;
    private HistoryListAdapter adapter;
    private ProgressDialog pd;
    private RadioButton orderComplete;
    private RadioButton orderProcess;
    private RadioButton orderCancel;
    /**
     * Reused buffer for the search matches that afterTextChanged shows.
     */
    private List<OrderInfo> orderInfols = new ArrayList<>();
    private HistoryListPresenter presenter = new HistoryListPresenter(this);
    /**
     * Static, so the selected tab outlives a single instance. onViewCreated resets it to 1.
     */
    private static int currentFilter = 1;

    public HistoryListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Maps each tab to filter 1, 2 or 3 and acts only when the filter really changes. onEvent
        // sets currentFilter before calling setChecked, so those programmatic checks pass through
        // here without a second load.
        switch (checkedId) {
            case R.id.btn_sort_process:
                if (currentFilter != 1) {
                    currentFilter = 1;
                    setOrderTypeSelected(currentFilter);
                }
                break;
            case R.id.btn_sort_completed:
                if (currentFilter != 2) {
                    currentFilter = 2;
                    setOrderTypeSelected(currentFilter);
                }
                break;
            case R.id.btn_sort_canceled:
                if (currentFilter != 3) {
                    currentFilter = 3;
                    setOrderTypeSelected(currentFilter);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays registered from onCreate until onDestroy, which covers a longer span than the
        // view's lifetime.
        EventBusManager.getInstance().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_history_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only onDestroy nulls listMap. It is rebuilt here before the three tab lists are put into
        // it.
        if (listMap == null) {
            listMap = new HashMap<>();
        }

        pd = new ProgressDialog(getActivity());
        pd.setMessage(getActivity().getResources().getString(R.string.general_api_loading));


        // Every tab starts with an empty list, which setOrderTypeSelected treats as needing a
        // load.
        listMap.put(1, new ArrayList<OrderInfo>());
        listMap.put(2, new ArrayList<OrderInfo>());
        listMap.put(3, new ArrayList<OrderInfo>());
        srlHistory = (SwipeRefreshLayout) view.findViewById(R.id.srlHistory);
        srlHistory.setColorSchemeColors(getResources().getColor(R.color.easyvan_orange), getResources().getColor(R.color.easyvan_yellow));
        srlHistory.setOnRefreshListener(this);

        listViewHistory = (ListView) view.findViewById(R.id.listViewHistory);
        // The adapter starts with no data; lists are supplied later through refreshData or through
        // getAdapter.
        adapter = new HistoryListAdapter(null, listViewHistory, getActivity());
        EditText check = (EditText) view.findViewById(R.id.et);
        check.addTextChangedListener(this);
        // The order-id search box is hidden when AdminManager reports isPrd().
        if (AdminManager.getInstance().isPrd()) {
            check.setVisibility(View.GONE);
        }
        history_sort_tab = (RadioGroup) view.findViewById(R.id.history_sort_tab);
        orderComplete = (RadioButton) view.findViewById(R.id.btn_sort_completed);
        orderProcess = (RadioButton) view.findViewById(R.id.btn_sort_process);
        orderCancel = (RadioButton) view.findViewById(R.id.btn_sort_canceled);
        // The tab is checked before the listener is attached, so this first selection does not
        // reach onCheckedChanged. The explicit reloadHistories call below loads filter 1 instead.
        history_sort_tab.check(R.id.btn_sort_process);
        history_sort_tab.setOnCheckedChangeListener(this);
        listViewHistory.setOnScrollListener(this);
        listViewHistory.setAdapter(adapter);
        currentFilter = 1;
        reloadHistories(currentFilter);
    }


    @Override
    public void onRefresh() {
        MobclickAgent.onEvent(getActivity(), "refreshOrder");//刷新订单
        // Empties only the current tab's cache and display, sets its page back to 1 and requests
        // page 1 again. The other tabs keep their cached lists.
        listMap.get(currentFilter).clear();
        adapter.notifyDataSetChanged();
        pageMap.remove(currentFilter);
        pageMap.put(currentFilter, 1);
        presenter.loadHistoryListData(1, 0, currentFilter);

    }

    private void setOrderTypeSelected(int currentFilter) {
        // The parameter shadows the static currentFilter. An empty cache means the filter is
        // loaded from page 1 with the progress dialog shown; otherwise the cached list is
        // displayed and the list scrolls to the top. If the activity is finishing, an empty cache
        // just displays empty.
        List<OrderInfo> orders = listMap.get(currentFilter);
        if (orders.isEmpty() && !getActivity().isFinishing()) {
            if (pd != null) {
                pd.show();
            }
            reloadHistories(currentFilter);
        } else {
            if (this.adapter != null) {
                adapter.refreshData(listMap.get(currentFilter));
                listViewHistory.smoothScrollToPosition(0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 订单从 图片上传activity 完成代会
     */
    public void onEvent(EventBusManager.BundledEvent event) {
        // Clears the process and completed caches and switches to the completed tab.
        // setOrderTypeSelected then finds the list empty and reloads it from page 1.
        if (event.isMatching("onHistoryCompleted") ||
                event.isMatching("ordercomplete2detailfragment")) {
            listMap.get(1).clear();
            listMap.get(2).clear();
            currentFilter = 2;
            orderComplete.setChecked(true);
            this.setOrderTypeSelected(currentFilter);
        }
        /**
         * 已完成订单 -> 已取消订单
         */
        else if (event.isMatching("orderCancel2finishActivity")) {
            // Same pattern as above, but it clears the process and cancelled caches and opens the
            // cancelled tab.
            listMap.get(1).clear();
            listMap.get(3).clear();
            currentFilter = 3;
            orderCancel.setChecked(true);
            this.setOrderTypeSelected(currentFilter);
        }

        else if (event.isMatching("onHistoryRated")) {
            // Maps the rated order's ORDER_STATUS to a tab: 4 -> 1, 1 -> 3, 2 -> 2, and any other
            // value is used unchanged. For example, status 1 clears and reloads tab 3. In the
            // ternary that follows, any tab other than 1 or 2 checks the cancelled button. A
            // missing ORDER_STATUS throws when the Integer is unboxed.
            int oldIndex = (Integer) event.get("ORDER_STATUS");
            int newIndex;
            if (oldIndex == 4) {
                newIndex = 1;
            } else if (oldIndex == 1) {
                newIndex = 3;
            } else if (oldIndex == 2) {
                newIndex = 2;
            } else {
                newIndex = oldIndex;
            }
            listMap.get(newIndex).clear();
            currentFilter = newIndex;
            (newIndex == 1 ? orderProcess : newIndex == 2 ? orderComplete : orderCancel).setChecked(true);
            this.setOrderTypeSelected(currentFilter);
        }

        else if (event.isMatching("onVanInterestSucceed")) {
            // Opens the process tab and empties its cache, so the order list is fetched again.
            currentFilter = 1;
            orderProcess.setChecked(true);
            listMap.get(1).clear();
            setOrderTypeSelected(currentFilter);
        }
        /**
         * 后来-> 已取消订单
         */
        else if (event.isMatching("onOrderRejected")) {
            listMap.get(1).clear();
            listMap.get(3).clear();
            currentFilter = 3;
            orderCancel.setChecked(true);
            this.setOrderTypeSelected(currentFilter);
        }
        /**
         * 切换订单选项
         */
        else if (event.isMatching("HistoryTabClick")) {
            // If the process tab holds no orders, the completed tab is checked. This runs through
            // onCheckedChanged, which switches to filter 2 unless it is already current.
            List<OrderInfo> orderInfos = listMap.get(1);
            if (orderInfos.size() <= 0) {
                history_sort_tab.check(R.id.btn_sort_completed);
            }
        }
        else if (event.isMatching("DriverAccountDownloadCompleted")) {
            onLoadedAccount();
        }
        /**
         * 进入围栏时提示装货
         */
        else if (!event.isMatching("DriverAccountDownloadCompleted") && event.isMatching("ENTER_FENCE")) {
            // Asks the driver to confirm loading goods for the order id in the event. The GCJ-02
            // position is read and converted to WGS-84 when the event arrives, not when the button
            // is pressed.
            final String orderId = (String) event.get("orderId");

            final LatLng gcj02_location = BaiduManager.newInstance(getActivity()).getGcj02_Location();
            final LatLng latLng = PositionUtil.gcj_To_Gps84(gcj02_location.latitude, gcj02_location.longitude);

            DialogManager.getInstance().getAlertDialog(
                    getActivity(),
                    getString(R.string.enable_loading_goods),
                    getString(R.string.confirm),
                    new CustomDialog.DialogOnClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                            // If the conversion gives no position, empty strings are sent for both
                            // coordinates.
                            if (latLng == null) {
                                ApiManager.getInstance().loadedGoods(orderId, "", "", null);
                            } else {
                                ApiManager.getInstance().loadedGoods(orderId, latLng.latitude + "", latLng.longitude + "", null);
                            }

                        }
                    },
                    getString(R.string.cancel),
                    new CustomDialog.DialogOnClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * 要开启百度猎鹰服务
     */
    private void onLoadedAccount() {
        // Acts only when an account exists and isVerified() returns false. In that case it starts
        // tracing with the driver's tel and queries fences for the orders cached in the current
        // tab. The ArrayList cast matches the lists that onViewCreated stores.
        DriverAccount account = DriverAccountManager.getInstance().getDriverAccount();
        if (account != null) {
            if (!account.isVerified()) {
                BaiduTrace.newInstance().initBaseInfo(getActivity().getApplicationContext(), DriverAccountManager.getInstance().getDriverAccount().tel);
                BaiduTrace.newInstance().startTrace();
                Geofence.newInstance().queryFenceList((ArrayList<OrderInfo>) listMap.get(currentFilter));
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Requests pageMap's page for the current filter only when scrolling stops at the last row
        // and fewer orders are cached than totalMap reports. For example, 20 cached out of 35
        // loads more, while 35 out of 35 does nothing.
        if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
            if (listMap.get(currentFilter) != null && totalMap.get(currentFilter) != null
                    && listMap.get(currentFilter).size() < totalMap.get(currentFilter)) {
                synchronized (HistoryListFragment.class) {
                    if (isLastRow) {
                        presenter.loadHistoryListData(pageMap.get(currentFilter), 0, currentFilter);
                        isLastRow = false;
                    }
                }

            }
        }

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last visible position reaches the adapter's end. An empty list also
        // counts, since 0 + 0 == 0.
        if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
            isLastRow = true;
        } else {
            isLastRow = false;
        }
    }

    public void reloadHistories(int currentFilter) {
        // Requests page 1 for the filter and sets its page counter to 1. The second argument is 0
        // in every presenter call made by this class.
        presenter.loadHistoryListData(1, 0, currentFilter);
        pageMap.remove(currentFilter);
        pageMap.put(currentFilter, 1);
    }

    /**
     * Returns the same object until that object is destroyed.
     */
    public static HistoryListFragment newInstance() {
        // Creates the shared instance lazily. Once onDestroy has cleared it, the next call builds
        // a fresh fragment.
        if (historyListFragment == null) {
            historyListFragment = new HistoryListFragment();
        }
        return historyListFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Empty text shows the whole current tab. Otherwise the current tab is filtered by order-id substring into
        // orderInfols.
        if (!TextUtils.isEmpty(editable.toString())) {
            orderInfols.clear();
            orderInfos = listMap.get(currentFilter);
            for (OrderInfo info : orderInfos) {
                // Case-sensitive substring match; for example, typing "12" keeps an order whose id
                // is "A1234".
                if (info.getOrder_id().contains(editable.toString())) {
                    orderInfols.add(info);
                }
            }
            adapter.refreshData(orderInfols);
        } else {
            adapter.refreshData(listMap.get(currentFilter));
        }
    }


    @Override
    public SwipeRefreshLayout getRefreshLayout() {
        return srlHistory;
    }

    @Override
    public void hideProgress() {
        if (pd != null) {
            // hide keeps the dialog for reuse; onDestroy is where it is dismissed and released.
            pd.hide();
        }
    }

    @Override
    public void showProgress() {
        // Requires pd, which exists only from onViewCreated until onDestroy sets it to null.
        pd.show();
    }

    @Override
    public HashMap<Integer, List<OrderInfo>> getHashMap() {
        // Returns a new empty map if onDestroy has already nulled listMap, so callers never
        // receive null.
        if (listMap == null) {
            listMap = new HashMap<>();
        }
        return listMap;
    }

    @Override
    public HistoryListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void saveProcessingTimeStamp() {
        // 按数值升序收集前 20 条订单的 order_time
        if (adapter != null) {
            // Acts only when the adapter holds at most 20 items. i runs from 1 to count-1 and
            // reads item i-1, so 5 items read indexes 0 to 3. Values are compared as BigInteger,
            // so "9" sorts before "10", and a non-numeric order_time throws NumberFormatException.
            if (adapter.getCount() <= 20) {
                SortedSet<String> set = new TreeSet<String>(new Comparator<String>() {
                    @Override
                    public int compare(String number1, String number2) {
                        BigInteger bI1 = new BigInteger(number1);
                        BigInteger bI2 = new BigInteger(number2);

                        return bI1.compareTo(bI2);
                    }
                });
                for (int i = 1; i < adapter.getCount(); i++) {
                    OrderInfo info = adapter.getDatas().get(i - 1);
                    set.add(info.order_time + "");
                }
            }
        }

    }

    @Override
    public HashMap<Integer, Integer> getTotalHashMap() {
        return totalMap;
    }

    @Override
    public HashMap<Integer, Integer> getCurrentPageMap() {
        return pageMap;
    }

    @Override
    public Activity getHistoryActivity() {
        return getActivity();
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus and drops the static instance only if it is this one. It then
        // frees the cached lists and the dialog, leaving listMap null until onViewCreated or
        // getHashMap creates it again.
        EventBusManager.getInstance().unregister(this);
        if (historyListFragment == this) {
            historyListFragment = null;
        }
        listMap.clear();
        listMap = null;
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }
        super.onDestroy();
    }


}
