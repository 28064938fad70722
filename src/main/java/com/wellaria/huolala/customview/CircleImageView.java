/*
 * Draws the normal ImageView content through a circular clip: each draw rebuilds one reused path
 * as the circle inscribed in the padded content box, clips to it around the superclass draw, then
 * restores the canvas.
 */
package com.wellaria.huolala.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image clipped to the largest circle centred in its content area.
 */
public class CircleImageView extends ImageView {

    private final Path clip = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no content area, for example padding as large as the view, nothing is drawn, not
        // even the image.
        if (w <= 0 || h <= 0) return;
        clip.reset();
        // The radius is half the shorter side: a 200 by 100 content box gives radius 50, centred
        // at (100, 50) plus padding.
        clip.addCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
