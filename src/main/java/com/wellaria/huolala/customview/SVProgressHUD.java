/*
 * Keeps one HUD instance per Activity in a static map. hud() looks it up or creates it, and the
 * first creation registers a lifecycle callback that drops entries of destroyed Activities. Each
 * show call sets up the mark, progress bar, status text and mask on that instance, then attaches
 * its root to the decor view if it is not attached yet. hide detaches it. The single autoDismiss
 * runnable per HUD is posted on the main handler for success and error, and every show and hide
 * first removes it. That way an older timer never cuts short a newer state. The shared map and
 * flag are not synchronized, which is why calls must come on the main thread.
 */
package com.wellaria.huolala.customview;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Progress/status HUD shown over an Activity: one HUD per Activity, a view added to its decor view.
 * showWithProgress shows a progress bar (0..100, from getProgressBar) with a status text;
 * showSuccessWithStatus / showErrorWithStatus show a mark and a text and dismiss themselves after
 * AUTO_DISMISS_MS. The mask type decides what is behind the box: Black darkens the screen and
 * swallows touches, GradientCancel darkens towards the edges and dismisses the HUD when tapped;
 * success has no mask and lets touches through. Call on the main thread.
 */
public class SVProgressHUD {

    /**
     * A null mask type, as success passes, means no mask.
     */
    public enum SVProgressHUDMaskType {
        Black, GradientCancel
    }

    static final long AUTO_DISMISS_MS = 1000;

    /**
     * Entries leave the map only through LifecycleForget when their Activity is destroyed.
     */
    private static final Map<Activity, SVProgressHUD> HUDS = new HashMap<Activity, SVProgressHUD>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * One registration covers every Activity, since they share the same Application.
     */
    private static boolean lifecycleHooked;

    private final FrameLayout root;
    private final TextView mark;
    private final ProgressBar progressBar;
    private final TextView status;
    /**
     * One Runnable object per HUD, so removeCallbacks cancels exactly this HUD's pending dismiss.
     */
    private final Runnable autoDismiss;

    private SVProgressHUD(final Activity activity) {
        root = new FrameLayout(activity);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = dp(activity, 16);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth(dp(activity, 120));
        GradientDrawable boxBg = new GradientDrawable();
        // Box background is black at alpha 0xCC, about 80% opaque.
        boxBg.setColor(0xCC000000);
        boxBg.setCornerRadius(dp(activity, 8));
        box.setBackground(boxBg);

        mark = new TextView(activity);
        mark.setTextColor(0xFFFFFFFF);
        mark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        box.addView(mark, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The horizontal style gives a determinate bar, and max 100 lets callers set percentages.
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        box.addView(progressBar, new LinearLayout.LayoutParams(dp(activity, 160), ViewGroup.LayoutParams.WRAP_CONTENT));

        status = new TextView(activity);
        status.setTextColor(0xFFFFFFFF);
        status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        status.setGravity(Gravity.CENTER);
        status.setPadding(0, dp(activity, 8), 0, 0);
        box.addView(status, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        root.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        autoDismiss = new Runnable() {
            @Override
            public void run() {
                hide();
            }
        };
    }

    private static SVProgressHUD hud(Activity activity) {
        SVProgressHUD hud = HUDS.get(activity);
        if (hud == null) {
            if (!lifecycleHooked) {
                lifecycleHooked = true;
                activity.getApplication().registerActivityLifecycleCallbacks(new LifecycleForget());
            }
            hud = new SVProgressHUD(activity);
            HUDS.put(activity, hud);
        }
        return hud;
    }

    /** The HUD's progress bar (max 100); the same bar for an Activity whether the HUD shows or not. */
    public static ProgressBar getProgressBar(Activity activity) {
        // Creates the HUD if needed but does not show it.
        return hud(activity).progressBar;
    }

    public static void showWithProgress(Activity activity, String status, SVProgressHUDMaskType maskType) {
        hud(activity).show(activity, null, true, status, maskType);
    }

    public static void setText(Activity activity, String text) {
        // Updates the status text whether or not the HUD is showing, creating the HUD if needed.
        hud(activity).status.setText(text);
    }

    public static void showSuccessWithStatus(Activity activity, String status) {
        SVProgressHUD hud = hud(activity);
        hud.show(activity, "\u2714", false, status, null);
        // show has just removed any earlier pending dismiss, so only this timer runs. A success at
        // t = 0 followed by an error at t = 0.5 s hides at 1.5 s.
        MAIN.postDelayed(hud.autoDismiss, AUTO_DISMISS_MS);
    }

    public static void showErrorWithStatus(Activity activity, String status, SVProgressHUDMaskType maskType) {
        SVProgressHUD hud = hud(activity);
        hud.show(activity, "\u2716", false, status, maskType);
        MAIN.postDelayed(hud.autoDismiss, AUTO_DISMISS_MS);
    }

    public static void dismiss(Activity activity) {
        // Uses get rather than hud(), so dismissing never creates a HUD.
        SVProgressHUD hud = HUDS.get(activity);
        if (hud != null)
            hud.hide();
    }

    private void show(Activity activity, String markText, boolean withProgress, String text, SVProgressHUDMaskType maskType) {
        // Cancels a pending auto-dismiss, so a progress HUD shown within a second of a success is
        // not hidden by the success's timer.
        MAIN.removeCallbacks(autoDismiss);
        mark.setText(markText);
        // A null mark is hidden, so progress mode shows only the bar and the text.
        mark.setVisibility(markText != null ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(withProgress ? View.VISIBLE : View.GONE);
        status.setText(text);
        applyMask(activity, maskType);
        // Attaches only once. Showing again while visible just updates the contents without
        // replaying the enter animation.
        if (root.getParent() == null) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // -1 means no animation resource, and the HUD then appears without one.
            int anim = SVProgressHUDAnimateUtil.getAnimationResource(Gravity.CENTER, true);
            if (anim != -1)
                root.startAnimation(AnimationUtils.loadAnimation(activity, anim));
        }
    }

    private void applyMask(Activity activity, SVProgressHUDMaskType maskType) {
        // Clears the tap handler a previous GradientCancel mask may have set, so it does not carry
        // over into another mask.
        root.setOnClickListener(null);
        if (maskType == SVProgressHUDMaskType.Black) {
            // Half-transparent black. Making root clickable stops touches here instead of letting
            // them reach the Activity.
            root.setBackgroundColor(0x80000000);
            root.setClickable(true);
        } else if (maskType == SVProgressHUDMaskType.GradientCancel) {
            GradientDrawable bg = new GradientDrawable();
            bg.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            // Transparent at the centre, darkening outwards over a radius of the screen's width.
            bg.setColors(new int[]{0x00000000, 0x99000000});
            bg.setGradientRadius(activity.getResources().getDisplayMetrics().widthPixels);
            root.setBackground(bg);
            // Setting a listener also makes root clickable. The box does not consume touches, so a
            // tap on the box also reaches root and hides the HUD.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
        } else {
            // No mask: root has no background and is not clickable, so touches fall through to the
            // Activity.
            root.setBackground(null);
            root.setClickable(false);
        }
    }

    /**
     * Removes the timer first, so a later timer cannot hide a HUD shown again. Hiding a HUD that
     * is not attached does nothing.
     */
    private void hide() {
        MAIN.removeCallbacks(autoDismiss);
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent == null) return;
        int anim = SVProgressHUDAnimateUtil.getAnimationResource(Gravity.CENTER, false);
        if (anim != -1)
            root.startAnimation(AnimationUtils.loadAnimation(root.getContext(), anim));
        // a view removed while animating is still drawn until its animation ends
        parent.removeView(root);
    }

    private static int dp(Activity activity, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 120dp at density 1.33 is 159.6 + 0.5, which
        // becomes 160.
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Drops an Activity's HUD when the Activity is destroyed. */
    private static class LifecycleForget implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityDestroyed(Activity activity) {
            // Forgets the HUD and cancels its pending dismiss, so the handler no longer holds a
            // runnable for the destroyed Activity's views.
            SVProgressHUD hud = HUDS.remove(activity);
            if (hud != null)
                MAIN.removeCallbacks(hud.autoDismiss);
        }

        /**
         * Only destruction matters here, so the other callbacks are empty.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
