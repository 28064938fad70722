/*
 * Binds each view of the member info screen to its field on a MemberInfoActivity, and later clears
 * those fields. inject looks up every required view by id in the source, casts it to the field's
 * declared type and assigns it. reset nulls the same eighteen fields, so the target no longer
 * holds references to the views. inject has to run before the activity touches any of these
 * fields, because until then they are all null.
 */
package com.wellaria.huolala.driver;

import android.view.View;

import butterknife.ButterKnife;

public class MemberInfoActivity$$ViewInjector<T extends MemberInfoActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with an exception naming the quoted field if the id is missing from the
   * source, so a layout without one of these ids stops the screen at bind time. castView reports a
   * type mismatch for the same field in the same way. The order of the pairs does not matter,
   * because each lookup is independent. The shared local view is just reused between steps.
   */
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btnBack, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.member_image, "field 'memberImage'");
    target.memberImage = finder.castView(view, R.id.member_image, "field 'memberImage'");
    view = finder.findRequiredView(source, R.id.tv_member_grade, "field 'tvMemberGrade'");
    target.tvMemberGrade = finder.castView(view, R.id.tv_member_grade, "field 'tvMemberGrade'");
    view = finder.findRequiredView(source, R.id.one_month_money, "field 'oneMonthMoney'");
    target.oneMonthMoney = finder.castView(view, R.id.one_month_money, "field 'oneMonthMoney'");
    view = finder.findRequiredView(source, R.id.less_original_cost, "field 'lessOriginalCost'");
    target.lessOriginalCost = finder.castView(view, R.id.less_original_cost, "field 'lessOriginalCost'");
    view = finder.findRequiredView(source, R.id.one_month, "field 'oneMonth'");
    target.oneMonth = finder.castView(view, R.id.one_month, "field 'oneMonth'");
    view = finder.findRequiredView(source, R.id.three_month_money, "field 'threeMonthMoney'");
    target.threeMonthMoney = finder.castView(view, R.id.three_month_money, "field 'threeMonthMoney'");
    view = finder.findRequiredView(source, R.id.more_original_cost, "field 'moreOriginalCost'");
    target.moreOriginalCost = finder.castView(view, R.id.more_original_cost, "field 'moreOriginalCost'");
    // The layout id and the field name are spelled differently here. Renaming either one means
    // changing both this lookup and the cast below it.
    view = finder.findRequiredView(source, R.id.senced_donate_time, "field 'secendDonateTime'");
    target.secendDonateTime = finder.castView(view, R.id.senced_donate_time, "field 'secendDonateTime'");
    view = finder.findRequiredView(source, R.id.three_month, "field 'threeMonth'");
    target.threeMonth = finder.castView(view, R.id.three_month, "field 'threeMonth'");
    view = finder.findRequiredView(source, R.id.one_month_select_Image, "field 'oneMonthSelectImage'");
    target.oneMonthSelectImage = finder.castView(view, R.id.one_month_select_Image, "field 'oneMonthSelectImage'");
    view = finder.findRequiredView(source, R.id.three_month_select_Image, "field 'threeMonthSelectImage'");
    target.threeMonthSelectImage = finder.castView(view, R.id.three_month_select_Image, "field 'threeMonthSelectImage'");
    view = finder.findRequiredView(source, R.id.buy_member, "field 'buyMember'");
    target.buyMember = finder.castView(view, R.id.buy_member, "field 'buyMember'");
    view = finder.findRequiredView(source, R.id.permission_explain, "field 'permissionExplain'");
    target.permissionExplain = finder.castView(view, R.id.permission_explain, "field 'permissionExplain'");
    view = finder.findRequiredView(source, R.id.ll_member_info, "field 'llMemberInfo'");
    target.llMemberInfo = finder.castView(view, R.id.ll_member_info, "field 'llMemberInfo'");
    view = finder.findRequiredView(source, R.id.first_donate_time, "field 'firstDonateTime'");
    target.firstDonateTime = finder.castView(view, R.id.first_donate_time, "field 'firstDonateTime'");
    view = finder.findRequiredView(source, R.id.ll_permission, "field 'llPermission'");
    target.llPermission = finder.castView(view, R.id.ll_permission, "field 'llPermission'");
  }

  /**
   * Undoes inject field by field, covering exactly the eighteen fields it assigned. A field added
   * to inject also has to be added here, or the activity keeps a reference to that view.
   */
  public void reset(T target) {
    target.btnBack = null;
    target.tvTitle = null;
    target.memberImage = null;
    target.tvMemberGrade = null;
    target.oneMonthMoney = null;
    target.lessOriginalCost = null;
    target.oneMonth = null;
    target.threeMonthMoney = null;
    target.moreOriginalCost = null;
    target.secendDonateTime = null;
    target.threeMonth = null;
    target.oneMonthSelectImage = null;
    target.threeMonthSelectImage = null;
    target.buyMember = null;
    target.permissionExplain = null;
    target.llMemberInfo = null;
    target.firstDonateTime = null;
    target.llPermission = null;
  }
}
