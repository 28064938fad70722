/*
 * Base activity that acquires the wake lock from AdminManager on every resume and releases it on
 * every pause, pairing the two calls.
 */
package com.wellaria.huolala.driver.base;

import android.support.v4.app.FragmentActivity;

import com.wellaria.huolala.admin.AdminManager;

/**
 * Base Activity to define while be resumed or paused
 */
public class BaseActivity extends FragmentActivity {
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

}
