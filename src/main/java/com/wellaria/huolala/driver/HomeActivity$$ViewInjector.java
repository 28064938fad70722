/*
 * Binds the views in HomeActivity's layout to the activity's fields and wires the three tab
 * buttons to its click handlers. inject runs once the layout is set. It looks each view up by id,
 * casts it to the field's type and, for the three radio buttons, attaches a listener that calls
 * the matching method. reset clears the same six fields.
 */
package com.wellaria.huolala.driver;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class HomeActivity$$ViewInjector<T extends HomeActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted description in its message when the id is not in
        // the layout, so every view listed here must exist in it.
        View view = (View) finder.findRequiredView(source, R.id.flMain, "field 'flMain'");
        target.flMain = (FrameLayout) finder.castView(view, R.id.flMain, "field 'flMain'");
        view = (View) finder.findRequiredView(source, R.id.rgMain, "field 'rgMain'");
        target.rgMain = (RadioGroup) finder.castView(view, R.id.rgMain, "field 'rgMain'");
        view = (View) finder.findRequiredView(source, R.id.radioRequest, "field 'radioRequest' and method 'onRadioRequestClicked'");
        target.radioRequest = (RadioButton) finder.castView(view, R.id.radioRequest, "field 'radioRequest'");
        // The debouncing listener drops a click that arrives while an earlier one is still being
        // handled, so a fast double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRadioRequestClicked();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.radioHistory, "field 'radioHistory' and method 'onRadioHistoryClicked'");
        target.radioHistory = (RadioButton) finder.castView(view, R.id.radioHistory, "field 'radioHistory'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRadioHistoryClicked();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.radioPersonal, "field 'radioPersonal' and method 'onRadioPersonalClicked'");
        target.radioPersonal = (RadioButton) finder.castView(view, R.id.radioPersonal, "field 'radioPersonal'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRadioPersonalClicked();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.note_update, "field 'note_update'");
        target.note_update = (ImageView) finder.castView(view, R.id.note_update, "field 'note_update'");
    }

    @Override
    public void reset(T target) {
        // Nulls all six fields that inject filled, so the activity no longer holds the views once
        // reset is called.
        target.flMain = null;
        target.rgMain = null;
        target.radioRequest = null;
        target.radioHistory = null;
        target.radioPersonal = null;
        target.note_update = null;
    }
}
