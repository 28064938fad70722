/*
 * Copies views out of a layout into the fields of a RequestListFragment, and clears those fields
 * again. inject looks up each of sixteen ids in the source through the ButterKnife Finder, which
 * requires each view to be present. It then casts the view to the field's declared type and
 * assigns it. reset sets the same sixteen fields back to null. The two methods must stay in step
 * with the fragment's @InjectView fields: an id added there needs a lookup here and a matching
 * null-out in reset.
 */
package com.wellaria.huolala.fragment.request;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.wellaria.huolala.driver.R;

/**
 * Generic over T, so one binder serves RequestListFragment and any subclass; it only touches
 * fields declared on RequestListFragment.
 */
public class RequestListFragment$$ViewInjector<T extends RequestListFragment> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView throws when the id is absent from source, and its message names the quoted
   * field. castView then converts the view to the field's type, so a layout whose view kind
   * differs from the field fails here rather than at first use. The single view local is reused
   * for every lookup.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.close_banner, "field 'closeBanner'");
    target.closeBanner = finder.castView(view, R.id.close_banner, "field 'closeBanner'");
    view = finder.findRequiredView(source, R.id.rl_member, "field 'rlMember'");
    target.rlMember = finder.castView(view, R.id.rl_member, "field 'rlMember'");
    view = finder.findRequiredView(source, R.id.rl_deposit, "field 'rlDeposit'");
    target.rlDeposit = finder.castView(view, R.id.rl_deposit, "field 'rlDeposit'");
    view = finder.findRequiredView(source, R.id.rl_banner, "field 'rlBanner'");
    target.rlBanner = finder.castView(view, R.id.rl_banner, "field 'rlBanner'");
    view = finder.findRequiredView(source, R.id.deposit_banner_msg, "field 'depositBannerMsg'");
    target.depositBannerMsg = finder.castView(view, R.id.deposit_banner_msg, "field 'depositBannerMsg'");
    view = finder.findRequiredView(source, R.id.member_banner_msg, "field 'memberBannerMsg'");
    target.memberBannerMsg = finder.castView(view, R.id.member_banner_msg, "field 'memberBannerMsg'");
    view = finder.findRequiredView(source, R.id.rlOffDuty, "field 'rlOffDuty'");
    target.rlOffDuty = finder.castView(view, R.id.rlOffDuty, "field 'rlOffDuty'");
    view = finder.findRequiredView(source, R.id.rlBase, "field 'rlBase'");
    target.rlBase = finder.castView(view, R.id.rlBase, "field 'rlBase'");
    view = finder.findRequiredView(source, R.id.rlSpinner, "field 'rlSpinner'");
    target.rlSpinner = finder.castView(view, R.id.rlSpinner, "field 'rlSpinner'");
    view = finder.findRequiredView(source, R.id.imgvOffDuty, "field 'imgvOffDuty'");
    target.imgvOffDuty = finder.castView(view, R.id.imgvOffDuty, "field 'imgvOffDuty'");
    view = finder.findRequiredView(source, R.id.llSpinnerCover, "field 'llSpinnerCover'");
    target.llSpinnerCover = finder.castView(view, R.id.llSpinnerCover, "field 'llSpinnerCover'");
    view = finder.findRequiredView(source, R.id.srlRequest, "field 'srlRequest'");
    target.srlRequest = finder.castView(view, R.id.srlRequest, "field 'srlRequest'");
    view = finder.findRequiredView(source, R.id.spinnerSort, "field 'spinnerSort'");
    target.spinnerSort = finder.castView(view, R.id.spinnerSort, "field 'spinnerSort'");
    view = finder.findRequiredView(source, R.id.tbOnDuty, "field 'tbOnDuty'");
    target.tbOnDuty = finder.castView(view, R.id.tbOnDuty, "field 'tbOnDuty'");
    view = finder.findRequiredView(source, R.id.tvOffDutyLine1, "field 'tvOffDutyLine1'");
    target.tvOffDutyLine1 = finder.castView(view, R.id.tvOffDutyLine1, "field 'tvOffDutyLine1'");
    view = finder.findRequiredView(source, R.id.rlTakeOrderHint, "field 'rlTakeOrderHint'");
    target.rlTakeOrderHint = finder.castView(view, R.id.rlTakeOrderHint, "field 'rlTakeOrderHint'");
  }

  /**
   * Drops every view reference so the fragment does not keep a destroyed layout reachable. It only
   * writes fields and never calls into the views.
   */
  @Override public void reset(T target) {
    target.closeBanner = null;
    target.rlMember = null;
    target.rlDeposit = null;
    target.rlBanner = null;
    target.depositBannerMsg = null;
    target.memberBannerMsg = null;
    target.rlOffDuty = null;
    target.rlBase = null;
    target.rlSpinner = null;
    target.imgvOffDuty = null;
    target.llSpinnerCover = null;
    target.srlRequest = null;
    target.spinnerSort = null;
    target.tbOnDuty = null;
    target.tvOffDutyLine1 = null;
    target.rlTakeOrderHint = null;
  }
}
