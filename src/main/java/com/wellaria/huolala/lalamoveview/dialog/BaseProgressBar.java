/*
 * Abstract view that holds an integer progress and a drawable. setProgress stores the value and
 * invalidates, then onDraw hands the stored value to the subclass's draw(canvas, progress) before
 * the default View drawing. Subclasses decide how the drawable shows that progress.
 */
package com.wellaria.huolala.lalamoveview.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class BaseProgressBar extends View {
    protected Context context;
    protected Drawable progressDrawable;
    private int progress;

    public BaseProgressBar(Context context, Drawable src) {
        super(context);
        this.context = context;
        this.progressDrawable = src;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        draw(canvas, progress);
        super.onDraw(canvas);
    }

    /**
     * 绘制方法
     *
     * @param canvas   画布
     * @param progress 当前进度
     */
    protected abstract void draw(Canvas canvas, int progress);
}
