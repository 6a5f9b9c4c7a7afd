/*
 * Keeps a horizontal row of text tabs in step with a ViewPager's adapter and current page.
 * setupWithViewPager attaches an adapter observer and a page listener, then builds the tabs.
 * populateFromAdapter rebuilds them on data changes, reusing existing TextViews and trimming
 * extras. Taps and page changes both end in selectTab, which restyles the tabs and stores the
 * index in selected. onDraw reads selected to paint an accent-coloured bar under that tab.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs that follows a ViewPager: one tab per page titled by the adapter's page title; a
 * tap selects the page and the selected tab is drawn bold and underlined.
 */
public class TabLayout extends LinearLayout {

    /**
     * MODE_FIXED gives every tab an equal share of the width; MODE_SCROLLABLE sizes each tab to
     * its text (see newTabParams).
     */
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    private final List<Tab> tabs = new ArrayList<>();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int tabMode = MODE_FIXED;
    private ViewPager viewPager;
    private PagerAdapter adapter;
    /**
     * Index of the styled tab, -1 when none; selectTab ignores a request equal to it.
     */
    private int selected = -1;

    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateFromAdapter();
        }
    };

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A LinearLayout skips onDraw unless this is cleared, and the indicator is drawn there.
        setWillNotDraw(false);
        TypedValue value = new TypedValue();
        int color = 0xff007dff;
        // Keeps the fixed colour when the theme does not resolve colorAccent.
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)) {
            color = value.data;
        }
        indicatorPaint.setColor(color);
    }

    /** A tab of the row; {@link #view} is the view that shows it. */
    public static class Tab {
        public View view;
        private final int position;

        Tab(View view, int position) {
            this.view = view;
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }

    public void setTabMode(int mode) {
        tabMode = mode;
        for (Tab tab : tabs) {
            // Existing tabs get fresh params so the new mode applies to them too.
            tab.view.setLayoutParams(newTabParams());
        }
    }

    public void setupWithViewPager(ViewPager pager) {
        // Detaching the observer stops the previous adapter's changes from rebuilding this row.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(adapterObserver);
        }
        viewPager = pager;
        adapter = pager == null ? null : pager.getAdapter();
        if (adapter != null) {
            adapter.registerDataSetObserver(adapterObserver);
        }
        if (pager != null) {
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // A pager replaced by a later call keeps this listener, so the check stops it
                    // from moving the selection.
                    if (viewPager == pager) {
                        selectTab(position);
                    }
                }
            });
        }
        // Also runs for a null pager, which leaves no adapter and so empties the row.
        populateFromAdapter();
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    /** Titles are updated in place, so views (and their padding) survive an adapter change. */
    private void populateFromAdapter() {
        int count = adapter == null ? 0 : adapter.getCount();
        // Extra tabs are removed from the end, so the remaining ones keep their positions.
        while (tabs.size() > count) {
            removeView(tabs.remove(tabs.size() - 1).view);
        }
        for (int i = 0; i < count; i++) {
            TextView textView;
            if (i < tabs.size()) {
                textView = (TextView) tabs.get(i).view;
            } else {
                textView = new TextView(getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setSingleLine(true);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                // Captured per tab. A tap sets the pager's page and selects the tab at once,
                // without waiting for the page callback.
                final int position = i;
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewPager != null) {
                            viewPager.setCurrentItem(position);
                        }
                        selectTab(position);
                    }
                });
                addView(textView, newTabParams());
                tabs.add(new Tab(textView, i));
            }
            textView.setText(adapter.getPageTitle(i));
        }
        // Reset so selectTab restyles even when the current page is unchanged, since newly added
        // tabs start unstyled.
        selected = -1;
        selectTab(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    private LayoutParams newTabParams() {
        if (tabMode == MODE_FIXED) {
            return new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        }
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    private void selectTab(int position) {
        // Out-of-range positions are ignored, such as 0 on an empty row.
        if (position == selected || position < 0 || position >= tabs.size()) {
            return;
        }
        selected = position;
        for (int i = 0; i < tabs.size(); i++) {
            TextView textView = (TextView) tabs.get(i).view;
            textView.setSelected(i == position);
            textView.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
            textView.setAlpha(i == position ? 1f : 0.6f);
        }
        // Redraws the row so onDraw moves the indicator under the new tab.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Tab tab = getTabAt(selected);
        // Skipped when selected is -1 (getTabAt gives null) and before layout, when the tab has no
        // width yet.
        if (tab == null || tab.view.getWidth() == 0) {
            return;
        }
        // A bar 2 dp tall along the bottom edge, spanning the selected tab's left to right.
        float height = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRect(tab.view.getLeft(), getHeight() - height, tab.view.getRight(), getHeight(), indicatorPaint);
    }
}
