/*
 * Binds DriverLocationActivity's view fields to the views of a given source and wires its back
 * button, and reset undoes the field bindings. Each field is looked up by id, cast to the field's
 * type and assigned, in the same order the fields are declared in the activity.
 */
package com.wellaria.huolala.driver;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class DriverLocationActivity$$ViewInjector<T extends DriverLocationActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field if the id is absent, so every one of
    // these views must exist in the source passed in.
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.flMap, "field 'flMap'");
    target.flMap = finder.castView(view, R.id.flMap, "field 'flMap'");
    view = finder.findRequiredView(source, R.id.tvAddress, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.tvAddress, "field 'tvAddress'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.rlBottom, "field 'rlBottom'");
    target.rlBottom = finder.castView(view, R.id.rlBottom, "field 'rlBottom'");
    view = finder.findRequiredView(source, R.id.imgvStopType, "field 'imgvStopType'");
    target.imgvStopType = finder.castView(view, R.id.imgvStopType, "field 'imgvStopType'");
    view = finder.findRequiredView(source, R.id.rlMapAndInfo, "field 'rlMapAndInfo'");
    target.rlMapAndInfo = finder.castView(view, R.id.rlMapAndInfo, "field 'rlMapAndInfo'");
    view = finder.findRequiredView(source, R.id.tvLoading, "field 'tvLoading'");
    target.tvLoading = finder.castView(view, R.id.tvLoading, "field 'tvLoading'");
    view = finder.findRequiredView(source, R.id.btnBack, "method 'onBtnBackClicked'");
    // The debouncing listener drops a tap that arrives before an earlier one has been handled, so
    // rapid taps do not call onBtnBackClicked repeatedly.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onBtnBackClicked();
        }
      });
  }

  /**
   * Clears only the fields, and the click listener set on the back button stays on that view.
   */
  @Override public void reset(T target) {
    target.tvTitle = null;
    target.flMap = null;
    target.tvAddress = null;
    target.tvName = null;
    target.rlBottom = null;
    target.imgvStopType = null;
    target.rlMapAndInfo = null;
    target.tvLoading = null;
  }
}
