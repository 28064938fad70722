/*
 * Wraps a CustomDialog to show a progress view with a centered text label under a title. The
 * constructor builds the dialog with empty texts and hides its message area. setProgressBar places
 * the caller's BaseProgressBar and a label into the progress container, and it must run before
 * progress or label text can show. setProgress forwards values up to 100. At 100 it either calls
 * the completion listener once or, if autoClose is on, dismisses the dialog on the main looper
 * after 300 ms. Setting a listener turns autoClose off, and setAutoClose can turn it back on.
 */
package com.wellaria.huolala.lalamoveview.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.utils.DisplayUtils;

public class CustomProgressBar {
    private CustomDialog dialog;
    private BaseProgressBar progressBar;
    private TextView progressView;
    private RelativeLayout progressContainer;
    private boolean isCompleted = false;
    private boolean autoClose = true;
    private Activity activity;
    private ProgressCompletedListener listener;

    public CustomProgressBar(Activity context, String title) {
        this.activity = context;
        // Passes empty button texts and null listeners, so setUpButton leaves the standard row
        // visible with blank buttons that do nothing until setButton is called.
        dialog = new CustomDialog(context, title, "", "", null, "", null);
        dialog.findViewById(R.id.dialog_msg_container).setVisibility(View.GONE);
    }

    /**
     * 设置信息展示进度条
     *
     * @param progressBar     进度条控件
     * @param progressBarSize 高度，单位dp
     */
    public void setProgressBar(BaseProgressBar progressBar, int progressBarSize) {
        this.progressBar = progressBar;
        progressContainer = (RelativeLayout) dialog.findViewById(R.id.dialog_progress_container);
        // Clears the container so that calling this again replaces the previous bar instead of
        // stacking bars.
        progressContainer.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(progressBarSize));
        params.bottomMargin = DisplayUtils.dp2px(12);
        progressBar.setLayoutParams(params);
        progressView = new TextView(activity);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(36));
        progressView.setLayoutParams(progressParams);
        progressView.setGravity(Gravity.CENTER);
        progressView.setTextColor(activity.getResources().getColor(R.color.white));
        // The label is added after the bar, so inside the RelativeLayout both sit at the top and
        // the white label is drawn over the bar.
        progressContainer.addView(progressBar);
        progressContainer.addView(progressView);
    }

    /**
     * @param visible progress区域的可见性
     */
    public void setProgressBarVisible(int visible) {
        // Uses the container found by setProgressBar, so it needs that call first.
        progressContainer.setVisibility(visible);
    }

    /**
     * 设置按钮区域的可见性
     *
     * @param visible 可见性
     */
    public void setButtonVisible(int visible) {
        dialog.findViewById(R.id.dialog_btn_normal_container).setVisibility(visible);
    }

    /**
     * 设置自定义button，并隐藏进度条
     *
     * @param positiveString   描述
     * @param positiveListener 回调
     * @param negativeString   描述
     * @param negativeListener 回调
     */
    public void setButton(String positiveString, CustomDialog.DialogOnClickListener positiveListener, String negativeString, CustomDialog.DialogOnClickListener negativeListener) {
        dialog.setUpButton(positiveString, positiveListener, negativeString, negativeListener);
        dialog.findViewById(R.id.dialog_progress_container).setVisibility(View.GONE);
    }

    public void setProgressData(String progressData) {
        if (progressView != null) {
            progressView.setText(progressData);
        }
    }

    /**
     * fontSize is applied only at 12 or above. color is a color value, not a resource id, and -1
     * keeps the current color.
     */
    public void setProgressDataStyle(int fontSize, int color) {
        if (progressView != null) {
            if (fontSize >= 12) {
                progressView.setTextSize(fontSize);
            }
            if (color != -1) {
                progressView.setTextColor(color);
            }
        }
    }

    /**
     * 设置进度
     *
     * @param progress 进度值
     */
    public void setProgress(int progress) {
        // Values above 100 are not passed to the bar, so it stays at its last value of 100 or
        // less.
        if (progressBar != null && progress <= 100) {
            progressBar.setProgress(progress);
        }
        if (progress >= 100) {
            // The first 100 with a listener set calls onCompleted once, and isCompleted is never
            // reset. Later calls at 100 or above go to the autoClose branch. That branch does
            // nothing unless setAutoClose(true) was called after the listener was set.
            if (listener != null && !isCompleted) {
                isCompleted = true;
                listener.onCompleted(dialog);
            } else if (autoClose) {
                // Posting to the main looper runs the dismissal on the UI thread even when
                // setProgress is called from another thread.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 300);
            }
        }
    }

    public void show() {
        // Skips show when the dialog is already on screen.
        if (!dialog.isShowing())
            dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public CustomDialog getDialogInstance() {
        return dialog;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * A listener takes over completion, so automatic closing is turned off here.
     */
    public void setOnCompletedListener(ProgressCompletedListener l) {
        this.listener = l;
        autoClose = false;
    }

    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    public interface ProgressCompletedListener {
        /**
         * 进度条数值达到100时的回调
         *
         * @param dialog 进度对话框
         */
        void onCompleted(Dialog dialog);
    }


}
