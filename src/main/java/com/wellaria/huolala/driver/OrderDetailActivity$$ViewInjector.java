/*
 * Connects an OrderDetailActivity's view fields and click handlers to its inflated layout through
 * ButterKnife's Finder. inject looks up each required view by id, casts it to the field's declared
 * type and stores it on the target. It also attaches debounced click listeners so the positive and
 * back buttons call the activity's handler methods. reset later clears the same fields so the
 * target no longer points at the old views; the listeners stay on the views.
 */
package com.wellaria.huolala.driver;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class OrderDetailActivity$$ViewInjector<T extends OrderDetailActivity> implements ButterKnife.Injector<T> {
    /**
     * Must run after the activity's content view is set, because findRequiredView searches source
     * for each id and fails with the quoted description if one is missing; the description strings
     * only feed that error message. view is a scratch variable reused for every lookup.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tvCategory, "field 'tvCategory'");
        target.tvCategory = finder.castView(view, R.id.tvCategory, "field 'tvCategory'");
        view = finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
        target.tvDate = finder.castView(view, R.id.tvDate, "field 'tvDate'");
        view = finder.findRequiredView(source, R.id.tvPricePaidByClientLabel, "field 'tvPricePaidByClientLabel'");
        target.tvPricePaidByClientLabel = finder.castView(view, R.id.tvPricePaidByClientLabel, "field 'tvPricePaidByClientLabel'");
        view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
        target.tvTime = finder.castView(view, R.id.tvTime, "field 'tvTime'");
        view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.llWayStation, "field 'llWayStation'");
        target.llWayStation = finder.castView(view, R.id.llWayStation, "field 'llWayStation'");
        view = finder.findRequiredView(source, R.id.imgvFleetClient, "field 'imgvFleetClient'");
        target.imgvFleetClient = finder.castView(view, R.id.imgvFleetClient, "field 'imgvFleetClient'");
        view = finder.findRequiredView(source, R.id.tvRemark, "field 'tvRemark'");
        target.tvRemark = finder.castView(view, R.id.tvRemark, "field 'tvRemark'");
        view = finder.findRequiredView(source, R.id.tvFleetClient, "field 'tvFleetClient'");
        target.tvFleetClient = finder.castView(view, R.id.tvFleetClient, "field 'tvFleetClient'");
        // btnPositive gets both a field and a click handler, so its description names both; the
        // listener goes on the same view that was just cast into the field.
        view = finder.findRequiredView(source, R.id.btnPositive, "field 'btnPositive' and method 'onBtnPositiveClickedBasedOnStatus'");
        target.btnPositive = finder.castView(view, R.id.btnPositive, "field 'btnPositive'");
        // Taps go through doClick, which the debouncing base class skips while an earlier tap is
        // still pending, so a fast double tap reaches the status handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onBtnPositiveClickedBasedOnStatus();
            }
        });
        view = finder.findRequiredView(source, R.id.tvPricePaidByHuolala, "field 'tvPricePaidByHuolala'");
        target.tvPricePaidByHuolala = finder.castView(view, R.id.tvPricePaidByHuolala, "field 'tvPricePaidByHuolala'");
        view = finder.findRequiredView(source, R.id.rlPricePaidByHuolala, "field 'rlPricePaidByHuolala'");
        target.rlPricePaidByHuolala = finder.castView(view, R.id.rlPricePaidByHuolala, "field 'rlPricePaidByHuolala'");
        view = finder.findRequiredView(source, R.id.tvPricePaidByClient, "field 'tvPricePaidByClient'");
        target.tvPricePaidByClient = finder.castView(view, R.id.tvPricePaidByClient, "field 'tvPricePaidByClient'");
        view = finder.findRequiredView(source, R.id.rlMain, "field 'rlMain'");
        target.rlMain = finder.castView(view, R.id.rlMain, "field 'rlMain'");
        // btnBack has no field on the activity; it is looked up only to attach the back handler,
        // so reset has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.btnBack, "method 'onBtnBackClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onBtnBackClicked();
            }
        });
    }

    /**
     * Nulls the fields that inject assigned, in the same order; it does not detach click listeners
     * or touch the views themselves.
     */
    @Override public void reset(T target) {
        target.tvCategory = null;
        target.tvDate = null;
        target.tvPricePaidByClientLabel = null;
        target.tvTime = null;
        target.tvTitle = null;
        target.llWayStation = null;
        target.imgvFleetClient = null;
        target.tvRemark = null;
        target.tvFleetClient = null;
        target.btnPositive = null;
        target.tvPricePaidByHuolala = null;
        target.rlPricePaidByHuolala = null;
        target.tvPricePaidByClient = null;
        target.rlMain = null;
    }
}
