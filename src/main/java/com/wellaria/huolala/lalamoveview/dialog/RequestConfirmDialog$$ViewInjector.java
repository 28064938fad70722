/*
 * Binds RequestConfirmDialog's view fields and button handlers from an inflated view. inject finds
 * each view by id, casts it and stores it on the target, then attaches debounced click listeners
 * that call btnConfirmClicked and btnCancelClicked. reset clears the stored views afterwards.
 * Every lookup is required, so a layout that lacks one of these ids fails during inject with a
 * message naming the field or method.
 */
package com.wellaria.huolala.lalamoveview.dialog;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.wellaria.huolala.driver.R;

public class RequestConfirmDialog$$ViewInjector<T extends com.wellaria.huolala.lalamoveview.dialog.RequestConfirmDialog> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.llMain, "field 'llMain'");
    target.llMain = finder.castView(view, R.id.llMain, "field 'llMain'");
    view = finder.findRequiredView(source, R.id.dialog_remark, "field 'dialog_remark'");
    target.dialog_remark = finder.castView(view, R.id.dialog_remark, "field 'dialog_remark'");
    // Several fields take a view whose id differs from the field name: tvRemark goes to
    // tvSpecialRequest, and the two price ids go to tvPriceTotalDiscounted and tvDiscount.
    view = finder.findRequiredView(source, R.id.tvRemark, "field 'tvSpecialRequest'");
    target.tvSpecialRequest = finder.castView(view, R.id.tvRemark, "field 'tvSpecialRequest'");
    view = finder.findRequiredView(source, R.id.tvPricePaidByClient, "field 'tvPriceTotalDiscounted'");
    target.tvPriceTotalDiscounted = finder.castView(view, R.id.tvPricePaidByClient, "field 'tvPriceTotalDiscounted'");
    view = finder.findRequiredView(source, R.id.tvPricePaidByHuolala, "field 'tvDiscount'");
    target.tvDiscount = finder.castView(view, R.id.tvPricePaidByHuolala, "field 'tvDiscount'");
    view = finder.findRequiredView(source, R.id.charge_sb, "field 'charge_sb'");
    target.charge_sb = finder.castView(view, R.id.charge_sb, "field 'charge_sb'");
    view = finder.findRequiredView(source, R.id.rlPaidByHuolala, "field 'rlPaidByHuolala'");
    target.rlPaidByHuolala = finder.castView(view, R.id.rlPaidByHuolala, "field 'rlPaidByHuolala'");
    view = finder.findRequiredView(source, R.id.btnConfirm, "method 'btnConfirmClicked'");
    // The debouncing listener lets a rapid double tap reach the handler once, so the confirm
    // callback and dismiss are not run twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.btnConfirmClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.btnCancel, "method 'btnCancelClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.btnCancelClicked();
        }
      });
  }

  /**
   * Only the view fields are cleared; the click listeners set in inject stay on the buttons.
   */
  @Override public void reset(T target) {
    target.llMain = null;
    target.dialog_remark = null;
    target.tvSpecialRequest = null;
    target.tvPriceTotalDiscounted = null;
    target.tvDiscount = null;
    target.charge_sb = null;
    target.rlPaidByHuolala = null;
  }
}
