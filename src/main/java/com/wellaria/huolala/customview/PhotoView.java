package com.wellaria.huolala.customview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * ImageView for enlarging a photo. getInfo() records where the image is on screen; animaFrom(info)
 * grows this view's image out of that place, animaTo(info, end) shrinks it back there and then runs
 * end. After enable() the image can also be pinch-zoomed (1x to 4x about the view's centre).
 */
public class PhotoView extends ImageView {

    private static final long ANIMA_DURATION_MS = 300;
    private static final float MAX_ZOOM = 4f;

    private ScaleGestureDetector scaleDetector;
    private float zoom = 1f;
    private boolean zoomedInGesture;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Turns on pinch zoom. */
    public void enable() {
        if (scaleDetector != null) return;
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                setPivotX(getWidth() / 2f);
                setPivotY(getHeight() / 2f);
                setScaleX(zoom);
                setScaleY(zoom);
                zoomedInGesture = true;
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleDetector == null) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) zoomedInGesture = false;
        MotionEvent parentEvent = MotionEvent.obtain(event);
        parentEvent.transform(getMatrix());
        scaleDetector.onTouchEvent(parentEvent);
        parentEvent.recycle();
        if (scaleDetector.isInProgress()) return true;
        if (zoomedInGesture && event.getActionMasked() == MotionEvent.ACTION_UP) {
            // a pinch is not a click
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** Where this view and its image are on screen now. */
    public Info getInfo() {
        resetTransform();
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        RectF rect = new RectF(loc[0], loc[1], loc[0] + getWidth(), loc[1] + getHeight());
        RectF img = imageRect();
        img.offset(loc[0], loc[1]);
        return new Info(rect, img);
    }

    /** Animates the image from where info saw it to its own place in this view. */
    public void animaFrom(final Info info) {
        if (info == null) return;
        whenLaidOut(new Runnable() {
            @Override
            public void run() {
                float[] t = transformTo(info);
                setScaleX(t[0]);
                setScaleY(t[1]);
                setTranslationX(t[2]);
                setTranslationY(t[3]);
                animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f)
                        .setDuration(ANIMA_DURATION_MS).start();
            }
        });
    }

    /** Animates the image to where info saw it, then runs end (if any) and puts the view back in place. */
    public void animaTo(final Info info, final Runnable end) {
        if (info == null || getWidth() == 0 || getHeight() == 0) {
            resetTransform();
            if (end != null) end.run();
            return;
        }
        float[] t = transformTo(info);
        animate().scaleX(t[0]).scaleY(t[1]).translationX(t[2]).translationY(t[3])
                .setDuration(ANIMA_DURATION_MS)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (end != null) end.run();
                        resetTransform();
                    }
                }).start();
    }

    /**
     * Resets the view transform and returns {scaleX, scaleY, translationX, translationY} (pivot at
     * the view's top left) that put this view's image onto info's image rect.
     */
    private float[] transformTo(Info info) {
        resetTransform();
        setPivotX(0f);
        setPivotY(0f);
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        RectF target = imageRect();
        RectF from = info.imgRect;
        float sx = target.width() > 0 ? from.width() / target.width() : 1f;
        float sy = target.height() > 0 ? from.height() / target.height() : 1f;
        return new float[]{sx, sy, from.left - loc[0] - target.left * sx, from.top - loc[1] - target.top * sy};
    }

    private void resetTransform() {
        animate().cancel();
        zoom = 1f;
        setScaleX(1f);
        setScaleY(1f);
        setTranslationX(0f);
        setTranslationY(0f);
    }

    /** The drawn image's bounds in this view's coordinates. */
    private RectF imageRect() {
        Drawable d = getDrawable();
        int w = d != null ? d.getIntrinsicWidth() : -1;
        int h = d != null ? d.getIntrinsicHeight() : -1;
        if (w <= 0 || h <= 0 || getScaleType() == ScaleType.FIT_XY) {
            return new RectF(getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        }
        RectF r = new RectF(0, 0, w, h);
        getImageMatrix().mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        return r;
    }

    /** Runs r now if this view has its layout, else just before it is next drawn. */
    private void whenLaidOut(final Runnable r) {
        if (getWidth() > 0 && getHeight() > 0 && !isLayoutRequested()) {
            r.run();
            return;
        }
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                r.run();
                return true;
            }
        });
    }
}
