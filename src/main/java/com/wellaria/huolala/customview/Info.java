package com.wellaria.huolala.customview;

import android.graphics.RectF;

/**
 * Snapshot of where a PhotoView and its image were on screen, taken by PhotoView.getInfo() and
 * handed back to PhotoView.animaFrom/animaTo. Callers treat it as opaque.
 */
public class Info {

    /** The view's bounds on screen. */
    final RectF rect;
    /** The drawn image's bounds on screen (may reach past the view when the image is cropped). */
    final RectF imgRect;

    Info(RectF rect, RectF imgRect) {
        this.rect = rect;
        this.imgRect = imgRect;
    }
}
