/*
 * Grid with a long-press drag mode that reorders cells through a VGridAdapter. A long press
 * snapshots the cell into a floating popup and starts the drag. onTouch then follows raw screen
 * coordinates, swaps cells as the finger enters a movable one and moves the popup. After release
 * it ends the drag with a short delay. isMoveing, moveView and popView are shared by these steps
 * and hold drag state from the long press until that delayed end.
 */
package com.bririrex.app.ui.widget.gridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.bririrex.app.sdk.widget.WeakHandler;

import java.lang.reflect.Field;

public class VGridView extends GridView implements View.OnTouchListener, AdapterView.OnItemLongClickListener {
	/**
	 * Popup offsets in pixels from the touch point: 160 to the left and 50 above.
	 */
	private static int popOffsetX = -160;
	private static int popOffsetY = -50;
	private boolean isMoveing = false;
	int[] touchPosition = new int[2];
	private AdapterView.OnItemLongClickListener userLongListener;
	private View.OnTouchListener userTouchListener;
	private PopupWindow popView;
	private View moveView;
	private VGridAdapter vAdapter;
	//是否打开拖动序号模式
	private boolean moveEnable = false;
	
	private WeakHandler<VGridView> uiHandler = new WeakHandler<VGridView>(this) {
	};

	public VGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Its own listeners are set through super, while the override below only stores a caller's
		// long-click listener, which onItemLongClick then forwards to.
		super.setOnTouchListener(this);
		super.setOnItemLongClickListener(this);
	}

	@Override
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		userLongListener = listener;
	}

	/**
	 * Only this overload sets vAdapter, which the drag code dereferences, so it must be used
	 * before move mode is turned on.
	 */
	public void setAdapter(VGridAdapter vAdapter, boolean enableMoveMode) {
		this.setAdapter(vAdapter);
		this.vAdapter = vAdapter;
		moveEnable = enableMoveMode;
	}

	public void enableMoveMode(boolean isEnable) {
		moveEnable = isEnable;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// capture the user's touch coords
		touchPosition[0] = (int) event.getRawX();
		touchPosition[1] = (int) event.getRawY();
		
		if (isMoveing) {
			// Ending waits ANIMATION_TIME + 10 ms so that a swap animation still running can
			// finish before endDrag clears every animation.
			if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
				//释放事件是给予机会刷新，以摇晃的动画
				uiHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						isMoveing = false;
						vAdapter.endDrag(moveView);
						popView.dismiss();
					}
				}, VGridAdapter.ANIMATION_TIME + 10);

			} else if (MotionEvent.ACTION_MOVE == event.getAction()) {

				View dropTarget = vAdapter.findViewAt(touchPosition[0], touchPosition[1]);
				// swapViews gets the target first, so the target cell slides to the hidden drag
				// cell's spot and then becomes the hidden cell the finger now holds.
				if (dropTarget != null && !moveView.equals(dropTarget)) {
					// 交换跌落目标和拖动目标。
					vAdapter.swapViews(dropTarget, moveView);

					// 现在把拖动目标赋给drop目标
					moveView = dropTarget;
				}

				// 将popupwindow调整为触摸位置的偏移量
				popView.update(touchPosition[0] + popOffsetX, touchPosition[1] + popOffsetY, -1, -1);
			}	
		}
		// Returning false lets GridView's own handling, including long-press detection, still run.
		return false;
	}

	public boolean isMoveing() {
		return isMoveing;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isMoveing) {
			// While dragging, events are consumed so the grid neither scrolls nor clicks.
			return isMoveing;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (moveEnable && !isMoveing && vAdapter.isAllowMove(position)) {
			isMoveing = true;
			moveView = view;
			// 获取视图的位图，创建pop窗口，然后将其与原始图片进行交换。
			createPopView(moveView);
			// 开始触发拖动
			vAdapter.startDrag(moveView);
		}
		
		if (userLongListener != null) {
			userLongListener.onItemLongClick(parent, view, position, id);
		}
		// The long press is always consumed, so no item click follows it.
		return true;
		
	}

	private void createPopView(View v) {
		v.setDrawingCacheEnabled(true);

		//popview尺寸缩放大小
		int w = (getGridViewWidth() + v.getWidth()) / 2;
		// Width averages column width and cell width (200 and 180 give 190), and height averages
		// the same column width with the cell height (200 and 240 give 220).
		int h = (getGridViewWidth() + v.getHeight()) / 2;

		
		// The snapshot is copied before the drawing cache is destroyed.
		Bitmap snapshot = Bitmap.createBitmap(v.getDrawingCache(true));
		v.destroyDrawingCache();
		v.setDrawingCacheEnabled(false);
		
		ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams(w, h);
		ImageView dragImage = new ImageView(getContext());
		dragImage.setLayoutParams(imageParams);
		dragImage.setImageBitmap(Bitmap.createBitmap(snapshot));
		dragImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		popView = new PopupWindow(dragImage, w, h);
		popView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popView.setFocusable(false);
		// The popup is neither focusable nor touchable, so touches keep reaching the grid.
		popView.setTouchable(false);
		popView.setOutsideTouchable(false);
		// 将popupwindow调整为触摸位置的偏移量
		popView.showAtLocation(VGridView.this, Gravity.NO_GRAVITY, touchPosition[0] + popOffsetX, touchPosition[1] + popOffsetY);
		popView.update();
	}
	
	 private int getGridViewWidth() {
	        int androidVersion = Build.VERSION.SDK_INT;
	        // From API 16 getColumnWidth is public; on earlier versions the private mColumnWidth
	        // field is read by reflection, and a failure surfaces as a RuntimeException.
	        if (androidVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
	            return getColumnWidth();
	        }
	        Class clazz = GridView.class;
	        try {
	            Field mColumnWidth = clazz.getDeclaredField("mColumnWidth");
	            mColumnWidth.setAccessible(true);
	            int columnWidth =(Integer)mColumnWidth.get(this);
	            mColumnWidth.setAccessible(false);
	            return columnWidth;
	        } catch (NoSuchFieldException e) {
	            throw new RuntimeException(e);
	        } catch (IllegalAccessException e) {
	            throw new RuntimeException(e);
	        }
	    }

}
