package com.wellaria.huolala.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * Vertical group that keeps one RadioButton checked among all RadioButtons anywhere below it, so
 * the buttons can sit in row layouts (the platform RadioGroup only sees direct children). Buttons
 * must be in a row before the row is added here; the group takes over their checked-change
 * listeners. A button already checked when added becomes the checked one.
 */
public class RadioGroup extends LinearLayout {

    /** Told when the checked button changes; checkedId is the id of the newly checked button. */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioGroup group, int checkedId);
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    private int checkedId = View.NO_ID;
    private boolean updating;
    private OnCheckedChangeListener listener;

    private final CompoundButton.OnCheckedChangeListener buttonListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (updating || !isChecked) return;
            setChecked(button.getId());
        }
    };

    public RadioGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public RadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation") == null)
            setOrientation(VERTICAL);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        adopt(child);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (checkedId != View.NO_ID && child.findViewById(checkedId) != null) checkedId = View.NO_ID;
    }

    /** Hooks every RadioButton in the subtree of v and takes over a checked one. */
    private void adopt(View v) {
        if (v instanceof RadioButton) {
            RadioButton rb = (RadioButton) v;
            if (rb.getId() == View.NO_ID) rb.setId(View.generateViewId());
            rb.setOnCheckedChangeListener(buttonListener);
            if (rb.isChecked()) setChecked(rb.getId());
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) adopt(g.getChildAt(i));
        }
    }

    private void setChecked(int id) {
        if (id == checkedId) return;
        updating = true;
        uncheckOthers(this, id);
        updating = false;
        checkedId = id;
        if (listener != null) listener.onCheckedChanged(this, id);
    }

    private static void uncheckOthers(ViewGroup g, int keepId) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof RadioButton) {
                if (v.getId() != keepId) ((RadioButton) v).setChecked(false);
            } else if (v instanceof ViewGroup) {
                uncheckOthers((ViewGroup) v, keepId);
            }
        }
    }
}
