/*
 * Binds the views of RequestListFragment2 to its fields after inflation, and clears those fields
 * again. inject and reset cover the same eighteen fields. For each field, inject does a required
 * lookup by id in the source and then casts the view to the field's declared type. The string
 * passed with each lookup names the field, so a missing or mistyped view fails with a message that
 * points at that field. reset nulls all eighteen fields, so no view is reachable through the
 * fragment after its view has gone.
 */
package com.wellaria.huolala.fragment.request;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.wellaria.huolala.customview.MyWebView;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.lalamoveview.ExtensibleView;

/**
 * Implements the ButterKnife.Injector contract, so ButterKnife.inject(this, view) and
 * ButterKnife.reset(this) in the fragment reach inject and reset here; the fields must be
 * non-private and in the same package for these direct assignments.
 */
public class RequestListFragment2$$ViewInjector<T extends RequestListFragment2> implements ButterKnife.Injector<T> {
  /**
   * Runs once per inflated layout: source is the root view passed to ButterKnife.inject, and every
   * field is required, so a layout lacking any of these ids stops injection with an exception
   * instead of leaving a null field.
   */
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Scratch holder reused for every lookup; it only carries the found view from findRequiredView
    // into castView on the next line.
    View view;
    // Each pair of lines follows the same two steps: find by id, which fails if absent, then cast
    // to the field type, which fails if the view with that id has another class.
    view = (View) finder.findRequiredView(source, R.id.close_banner, "field 'closeBanner'");
    target.closeBanner = (ImageView) finder.castView(view, R.id.close_banner, "field 'closeBanner'");
    view = (View) finder.findRequiredView(source, R.id.rl_banner, "field 'rlBanner'");
    target.rlBanner = (RelativeLayout) finder.castView(view, R.id.rl_banner, "field 'rlBanner'");
    view = (View) finder.findRequiredView(source, R.id.rl_member, "field 'rlMember'");
    target.rlMember = (RelativeLayout) finder.castView(view, R.id.rl_member, "field 'rlMember'");
    view = (View) finder.findRequiredView(source, R.id.rl_deposit, "field 'rlDeposit'");
    target.rlDeposit = (RelativeLayout) finder.castView(view, R.id.rl_deposit, "field 'rlDeposit'");
    view = (View) finder.findRequiredView(source, R.id.no_order_webview, "field 'noOrderWebview'");
    target.noOrderWebview = (MyWebView) finder.castView(view, R.id.no_order_webview, "field 'noOrderWebview'");
    view = (View) finder.findRequiredView(source, R.id.listViewRequest, "field 'listViewRequest'");
    target.listViewRequest = (ListView) finder.castView(view, R.id.listViewRequest, "field 'listViewRequest'");
    view = (View) finder.findRequiredView(source, R.id.srlRequest, "field 'srlRequest'");
    target.srlRequest = (SwipeRefreshLayout) finder.castView(view, R.id.srlRequest, "field 'srlRequest'");
    view = (View) finder.findRequiredView(source, R.id.extend_view, "field 'extendView'");
    target.extendView = (ExtensibleView) finder.castView(view, R.id.extend_view, "field 'extendView'");
    view = (View) finder.findRequiredView(source, R.id.rlBase, "field 'rlBase'");
    target.rlBase = (RelativeLayout) finder.castView(view, R.id.rlBase, "field 'rlBase'");
    view = (View) finder.findRequiredView(source, R.id.rlTakeOrderHint, "field 'rlTakeOrderHint'");
    target.rlTakeOrderHint = (RelativeLayout) finder.castView(view, R.id.rlTakeOrderHint, "field 'rlTakeOrderHint'");
    view = (View) finder.findRequiredView(source, R.id.tvOffDutyLine1, "field 'tvOffDutyLine1'");
    target.tvOffDutyLine1 = (TextView) finder.castView(view, R.id.tvOffDutyLine1, "field 'tvOffDutyLine1'");
    view = (View) finder.findRequiredView(source, R.id.rlOffDuty, "field 'rlOffDuty'");
    target.rlOffDuty = (RelativeLayout) finder.castView(view, R.id.rlOffDuty, "field 'rlOffDuty'");
    view = (View) finder.findRequiredView(source, R.id.tbOnDuty, "field 'tbOnDuty'");
    target.tbOnDuty = (ToggleButton) finder.castView(view, R.id.tbOnDuty, "field 'tbOnDuty'");
    view = (View) finder.findRequiredView(source, R.id.spinnerSort, "field 'spinnerSort'");
    target.spinnerSort = (Spinner) finder.castView(view, R.id.spinnerSort, "field 'spinnerSort'");
    view = (View) finder.findRequiredView(source, R.id.llSpinnerCover, "field 'llSpinnerCover'");
    target.llSpinnerCover = (LinearLayout) finder.castView(view, R.id.llSpinnerCover, "field 'llSpinnerCover'");
    view = (View) finder.findRequiredView(source, R.id.rlSpinner, "field 'rlSpinner'");
    target.rlSpinner = (RelativeLayout) finder.castView(view, R.id.rlSpinner, "field 'rlSpinner'");
    view = (View) finder.findRequiredView(source, R.id.deposit_banner_msg, "field 'depositBannerMsg'");
    target.depositBannerMsg = (TextView) finder.castView(view, R.id.deposit_banner_msg, "field 'depositBannerMsg'");
    view = (View) finder.findRequiredView(source, R.id.member_banner_msg, "field 'memberBannerMsg'");
    target.memberBannerMsg = (TextView) finder.castView(view, R.id.member_banner_msg, "field 'memberBannerMsg'");
  }

  /**
   * Undoes inject field by field, so the fragment no longer holds its destroyed views; anything
   * that reads these fields afterwards sees null, which the fragment's onEvent relies on via its
   * listViewRequest null check.
   */
  public void reset(T target) {
    target.closeBanner = null;
    target.rlBanner = null;
    target.rlMember = null;
    target.rlDeposit = null;
    target.noOrderWebview = null;
    target.listViewRequest = null;
    target.srlRequest = null;
    target.extendView = null;
    target.rlBase = null;
    target.rlTakeOrderHint = null;
    target.tvOffDutyLine1 = null;
    target.rlOffDuty = null;
    target.tbOnDuty = null;
    target.spinnerSort = null;
    target.llSpinnerCover = null;
    target.rlSpinner = null;
    target.depositBannerMsg = null;
    target.memberBannerMsg = null;
  }
}
