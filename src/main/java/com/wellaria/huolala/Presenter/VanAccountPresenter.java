/*
 * Fetches the van driver's account, parses the JSON reply with Gson into a DriverAccountResponse
 * and stores its data in DriverAccountManager. When asked, it also posts a
 * "DriverAccountDownloadCompleted" event carrying the account, then notifies the listener. Every
 * path passes null to onComplete, so the listener only signals that the request ended and the
 * account itself is read from DriverAccountManager or the event.
 */
package com.wellaria.huolala.Presenter;

import com.google.gson.Gson;
import com.wellaria.huolala.model.DownLoadVanAccount;
import com.wellaria.huolala.model.DriverAccount;
import com.wellaria.huolala.model.DriverAccountResponse;
import com.wellaria.huolala.objectmanager.DriverAccountManager;
import com.wellaria.huolala.okhttp.callback.StringCallback;
import com.wellaria.huolala.utils.EventBusManager;

import okhttp3.Call;

import org.json.JSONException;

/**
 * 获取房车司机的账号信息
 */
public class VanAccountPresenter {
    private static VanAccountPresenter presenter;
    private final DownLoadVanAccount downLoadVanAccount = new DownLoadVanAccount();

    /**
     * Creates the single instance on first use; the second null check inside the lock stops two
     * threads that both passed the first check from each building one.
     */
    public static VanAccountPresenter getInstance() {
        if (presenter == null) {
            synchronized (VanAccountPresenter.class) {
                if (presenter == null)
                    presenter = new VanAccountPresenter();
            }
        }
        return presenter;
    }

    private VanAccountPresenter() {
    }

    /**
     * isPostEvent decides whether the event is posted; listener may be null, and each use is
     * guarded.
     */
    public void loadVanAccount(final boolean isPostEvent, final Listener listener) {
        downLoadVanAccount.downLoadVanAccount(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                if (listener != null) {
                    listener.onComplete(null);
                }
            }

            @Override
            public void onResponse(String response) throws JSONException {
                // A null result, such as Gson gives for a null reply, takes the branch below and
                // only notifies the listener.
                DriverAccountResponse driverAccountResponse = new Gson().fromJson(response, DriverAccountResponse.class);
                if (driverAccountResponse == null) {
                    if (listener != null) {
                        listener.onComplete(null);
                    }
                } else {
                    // Stored first, so the event's listeners and the listener read this account.
                    // It also replaces the stored account when getData() is null.
                    DriverAccountManager.getInstance().setDriverAccount(driverAccountResponse.getData());
                    // The event needs both a non-null account and isPostEvent, so a reply without
                    // data never reaches event subscribers.
                    if (driverAccountResponse.getData() != null && isPostEvent) {
                        EventBusManager.getInstance().post(new EventBusManager.BundledEvent("DriverAccountDownloadCompleted").put("driverAccount", driverAccountResponse.getData()));
                    }
                    if (listener != null) {
                        listener.onComplete(null);
                    }
                }
            }
        });
    }

    public interface Listener {
        void onComplete(DriverAccount account);
    }
}
