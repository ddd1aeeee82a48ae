/*
 * Builds one TextView tab per adapter page inside a single LinearLayout child and keeps it in step
 * with a ViewPager. A PageListener registered in setViewPager feeds swipe progress to the strip.
 * The strip draws an indicator interpolated between the current and next tab, and this view
 * scrolls so the moving tab stays near the left edge. Tab taps set the pager's current item, and
 * that change comes back through the same listener.
 */
package com.milevel.camu.mycamuapp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Tab strip for a ViewPager: one tab per page titled with the adapter's page title, an indicator
 * line under the selected tab that follows the pager while it is swiped, and a tap on a tab opens
 * its page. The strip scrolls sideways when the tabs are wider than the view.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the indicator colour for the tab at a position.
     */
    public interface TabColorizer {
        /**
         * Called on each draw with the selected tab's position, and with the next one during a
         * swipe, so colours can differ per page.
         */
        int getIndicatorColor(int position);
    }

    private static final int TAB_PADDING_DP = 16;
    private static final int TAB_TEXT_SIZE_SP = 12;
    private static final int TITLE_OFFSET_DP = 24;

    private final TabStrip tabStrip;
    private final int titleOffset;
    private boolean distributeEvenly;
    private ViewPager viewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to the view's width when the tabs are narrower, which
        // gives the evenly distributed weights a width to share.
        setFillViewport(true);
        titleOffset = dp(TITLE_OFFSET_DP);
        tabStrip = new TabStrip(context);
        // The strip is the scroll view's only child, and every lookup of a tab by position goes
        // through it.
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * With true every tab gets the same share of the width; otherwise each tab is as wide as its
     * title. Call before setViewPager.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setTabColorizer(tabColorizer);
    }

    /**
     * Builds the tabs from the pager's adapter and follows the pager's page changes from now on.
     */
    public void setViewPager(ViewPager viewPager) {
        // Old tabs are cleared first, so a second call rebuilds the tabs instead of appending to
        // them; passing null just empties the strip.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new PageListener());
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter leaves the strip empty.
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = createTabView(getContext());
            tab.setText(adapter.getPageTitle(i));
            if (distributeEvenly) {
                // Width 0 with weight 1 splits the strip's width equally: three tabs on a 360 px
                // strip get 120 px each.
                tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            } else {
                tabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
        }
        int current = viewPager.getCurrentItem();
        // Puts the indicator under the current page before any scroll event arrives.
        tabStrip.onPageMoved(current, 0f);
        markSelected(current);
    }

    private TextView createTabView(Context context) {
        TextView tab = new TextView(context);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
        tab.setTypeface(Typeface.DEFAULT_BOLD);
        tab.setAllCaps(true);
        int padding = dp(TAB_PADDING_DP);
        tab.setPadding(padding, padding, padding, padding);
        TypedValue background = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, background, true)) {
            tab.setBackgroundResource(background.resourceId);
        }
        return tab;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            // Brings the current tab into view on attach; building the tabs alone does not scroll.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int position, int positionOffset) {
        View tab = tabStrip.getChildAt(position);
        if (tab == null) {
            return;
        }
        // positionOffset is in pixels here; PageListener passes swipe progress times the tab's
        // width.
        int target = tab.getLeft() + positionOffset;
        // Only the first tab at rest scrolls to 0 with no margin; every other target has
        // titleOffset subtracted, and HorizontalScrollView's scrollTo clamps a negative result.
        if (position > 0 || positionOffset > 0) {
            // Keeps part of the previous tab in view.
            target -= titleOffset;
        }
        scrollTo(target, 0);
    }

    private void markSelected(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
    }

    private int dp(int value) {
        // Adds 0.5 before truncating in order to round: 16 dp at density 1.33 is 21.28, giving 21
        // px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        /**
         * Tracks the pager's scroll state so that onPageSelected moves the indicator itself only
         * when no scroll is running.
         */
        private int scrollState = ViewPager.SCROLL_STATE_IDLE;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (position < 0 || position >= tabStrip.getChildCount()) {
                return;
            }
            tabStrip.onPageMoved(position, positionOffset);
            View tab = tabStrip.getChildAt(position);
            // An offset of 0.5 on a 200 px tab scrolls 100 px past the tab's left edge, so the
            // strip glides with the swipe.
            scrollToTab(position, tab != null ? (int) (positionOffset * tab.getWidth()) : 0);
        }

        @Override
        public void onPageSelected(int position) {
            // While the user drags, onPageScrolled already moves the indicator.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onPageMoved(position, 0f);
                scrollToTab(position, 0);
            }
            markSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }
    }

    /**
     * The row of tabs; draws a thin bottom border and the indicator under the selected tab.
     */
    private static class TabStrip extends LinearLayout {
        private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;
        private static final int BORDER_COLOR = 0x26000000;

        private final Paint indicatorPaint = new Paint();
        private final Paint borderPaint = new Paint();
        private final int indicatorThickness;
        private final int borderThickness;
        private int selectedPosition;
        private float selectionOffset;
        private TabColorizer tabColorizer;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default when it has no background; this turns drawing
            // back on for the border and the indicator.
            setWillNotDraw(false);
            float density = getResources().getDisplayMetrics().density;
            indicatorThickness = (int) (3 * density + 0.5f);
            // Never thinner than 1 px, whatever the density.
            borderThickness = Math.max(1, (int) (density + 0.5f));
            borderPaint.setColor(BORDER_COLOR);
        }

        void setTabColorizer(TabColorizer tabColorizer) {
            this.tabColorizer = tabColorizer;
            invalidate();
        }

        void onPageMoved(int position, float offset) {
            // During a swipe, position is the left page and offset is its progress toward the next
            // page, from 0 to just under 1.
            selectedPosition = position;
            selectionOffset = offset;
            invalidate();
        }

        private int colorAt(int position) {
            return tabColorizer != null ? tabColorizer.getIndicatorColor(position) : DEFAULT_INDICATOR_COLOR;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int height = getHeight();
            canvas.drawRect(0, height - borderThickness, getWidth(), height, borderPaint);
            if (getChildCount() > 0 && selectedPosition < getChildCount()) {
                View selected = getChildAt(selectedPosition);
                int left = selected.getLeft();
                int right = selected.getRight();
                int color = colorAt(selectedPosition);
                // Past the last tab there is no next tab to move toward, so the indicator stays
                // where it is.
                if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
                    View next = getChildAt(selectedPosition + 1);
                    // Linear interpolation: halfway (0.5) between a tab at 0–100 and one at
                    // 100–250 gives 50–175.
                    left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
                    right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
                    // The next tab's colour is weighted by the offset, so the colour shifts from
                    // this tab's toward the next as the swipe advances.
                    color = blend(colorAt(selectedPosition + 1), color, selectionOffset);
                }
                indicatorPaint.setColor(color);
                canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);
            }
        }

        /**
         * ratio of color1 plus (1 - ratio) of color2.
         */
        private static int blend(int color1, int color2, float ratio) {
            float inverse = 1f - ratio;
            // Alpha is dropped because Color.rgb makes the result opaque; blending red into blue
            // at 0.25 gives (63, 0, 191).
            return Color.rgb(
                    (int) (Color.red(color1) * ratio + Color.red(color2) * inverse),
                    (int) (Color.green(color1) * ratio + Color.green(color2) * inverse),
                    (int) (Color.blue(color1) * ratio + Color.blue(color2) * inverse));
        }
    }
}
