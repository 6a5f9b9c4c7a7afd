/*
 * Keeps a root view's horizontal margins in step with whether DisplayUtils reports a folding
 * screen. The margins are recomputed after every setContentView and on every configuration change.
 * Subclasses can set marginView to have side and bottom margins applied as well.
 */
package com.bririrex.app.ui.activity;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.ui.util.DisplayUtils;

public class FoldingScreenSecondaryBaseActivity extends AbsActionbarActivity{

    protected TextView marginView;
    @Override
    public void setContentView(int layoutResID) {
        // Margins are adjusted right after inflation because adjustMargins looks up the inflated
        // root. A marginView assigned after this call returns is first adjusted at the next
        // configuration change.
        super.setContentView(layoutResID);
        adjustMargins();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        adjustMargins();
    }

    /**
     * 调整水平方向的Margin <br/>
     * 注意 根布局需有R.id.activity_bg属性
     */
    protected void adjustMargins() {
        if (DisplayUtils.isFoldingScreen(this)) {
            int width = DisplayUtils.getDisplaySize(getContext()).widthPixels;
            View view = findViewById(R.id.activity_bg);
            // Only FrameLayout and LinearLayout parameters are handled; a root inside any other
            // parent keeps its margins unchanged.
            if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                // The width is split into eight columns separated by nine 12dp gutters, and each
                // side margin is one column plus two gutters. For example, with a width of 1080 px
                // and 12dp at 36 px, item = (1080 - 324) / 8 = 94 after integer truncation, so
                // each margin is 94 + 72 = 166 px.
                int item = (width - 9 * DisplayUtils.dip2px(getContext(), 12f)) / 8;
                layoutParams.leftMargin = item + 2 * DisplayUtils.dip2px(getContext(), 12f);
                layoutParams.rightMargin = item + 2 * DisplayUtils.dip2px(getContext(), 12f);
                view.setLayoutParams(layoutParams);
            } else if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();

                int item = (width - 9 * DisplayUtils.dip2px(getContext(), 12f)) / 8;
                layoutParams.leftMargin = item + 2 * DisplayUtils.dip2px(getContext(), 12f);
                layoutParams.rightMargin = item + 2 * DisplayUtils.dip2px(getContext(), 12f);
                view.setLayoutParams(layoutParams);
            }
            if (marginView != null) {
                setMargins(marginView, DisplayUtils.dip2px(this, 7.5f), 0, DisplayUtils.dip2px(this, 7.5f), DisplayUtils.dip2px(this, 24f));
            }
        } else {
            // On other screens the root gets a fixed 12dp margin on each side, and marginView
            // keeps only its bottom margin.
            View view = findViewById(R.id.activity_bg);
            if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                layoutParams.leftMargin = DisplayUtils.dip2px(getContext(), 12f);
                layoutParams.rightMargin = DisplayUtils.dip2px(getContext(), 12f);
                view.setLayoutParams(layoutParams);
            } else if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.leftMargin = DisplayUtils.dip2px(getContext(), 12f);
                layoutParams.rightMargin = DisplayUtils.dip2px(getContext(), 12f);
                view.setLayoutParams(layoutParams);
            }
            if (marginView != null) {
                setMargins(marginView, 0, 0, 0, DisplayUtils.dip2px(this, 24f));
            }
        }
    }
    public void setMargins(View v, int l, int t, int r, int b) {
        // Margins apply only when the view's params support them; otherwise the call does nothing.
        // requestLayout is needed because editing the params object in place does not start a new
        // layout pass.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
}
