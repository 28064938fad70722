package com.wellaria.huolala.customview;

import android.view.View;

/**
 * Per-item callbacks with separate text and photo targets; position is the item index.
 */
public interface ClickListener {

    /**
     * Called when the view is clicked.
     *
     * @param v view that is clicked
     * @param position of the clicked item
     */
    public void onTextClick(View v, int position);

    /**
     * Called when the view is clicked.
     *
     * @param v view that is clicked
     * @param position of the clicked item
     */
    public void onPhotoClick(View v, int position);
}
