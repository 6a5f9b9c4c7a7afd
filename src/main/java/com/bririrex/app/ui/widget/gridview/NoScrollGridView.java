/*
 * Grid that asks for its full content height and drops move gestures, so every cell is laid out
 * and the grid never scrolls by itself.
 */
package com.bririrex.app.ui.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    /**
	     * 重写onMeasure，左移高度的math.mode_mask，使其成为测量参数中最大的孩子都具有无限可能的高度
	     * 否则你会看到一些项目而不是全部的项目。
	     */
	    int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
	            View.MeasureSpec.AT_MOST);
	    super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    // 禁止对此视图中的触摸移动事件。
	    if (ev.getAction() == MotionEvent.ACTION_MOVE) {
	        // Consuming ACTION_MOVE keeps it from both the grid and its cells, while down and up
	        // still pass through, so taps on cells keep working.
	        return true;
	    }
	    return super.dispatchTouchEvent(ev);
	}
	
}
