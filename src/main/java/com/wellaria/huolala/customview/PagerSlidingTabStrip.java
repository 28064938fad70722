/*
 * Keeps a row of tab TextViews in sync with a ViewPager. setViewPager builds one clickable tab per
 * page and registers a page listener. Scroll callbacks store the position and fraction that onDraw
 * uses to slide the indicator between two tabs. Page selection restyles the tabs and scrolls the
 * selected one towards the centre. Text size and colours live in fields, and updateTabStyles
 * applies them to every tab whenever one of them or the selection changes.
 */
package com.wellaria.huolala.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip for a ViewPager: one equally wide tab TextView per page, titled by the adapter's
 * getPageTitle, and an indicator line under the current tab that follows the pager's scrolling.
 * Tapping a tab selects its page. setViewPager must come after the pager has its adapter.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int DEFAULT_TEXT_COLOR = 0xFF666666;

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private int currentPosition;
    /**
     * Fraction from 0 to 1 of the way from currentPosition to the next page, as reported by
     * onPageScrolled.
     */
    private float currentOffset;
    private int indicatorHeight;
    private int selectedTextColor = 0xFF000000;
    private float textSizeSp = 14;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fill viewport stretches the container to at least the strip's width, so the weighted
        // zero-width tabs split it evenly. willNotDraw false is needed for onDraw to paint the
        // indicator.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Defaults to 2dp, truncated to whole pixels: density 2.625 gives 5 px.
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
        indicatorPaint.setColor(0xFF000000);
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    public void setIndicatorColorResource(int colorRes) {
        indicatorPaint.setColor(getResources().getColor(colorRes));
        invalidate();
    }

    public void setSelectedTextColorResource(int colorRes) {
        selectedTextColor = getResources().getColor(colorRes);
        updateTabStyles();
    }

    /** Tab text size in sp. */
    public void setTextSize(int textSizeSp) {
        this.textSizeSp = textSizeSp;
        updateTabStyles();
    }

    public void setViewPager(ViewPager pager) {
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null)
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        this.pager = pager;
        // Tabs from an earlier call are dropped, and tab i is built for page i from the adapter's
        // count at this moment.
        tabsContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title != null ? title : "");
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                // With no tabs there is nothing to scroll to. Otherwise the index is clamped in
                // case the pager reports a page past the last tab.
                if (tabsContainer.getChildCount() == 0) return;
                updateTabStyles();
                View tab = tabsContainer.getChildAt(Math.min(position, tabsContainer.getChildCount() - 1));
                // Centres the tab: a tab at left 300, 100 wide, in a 400-wide strip gives scroll x
                // 300 - 150 = 150.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
        // Starts the indicator on the pager's current page, with no partial offset.
        currentPosition = pager.getCurrentItem();
        currentOffset = 0;
        updateTabStyles();
        invalidate();
    }

    private void updateTabStyles() {
        // With no pager yet, -1 matches no tab, so every tab gets the default colour.
        int selected = pager != null ? pager.getCurrentItem() : -1;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            tab.setTextColor(i == selected ? selectedTextColor : DEFAULT_TEXT_COLOR);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // Skips drawing when the stored position has no tab, for example before any tab exists.
        if (count == 0 || currentPosition >= count) return;
        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft(), right = tab.getRight();
        // Moves both edges towards the next tab: position 1 with offset 0.25, tab 1 at 100..200
        // and tab 2 at 200..300, gives an indicator from 125 to 225.
        if (currentOffset > 0f && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left += currentOffset * (next.getLeft() - left);
            right += currentOffset * (next.getRight() - right);
        }
        int height = getHeight();
        // The bar fills the bottom indicatorHeight pixels of the strip between the two computed
        // edges.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }
}
