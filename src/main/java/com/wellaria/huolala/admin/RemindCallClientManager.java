package com.wellaria.huolala.admin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.wellaria.huolala.driver.HistoryDetailActivity;
import com.wellaria.huolala.driver.MainApp;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.object.AppConfig;
import com.wellaria.huolala.utils.MusicManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Reminds the driver to call the client of a grabbed order: AppConfig.getRemindCallClientFirstDelayInMs()
 * after remindCallClient(orderRef), HistoryDetailActivity is brought up with extras
 * remindCallClient=true and order_id=orderRef, and asks to call, with the reminder sound. One pending
 * reminder per order.
 */
public class RemindCallClientManager {
    private static RemindCallClientManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> reminders = new HashMap<String, Runnable>();

    public static synchronized RemindCallClientManager getInstance() {
        if (instance == null) {
            instance = new RemindCallClientManager();
        }
        return instance;
    }

    private RemindCallClientManager() {
    }

    /** (Re)schedules the reminder of orderRef. */
    public synchronized void remindCallClient(final String orderRef) {
        if (orderRef == null || orderRef.isEmpty()) return;
        cancelRemind(orderRef);
        Runnable reminder = new Runnable() {
            @Override
            public void run() {
                synchronized (RemindCallClientManager.this) {
                    if (reminders.get(orderRef) != this) return;
                    reminders.remove(orderRef);
                }
                fire(orderRef);
            }
        };
        reminders.put(orderRef, reminder);
        handler.postDelayed(reminder, AppConfig.getRemindCallClientFirstDelayInMs());
    }

    private void fire(String orderRef) {
        Context context = MainApp.getInstance();
        if (context == null) return;
        Intent intent = new Intent(context, HistoryDetailActivity.class);
        intent.putExtra("remindCallClient", true);
        intent.putExtra("order_id", orderRef);
        // singleTop: an open detail screen gets onNewIntent, otherwise a new one loads the order
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
        MusicManager.getInstance().playRaw(R.raw.remind_call_client);
    }

    public synchronized void cancelRemind(String orderRef) {
        Runnable reminder = reminders.remove(orderRef);
        if (reminder != null) {
            handler.removeCallbacks(reminder);
        }
    }

    public synchronized void cancelAllRemind() {
        for (Runnable reminder : reminders.values()) {
            handler.removeCallbacks(reminder);
        }
        reminders.clear();
    }
}
