package com.wellaria.huolala.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Singleton with simple view animations and keyboard handling. Animations run on the view's
 * ViewPropertyAnimator (replacing any running one on that view); the listener, if given, is
 * called once the animation has ended.
 */
public class UiManager {
    private static UiManager instance;

    public interface Listener {
        void onComplete();
    }

    public static synchronized UiManager getInstance() {
        if (instance == null) {
            instance = new UiManager();
        }
        return instance;
    }

    private UiManager() {
    }

    /** Makes view visible and fades it from transparent to opaque. */
    public void fadeInView(View view, int durationMs, Listener listener) {
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(durationMs).setListener(null)
                .withEndAction(endAction(listener));
    }

    /** Fades view out from its current alpha to transparent, then sets it GONE. */
    public void fadeOutView(final View view, int durationMs, final Listener listener) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(durationMs).setListener(null)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.GONE);
                        if (listener != null) listener.onComplete();
                    }
                });
    }

    /**
     * Makes view visible and moves it horizontally from translationX fromX to toX (pixels) while
     * its alpha goes from fromAlpha to toAlpha. The view stays where the animation ends.
     */
    public void slideHorizontal(View view, int fromX, int toX, int durationMs,
                                float fromAlpha, float toAlpha, Listener listener) {
        view.animate().cancel();
        view.setTranslationX(fromX);
        view.setAlpha(fromAlpha);
        view.setVisibility(View.VISIBLE);
        view.animate().translationX(toX).alpha(toAlpha).setDuration(durationMs).setListener(null)
                .withEndAction(endAction(listener));
    }

    public void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) focus = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    private Runnable endAction(final Listener listener) {
        return new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onComplete();
            }
        };
    }
}
