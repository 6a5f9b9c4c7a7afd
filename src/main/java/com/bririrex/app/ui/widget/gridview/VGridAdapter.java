/*
 * Base adapter for VGridView's drag-to-reorder mode. getView records which position each returned
 * cell shows, and the drag methods use that map to hit-test touches, swap items and shake or hide
 * cells. VGridView calls startDrag on a long press, findViewAt and swapViews while the finger
 * moves, and endDrag after release. In between, isMoveing holds back notifyDataSetChanged so a
 * refresh cannot rebind cells mid-animation. Subclasses supply the two-argument getView and
 * reorder their data in onItemSwap.
 */
package com.bririrex.app.ui.widget.gridview;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.Map;

public abstract class VGridAdapter extends BaseAdapter {
    /**
     * 动画时间
     */
	public static final int ANIMATION_TIME = 200;
	/**
	 * Scratch buffer that findViewAt reuses for each cell's window position.
	 */
	private int[] location = new int[2];
    /**
     * 是否在排序状态
     */
	private boolean isMoveing = false;
	/**
	 * Maps each cell view to the position it last showed; a recycled view is overwritten with its
	 * new position, so lookups follow the latest bind.
	 */
	private HashMap<View, Integer> viewMap = new HashMap<View, Integer>();

	/**
	 * 交换2项布局位置
	 */
	final void swapViews(final View dragView, final View dropView) {
		if (!viewMap.containsKey(dragView) || !viewMap.containsKey(dropView)) {
			return;
		}

		// Positions are read before onItemSwap reorders the data, so the getView calls below
		// rebind each cell to the item now at its position.
		final int dragPosition = viewMap.get(dragView);
		final int dropPosition = viewMap.get(dropView);

		// 在这里重新排序的列表。
		onItemSwap(dragPosition, dragView, dropPosition, dropView);

		// 这将导致dropView和dragView重新加载
		getView(dropPosition, dropView, null);

		final int[] dragLocation = new int[2];
		final int[] dropLocation = new int[2];

		dragView.getLocationInWindow(dragLocation);
		dropView.getLocationInWindow(dropLocation);

		// Slides dragView onto dropView's spot; for example, a drag cell at (100, 200) and a drop
		// cell at (300, 200) give a shift of (200, 0), which fill-after holds until the end
		// callback.
		TranslateAnimation animation = new TranslateAnimation(0, dropLocation[0] - dragLocation[0], 0, dropLocation[1] - dragLocation[1]);

		animation.setDuration(ANIMATION_TIME);
		animation.setFillEnabled(true);

		animation.setFillAfter(true);
		dragView.startAnimation(animation);

		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {}

			@Override
			public void onAnimationRepeat(Animation arg0) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 移除动画，然后用新的view调用getView()，再加上动画的时间。
				dragView.setAlpha(0);
				// dragView becomes the hidden cell and dropView, hidden until now, reappears
				// showing its new item.
				dropView.setAlpha(1);
				// 这将导致dragView被重新加载（模拟新的交换位置）
				getView(dragPosition, dragView, null);

				// 删除dropView动画，用摇晃的动画代替
				dropView.clearAnimation();
				dropView.startAnimation(createShakeAnimation());
			}
		});
	}

	final void hideView(View v) {
		v.setAlpha(0);
	}

	final void showView(View v) {
		v.setAlpha(1);
	}

	@Override
	public void notifyDataSetChanged() {
		// 排序过程中不刷新
		if (!isMoveing)
			super.notifyDataSetChanged();
	}

	/**
	 * 开始拖动排序
	 */
	final void startDrag(View v) {
		isMoveing = true;
		onDragStart();
		for (Map.Entry<View, Integer> curEntry : viewMap.entrySet()) {
			if (isAllowMove(curEntry.getValue())) {
				curEntry.getKey().clearAnimation();
				curEntry.getKey().startAnimation(createShakeAnimation());
			}
		}
		// The long-pressed cell is hidden because the floating popup shows its image instead.
		hideView(v);
	}

	/**
	 * 结束拖动排序
	 */
	final void endDrag(final View v) {
		for (View curV : viewMap.keySet()) {
			curV.clearAnimation();
			curV.setAlpha(1);
		}
		showView(v);
		isMoveing = false;
		// isMoveing is cleared first so that this refresh goes through.
		notifyDataSetChanged();
		onDragFinish();
	}

	final Animation createShakeAnimation() {
		RotateAnimation anim ;
		anim=new RotateAnimation(-1.5f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setRepeatMode(Animation.REVERSE);
		// Swings between -1.5 and 1.5 degrees about the centre, 70 ms each way, with no end, so
		// only clearAnimation stops it.
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(70);

		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		
		return anim;
	}

	/**
	 * 查找指定x-y位置下的view，根据序号是否允许移动来过滤。
	 */
	final View findViewAt(final int x, final int y) {
		for (View curV : viewMap.keySet()) {
			curV.getLocationInWindow(location);
			// 简单的碰撞检测
			if (x > location[0] && x < (location[0] + curV.getWidth())
					&& y > location[1] && y < (location[1] + curV.getHeight())) {
				// Edges are excluded by the strict checks, and a touch on a non-movable cell
				// yields null.
				if (isAllowMove(viewMap.get(curV))) {
					// 发现
					return curV;
				} else {
					// 位置是在一个不允许移动的项上，因此返回null
					return null;
				}
			}
		}
		return null;
	}

	public void onDragStart() {}

	public void onDragFinish() {}

	/**
	 * 设置是否 允许移动
	 */
	public boolean isAllowMove(int position) {
		return true;
	};

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View child = this.getView(position, convertView);
		viewMap.put(child, position);
		return child;
	}
	
	public abstract View getView(int position, View convertView);
	
	/**
	 * 当2个项交换位置时调用。<br>
	 * 在实现这方面，你应该重新排序的数据<br>
	 * 在adapter中来反映两个项在这个方法诶调用后被交换
	 */
	public abstract void onItemSwap(int dragPosition, View dragView, int dropPosition, View dropView);

	
}
