/*
 * Expandable list that measures to its full content height and swallows move events, so all rows
 * are laid out at once and the list never scrolls itself.
 */
package com.bririrex.app.ui.widget.expandlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

public class NoScrollExpandListView extends ExpandableListView {

	public NoScrollExpandListView(Context context) {
		super(context);
	}

	public NoScrollExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    /**
	     * 重写onMeasure，左移高度的math.mode_mask，使其成为测量参数中最大的孩子都具有无限可能的高度
	     * 否则你会看到一些项目而不是全部的项目。
	     */
	    int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
	    // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec beside its mode
	    // bits, and with AT_MOST the list stops at its content height.
	    super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    // 禁止对此视图中的触摸移动事件。
	    if (ev.getAction() == MotionEvent.ACTION_MOVE) {
	        return true;
	    }
	    return super.dispatchTouchEvent(ev);
	}
	
}
