package com.bririrex.app.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * A strip of tabs, one per page of a ViewPager. Pages of an adapter that is an
 * {@link IconTabProvider} get icon tabs, others get their page title. A tap selects the page; the
 * selected tab is refreshed through {@link #refreshTabIcons(int)}, which subclasses style.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** An adapter that gives each page an icon, and another for the selected page. */
    public interface IconTabProvider {
        Drawable getPageIconRes(int position);

        Drawable getPageSelectedIconRes(int position);
    }

    protected LinearLayout tabsContainer;
    protected ViewPager pager;
    protected int tabCount;
    /** Icon tabs also show the page title under the icon. */
    protected boolean isIconShowText = true;
    protected int iconSize;
    protected float textSize;
    private int currentPosition;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                refreshTabIcons(position);
                View tab = tabsContainer.getChildAt(position);
                if (tab != null) {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }
        });
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            if (pager.getAdapter() instanceof IconTabProvider) {
                addIconTabView(i, ((IconTabProvider) pager.getAdapter()).getPageIconRes(i));
            } else {
                addTextTabView(i, pager.getAdapter().getPageTitle(i));
            }
        }
        currentPosition = pager.getCurrentItem();
        refreshTabIcons(currentPosition);
    }

    /** True for the middle tab of an odd number of tabs. */
    public boolean isCenterPosion(int position) {
        return tabCount % 2 == 1 && position == tabCount / 2;
    }

    protected void addIconTabView(int position, Drawable drawable) {
        ImageView icon = new ImageView(getContext());
        icon.setImageDrawable(drawable);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addTabView(position, icon);
    }

    private void addTextTabView(int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        addTabView(position, tab);
    }

    public void addTabView(final int position, View tab) {
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
    }

    /** Marks the tab at position as selected: icon tabs take the selected icon, text tabs turn bold. */
    protected void refreshTabIcons(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.setSelected(i == position);
            if (tab instanceof ImageView && pager.getAdapter() instanceof IconTabProvider) {
                IconTabProvider provider = (IconTabProvider) pager.getAdapter();
                ((ImageView) tab).setImageDrawable(i == position ? provider.getPageSelectedIconRes(i) : provider.getPageIconRes(i));
            } else if (tab instanceof TextView) {
                ((TextView) tab).setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
    }
}
