package com.wellaria.huolala.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.Toast;

import com.wellaria.huolala.driver.MainApp;
import com.wellaria.huolala.lalamoveview.dialog.CustomDialog;

/**
 * The app's own name and version (from the PackageManager) and the update prompt.
 */
public class AppManager extends Foundation {
    private static AppManager instance;

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    private AppManager() {
    }

    private Context context() {
        return appContext != null ? appContext : MainApp.getInstance();
    }

    private PackageInfo getPackageInfo() {
        try {
            Context c = context();
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
        } catch (Exception e) {
            log("app: no package info: " + e);
            return null;
        }
    }

    /** versionName of the installed package, "" if unknown. */
    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** versionCode of the installed package, 0 if unknown. */
    @SuppressWarnings("deprecation")
    public int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /** The application label. */
    public String getAppName() {
        try {
            Context c = context();
            return c.getApplicationInfo().loadLabel(c.getPackageManager()).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Update prompt. "更新" opens url with ACTION_VIEW. A forced update offers no other way on:
     * the dialog cannot be cancelled and activity finishes once the download is opened. Otherwise
     * "稍后" (and "更新" after opening the download) calls onContinue, which dismisses the dialog.
     */
    public void showUpdateDialog(final Activity activity, String title, String msg, final boolean force,
                                 final String url, final CustomDialog.DialogOnClickListener onContinue) {
        CustomDialog.DialogOnClickListener update = new CustomDialog.DialogOnClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Toast.makeText(activity, "无法打开下载链接", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (force) {
                    dialog.dismiss();
                    activity.finish();
                } else if (onContinue != null) {
                    onContinue.onClick(dialog);
                } else {
                    dialog.dismiss();
                }
            }
        };
        CustomDialog dialog = DialogManager.getInstance().getDialog(activity, title, msg, "更新", update,
                force ? "" : "稍后", force ? null : onContinue);
        if (force) {
            dialog.setOnlyPositiveBtn();
        }
        dialog.setCancelable(false);
        dialog.show();
    }
}
