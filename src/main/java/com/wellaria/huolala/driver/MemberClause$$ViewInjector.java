/*
 * ButterKnife binding for MemberClause. inject looks up the web view, back button and title view
 * by id and assigns them to the activity's package-visible fields; findRequiredView fails if any
 * id is missing. reset clears the same three fields.
 */
package com.wellaria.huolala.driver;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MemberClause$$ViewInjector<T extends com.wellaria.huolala.driver.MemberClause>  implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wv_member_clause, "field 'wvMemberClause'");
    target.wvMemberClause = finder.castView(view, R.id.wv_member_clause, "field 'wvMemberClause'");
    view = finder.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btnBack, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
  }

  @Override public void reset(T target) {
    target.wvMemberClause = null;
    target.btnBack = null;
    target.tvTitle = null;
  }

}
