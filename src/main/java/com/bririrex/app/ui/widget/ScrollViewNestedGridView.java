/*
 * A GridView that measures all its rows at full height, so it does not scroll by itself inside a
 * parent ScrollView.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 用于在ScrollView中嵌套GridView能完全显示的情况
 *
 */
public class ScrollViewNestedGridView extends GridView {
    public ScrollViewNestedGridView(Context context) {
        super(context);
    }

    public ScrollViewNestedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewNestedGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec's 30-bit size field can hold,
        // and AT_MOST lets the grid grow to fit every row.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
