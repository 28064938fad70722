/*
 * Binds the nine views of the membership service screen to the fields of a MemberServiceActivity,
 * and clears them again. inject looks up each view by id in the source, casts it to the field's
 * type and assigns it. reset sets the same nine fields back to null.
 */
package com.wellaria.huolala.driver;

import android.view.View;

import butterknife.ButterKnife;

public class MemberServiceActivity$$ViewInjector<T extends MemberServiceActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup fails with an exception that names its field if the id is absent or the view has
   * the wrong type. Every view here is required, so the layout must contain all nine ids.
   */
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.driver_image, "field 'driverImage'");
    target.driverImage = finder.castView(view, R.id.driver_image, "field 'driverImage'");
    view = finder.findRequiredView(source, R.id.info_member_grade, "field 'infoMemberGrade'");
    target.infoMemberGrade = finder.castView(view, R.id.info_member_grade, "field 'infoMemberGrade'");
    view = finder.findRequiredView(source, R.id.tv_member_time, "field 'tvMemberTime'");
    target.tvMemberTime = finder.castView(view, R.id.tv_member_time, "field 'tvMemberTime'");
    view = finder.findRequiredView(source, R.id.btn_memeber_permission, "field 'btnMemeberPermission'");
    target.btnMemeberPermission = finder.castView(view, R.id.btn_memeber_permission, "field 'btnMemeberPermission'");
    view = finder.findRequiredView(source, R.id.lv_member, "field 'lvMember'");
    target.lvMember = finder.castView(view, R.id.lv_member, "field 'lvMember'");
    view = finder.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btnBack, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_memeber, "field 'ivMemeber'");
    target.ivMemeber = finder.castView(view, R.id.iv_memeber, "field 'ivMemeber'");
    view = finder.findRequiredView(source, R.id.member_scroll, "field 'memberScroll'");
    target.memberScroll = finder.castView(view, R.id.member_scroll, "field 'memberScroll'");
  }

  /**
   * Mirrors inject field by field. Any field added to inject needs a matching line here.
   */
  public void reset(T target) {
    target.driverImage = null;
    target.infoMemberGrade = null;
    target.tvMemberTime = null;
    target.btnMemeberPermission = null;
    target.lvMember = null;
    target.btnBack = null;
    target.tvTitle = null;
    target.ivMemeber = null;
    target.memberScroll = null;
  }
}
