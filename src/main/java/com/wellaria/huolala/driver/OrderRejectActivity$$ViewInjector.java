/*
 * Binds the views of the order-rejection screen to the activity's fields and clears them again.
 * inject looks up each view in the source by its resource id, fails if the id is absent, and casts
 * the view to the field's declared type before storing it. reset nulls the same sixteen fields.
 * inject must run after the layout is in place, and reset drops the activity's references to those
 * views.
 */
package com.wellaria.huolala.driver;

import android.view.View;

import butterknife.ButterKnife;

public class OrderRejectActivity$$ViewInjector<T extends com.wellaria.huolala.driver.OrderRejectActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup uses findRequiredView, so a missing id throws at once, naming the quoted field in
   * the message, rather than leaving a null field to fail later. The description string is used
   * only for that message.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.radio_container, "field 'radio_container'");
    // castView converts the found View to the field's type, a RadioGroup here. A layout that puts
    // a different widget class under this id fails at this point, not at first use.
    target.radio_container = finder.castView(view, R.id.radio_container, "field 'radio_container'");
    view = finder.findRequiredView(source, R.id.radio_btn1, "field 'radio_btn1'");
    target.radio_btn1 = finder.castView(view, R.id.radio_btn1, "field 'radio_btn1'");
    view = finder.findRequiredView(source, R.id.radio_btn2, "field 'radio_btn2'");
    target.radio_btn2 = finder.castView(view, R.id.radio_btn2, "field 'radio_btn2'");
    view = finder.findRequiredView(source, R.id.radio_btn3, "field 'radio_btn3'");
    target.radio_btn3 = finder.castView(view, R.id.radio_btn3, "field 'radio_btn3'");
    view = finder.findRequiredView(source, R.id.radio_btn4, "field 'radio_btn4'");
    target.radio_btn4 = finder.castView(view, R.id.radio_btn4, "field 'radio_btn4'");
    view = finder.findRequiredView(source, R.id.radio_btn5, "field 'radio_btn5'");
    target.radio_btn5 = finder.castView(view, R.id.radio_btn5, "field 'radio_btn5'");
    view = finder.findRequiredView(source, R.id.radio_btn6, "field 'radio_btn6'");
    target.radio_btn6 = finder.castView(view, R.id.radio_btn6, "field 'radio_btn6'");
    view = finder.findRequiredView(source, R.id.other_reason, "field 'other_reason'");
    target.other_reason = finder.castView(view, R.id.other_reason, "field 'other_reason'");
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btn_confirm'");
    target.btn_confirm = finder.castView(view, R.id.btn_confirm, "field 'btn_confirm'");
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btn_cancel'");
    target.btn_cancel = finder.castView(view, R.id.btn_cancel, "field 'btn_cancel'");
    view = finder.findRequiredView(source, R.id.other_reason_error, "field 'other_reason_error'");
    // No cast is needed because the field is declared as plain View. The same holds for
    // other_reason_container at the end.
    target.other_reason_error = view;
    view = finder.findRequiredView(source, R.id.right_btn, "field 'right_btn'");
    target.right_btn = finder.castView(view, R.id.right_btn, "field 'right_btn'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btnBack, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.content_container, "field 'content_container'");
    target.content_container = finder.castView(view, R.id.content_container, "field 'content_container'");
    view = finder.findRequiredView(source, R.id.other_reason_container, "field 'other_reason_container'");
    target.other_reason_container = view;
  }

  /**
   * Nulls every field that inject set, in the same order, so the target holds no references to
   * views of a torn-down layout. Listeners already attached to those views are not touched.
   */
  @Override public void reset(T target) {
    target.radio_container = null;
    target.radio_btn1 = null;
    target.radio_btn2 = null;
    target.radio_btn3 = null;
    target.radio_btn4 = null;
    target.radio_btn5 = null;
    target.radio_btn6 = null;
    target.other_reason = null;
    target.btn_confirm = null;
    target.btn_cancel = null;
    target.other_reason_error = null;
    target.right_btn = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.content_container = null;
    target.other_reason_container = null;
  }
}
