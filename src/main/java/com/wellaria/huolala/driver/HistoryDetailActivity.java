/*
 * Hosts the history detail screen. When the activity is brought back with a new intent carrying
 * remindCallClient, it asks the hosted HistoryDetailFragment to prompt for a call to the client.
 * The fragment is looked up once in onCreate, and a wake lock is held between resume and pause.
 */
package com.wellaria.huolala.driver;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.Menu;

import com.wellaria.huolala.admin.AdminManager;
import com.wellaria.huolala.driver.base.BaseActivity;
import com.wellaria.huolala.fragment.history.HistoryDetailFragment;

public class HistoryDetailActivity extends BaseActivity {
    private HistoryDetailFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail);
        FragmentManager sfm = getSupportFragmentManager();
        // Only the first fragment is checked. If it is not a HistoryDetailFragment, the field
        // stays null and onNewIntent does nothing.
        if (sfm.getFragments().size() > 0 && sfm.getFragments().get(0) instanceof HistoryDetailFragment)
            fragment = (HistoryDetailFragment) sfm.getFragments().get(0);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_history_detail, menu);
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdminManager.getInstance().getWakeLock(this).acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdminManager.getInstance().getWakeLock(this).release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (fragment != null) {
            boolean remindCallClient = false;
            // A failure while reading the extra is printed and treated as false, so no prompt is
            // shown.
            try {
                remindCallClient = intent.getBooleanExtra("remindCallClient", false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (remindCallClient) {
                // The prompt is posted 200 ms later on a Handler for the calling thread's looper
                // instead of being shown at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fragment.askForCallingClient("请即联络乘客, 现在致电?");
                    }
                }, 200);
            }
        }
    }
}
