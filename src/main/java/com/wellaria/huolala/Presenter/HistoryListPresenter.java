/*
 * Loads one page of order history for a status filter and merges it into state owned by the view.
 * The view keeps maps keyed by status_filter for the order lists, totals and next page numbers.
 * Page 1 clears that filter's list before adding to it, and later pages append. The refresh
 * indicator and progress view are cleared on every completion path before any toast is shown.
 */
package com.wellaria.huolala.Presenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellaria.huolala.api.ApiManager2;
import com.wellaria.huolala.driver.MainApp;
import com.wellaria.huolala.model.BaseOrderInfo;
import com.wellaria.huolala.model.NewResponse;
import com.wellaria.huolala.objectmanager.ErrorManager;
import com.wellaria.huolala.okhttp.callback.StringCallback;
import com.wellaria.huolala.view.IHistoryListView;

import java.util.List;

import okhttp3.Call;

public class HistoryListPresenter {
    private IHistoryListView historyListView;
    private Gson gson = new Gson();

    public HistoryListPresenter(IHistoryListView view) {
        historyListView = view;
    }

    /**
     * showProgress is called before the request; each callback path ends by hiding progress and
     * stopping the refresh indicator.
     */
    public void loadHistoryListData(final int current_page, int page_size, final int status_filter) {
        historyListView.showProgress();
        ApiManager2.getInstance().vanOrderList(current_page, 0, status_filter, new StringCallback() {
            // Holds the parsed body; it is set only inside onResponse.
            private NewResponse<BaseOrderInfo> response;
            @Override
            public void onError(Call call, Exception e) {
                historyListView.getRefreshLayout().setRefreshing(false);
                historyListView.hideProgress();
            }

            @Override
            public void onResponse(String result) {
                try {
                    // A Gson parse failure shows a generic toast and returns before any per-filter
                    // state is touched.
                    response = gson.fromJson(result, new TypeToken<NewResponse<BaseOrderInfo>>() {
                    }.getType());
                } catch (Exception e) {
                    historyListView.getRefreshLayout().setRefreshing(false);
                    historyListView.hideProgress();
                    Toast.makeText(MainApp.getInstance(), "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
                    return;
                }
                historyListView.getRefreshLayout().setRefreshing(false);
                historyListView.hideProgress();
                // A null body shows the generic toast. A non-zero ret shows its mapped error text,
                // or nothing when ErrorManager has no text for that code.
                if (response == null || response.getRet() != 0) {
                    if (response == null) {
                        Toast.makeText(MainApp.getInstance(), "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
                    } else {
                        String error = ErrorManager.getErrorInfo(response.getRet());
                        if (!TextUtils.isEmpty(error)) {
                            Toast.makeText(MainApp.getInstance(), error, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (current_page == 1) {
                        // The view's map must already hold a list for this status_filter, or this
                        // call throws NullPointerException.
                        historyListView.getHashMap().get(status_filter).clear();
                    }
                    if (response.getData() != null && response.getData().order_base_info != null) {
                        // Replaces the stored total and the next page number. For example, loading
                        // page 2 stores 3 as the next page for this filter.
                        historyListView.getTotalHashMap().remove(status_filter);
                        historyListView.getCurrentPageMap().remove(status_filter);
                        historyListView.getTotalHashMap().put(status_filter, response.getData().total);
                        historyListView.getCurrentPageMap().put(status_filter, current_page + 1);
                        historyListView.getHashMap().get(status_filter).addAll(response.getData().order_base_info);
                        // The adapter gets the whole accumulated list for this filter, not only
                        // the page just loaded.
                        historyListView.getAdapter().refreshData(historyListView.getHashMap().get(status_filter));
                        historyListView.getAdapter().notifyDataSetChanged();
                        historyListView.saveProcessingTimeStamp();
                    }
                }
            }
        });
    }
}
