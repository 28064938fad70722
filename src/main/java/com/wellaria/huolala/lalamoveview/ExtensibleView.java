/*
 * Shows an icon beside single-line text and animates a background that stretches out to nearly the
 * screen width and shrinks back. getLonger widens the layout and starts a LongTask on a new
 * thread, which steps the shared progress and right fields and posts EXTEND messages. The handler
 * then invalidates, and onDraw paints the background drawable from 0 to right. When growth ends
 * the text fades in, and after a MAX_DURATION hold an autoBeShort task posts START_BEING_SHORT.
 * That message runs getShorter, which cancels the long tasks and starts a ShortTask that steps
 * right back down to defaultWidth. The worker threads write right, progress and defaultWidth, and
 * onDraw reads them on the handler's thread.
 */
package com.wellaria.huolala.lalamoveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.utils.DeviceInfoManager;
import com.wellaria.huolala.utils.DisplayUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class ExtensibleView extends LinearLayout {
    public ExtensibleView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ExtensibleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private Context context;

    private ImageView leftIcon;

    private TextView rightText;
    //背景
    private Drawable background;

    /**
     * Message codes for the handler, posted by the worker threads so that UI changes happen on the
     * handler's looper thread.
     */
    private final int EXTEND = 1;    //正在延长
    private final int BE_LONGER_FINISHED = 2;   //延长完成
    private final int BE_SHORTER_FINISHED = 3;  //缩短完成
    private final int START_BEING_SHORT = 4;    //开始缩短
    private final int START_BEING_LONG = 5;    //开始延长

    /**
     * Used both as the distance each animation loop counts down in its own units and as the hold
     * time in milliseconds after growth.
     */
    private final int MAX_DURATION = 3500;  //最大的显示持续时间
    private int defaultWidth;
    private int maxExtensibleLength;//最大的延长长度

    private float progress = 0f;
    /**
     * Right edge in pixels of the drawn background; stays 0, so nothing is drawn, until a task
     * first sets it.
     */
    private int right;
    private boolean isLong = false;
    /**
     * Holds each LongTask started by getLonger; cancel empties it, and isRun checks it.
     */
    private CopyOnWriteArrayList<LongTask> longTaskList = new CopyOnWriteArrayList<>();

    private void initView() {

        background = context.getResources().getDrawable(R.drawable.gps_bg);

        leftIcon = new ImageView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        leftIcon.setLayoutParams(params);

        RelativeLayout textContainer = new RelativeLayout(context);
        LayoutParams textContainerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textContainerParams.gravity = Gravity.CENTER_VERTICAL;
        textContainer.setLayoutParams(textContainerParams);
        rightText = new TextView(context);
        RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rightText.setGravity(Gravity.CENTER);
        rightText.setTextSize(18);
        // The 12dp side padding keeps ellipsized text away from the background's edges.
        rightText.setPadding(DisplayUtils.dp2px(12), 0, DisplayUtils.dp2px(12), 0);
        textParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        rightText.setSingleLine();
        rightText.setEllipsize(TextUtils.TruncateAt.END);
        rightText.setLayoutParams(textParam);
        rightText.setVisibility(GONE);
        textContainer.addView(rightText);


        addView(leftIcon);
        addView(textContainer);
        Point display = DeviceInfoManager.getInstance().getScreenSize();
        // The widened width is the screen width minus 16dp, measured once here.
        maxExtensibleLength = display.x - DisplayUtils.dp2px(16);
    }


    public void setRightText(String text) {
        if (null != rightText)
            rightText.setText(text);
    }

    public void setLeftIcon(int resId) {
        if (null != leftIcon)
            leftIcon.setImageResource(resId);
    }


    public void getLonger(boolean autoBeShort) {
        isLong = true;
        rightText.setVisibility(GONE);
        //因为这里的测量有措施，如果是在init中则测量不到，会是0，所以延后测量
        if (defaultWidth == 0) {
            measure(-2, -2);
            // Captured on the first call only, then used by both tasks as the lower bound for
            // right, so the background never draws narrower than the collapsed view.
            defaultWidth = getMeasuredWidth();
        }
        // Requires the view to already have layout params, which it gets once it has been added to
        // a parent.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = maxExtensibleLength;
        // A transparent background leaves only the drawable painted in onDraw visible, so the
        // widened box does not appear all at once before the animation.
        setBackgroundColor(context.getResources().getColor(R.color.transparent));

        setLayoutParams(layoutParams);
        invalidate();
        // Each call adds another task and thread, and earlier tasks keep running until cancel is
        // called.
        LongTask task = new LongTask(autoBeShort);
        longTaskList.add(task);
        new Thread(task).start();
    }

    public void getShorter() {
        isLong = false;
        rightText.startAnimation(AnimationUtils.loadAnimation(context, R.anim.abc_fade_out));
        rightText.setVisibility(GONE);
        // Stops in-flight long tasks so they cannot later show the text or trigger another shrink
        // over this one.
        cancel();
        ShortTask task = new ShortTask();
        new Thread(task).start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, which is
     * where each posted message then runs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EXTEND:
                    invalidate();
                    break;
                case BE_LONGER_FINISHED:
                    rightText.startAnimation(AnimationUtils.loadAnimation(context, R.anim.abc_fade_in));
                    rightText.setVisibility(VISIBLE);
                    break;
                case BE_SHORTER_FINISHED:
                    rightText.setVisibility(GONE);
                    break;
                case START_BEING_SHORT:
                    getShorter();
                    break;
                case START_BEING_LONG:
                    getLonger(false);
                    break;
            }

        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws only up to the current right edge, so the widened layout shows as much background
        // as the animation has reached.
        background.setBounds(0, 0, right, getMeasuredHeight());
        background.draw(canvas);
    }

    /**
     * Marks every task canceled and removes it from the list. A canceled task stops growing,
     * does not show the text, and skips the automatic shrink. Removing during the loop works
     * because the CopyOnWriteArrayList iterator walks a snapshot.
     */
    public void cancel() {
        for (LongTask task : longTaskList) {
            task.cancel();
            longTaskList.remove(task);
        }
    }

    public boolean isLong() {
        return isLong;
    }

    /**
     * Returns true if at least one listed task still reports running.
     */
    public boolean isRun() {
        boolean isRun = false;
        for (LongTask task : longTaskList) {
            isRun |= task.isRun;
        }
        return isRun;
    }

    /**
     * 长任务
     */
    public class LongTask implements Runnable {
        private boolean autoBeShort = false;
        private boolean isRun = false;
        private volatile boolean isCanceled = false;

        LongTask(boolean autoBeShort) {
            this.autoBeShort = autoBeShort;
        }

        @Override
        public void run() {
            // isRun stays true through the growth loop and the hold that follows, unless cancel
            // clears it first.
            isRun = true;
            float tempDuration = MAX_DURATION;
            float upTempDuration = 0;
            float count = 0;
            //进度条任务
            while (tempDuration > 0 && !isCanceled) {
                count += 0.5;
                tempDuration -= 50 * count;
                upTempDuration += 50 * count;
                progress = upTempDuration / MAX_DURATION * 100;
                if (progress > 100) progress = 100;
                // Example: with a 1000px maximum, the first step gives progress 25/3500·100 ≈
                // 0.71, so right is 7, and it is then raised to defaultWidth.
                right = (int) ((float) maxExtensibleLength * progress / 100);
                right = right < defaultWidth ? defaultWidth : right;
                handler.sendEmptyMessage(EXTEND);
                SystemClock.sleep(20);
            }
            if (!isCanceled) handler.sendEmptyMessage(BE_LONGER_FINISHED);
            // Holds the extended state for MAX_DURATION milliseconds before the auto-shrink check.
            SystemClock.sleep(MAX_DURATION);
            //自动缩短
            if (autoBeShort && !isCanceled) {
                handler.sendEmptyMessage(START_BEING_SHORT);
            }
            isRun = false;

        }

        /**
         * Only sets flags; the loop in run sees isCanceled at its next check.
         */
        public void cancel() {
            isCanceled = true;
            isRun = false;
        }
    }

    public class ShortTask implements Runnable {


        @Override
        public void run() {
            float reduceTempDuration = MAX_DURATION;
            float count = 0;
            //取消文字，开始缩短过程
            while (reduceTempDuration > 0) {
                count += 1;
                reduceTempDuration -= 50 * count;

                progress = reduceTempDuration / MAX_DURATION * 100;
                // Scales from the widened measured width; adding 0.5 rounds to the nearest pixel.
                // Example: the first step leaves 3450/3500 ≈ 98.6% of the width.
                right = (int) ((float) getMeasuredWidth() * progress / 100 + 0.5f);
                right = right < defaultWidth ? defaultWidth : right;
                handler.sendEmptyMessage(EXTEND);
                SystemClock.sleep(20);
            }
            // Sent even though the text was already hidden in getShorter, so the handler hides it
            // again once shrinking ends.
            handler.sendEmptyMessage(BE_SHORTER_FINISHED);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        if (l != null && leftIcon != null) leftIcon.setOnClickListener(l);
    }
}
