/*
 * Binds the grid view and toolbar of a SelectCityActivity from the given source through
 * ButterKnife's Finder, requiring both view ids to be present, and clears both fields again on
 * reset.
 */
package com.wellaria.huolala.driver;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

public class SelectCityActivity$$ViewInjector<T extends SelectCityActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridview, "field 'gridview'");
    target.gridview = finder.castView(view, R.id.gridview, "field 'gridview'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  /**
   * Drops both view references so the target no longer holds the views after reset.
   */
  @Override public void reset(T target) {
    target.gridview = null;
    target.toolbar = null;
  }
}
