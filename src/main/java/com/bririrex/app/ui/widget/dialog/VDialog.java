/*
 * Provides a themed dialog whose content is either one of three preset layouts (no, one or two
 * buttons) or a caller-supplied view. Each shown dialog is registered in a shared static map under
 * its id, and the last one shown is kept in a static field, so static helpers can look dialogs up
 * and dismiss them by id, by context or all at once. The preset-layout setters work only after
 * setContentView(ENUM_DIALOG_VIEW) has chosen a layout. show(int) also arms a timer that dismisses
 * the dialog after the given number of seconds.
 */
package com.bririrex.app.ui.widget.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VTimer;
import com.bririrex.app.ui.activity.WebActivity;

import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 自定义Dialog
 * 
*/
public class VDialog extends AbsDialog {
	/**
	 * Shared registry of shown dialogs keyed by dialog id; a later dialog shown with the same id
	 * replaces the earlier entry.
	 */
	private static Map<String, VDialog> dlgList = new ConcurrentHashMap<String, VDialog>();
	private DismissTimer timer;
	/**
	 * Non-null only while the content came from a preset layout; the layout setters check it
	 * before touching the view.
	 */
	private ENUM_DIALOG_VIEW enumTypeView = null;
	private View viewDialog = null;
	protected String dialogId = "";
	/**
	 * Most recently shown dialog; cleared on dismiss and on detach from the window.
	 */
	private static VDialog lastDialog;
	/**
	 * When false, the back key is ignored because onBackPressed never reaches the superclass.
	 */
	public boolean isBackCancel=false;
	protected Context context;

	public VDialog(Context context, int theme, String id) {
		super(context, theme);
		this.context = context;
		dialogId = id;
	}

	public VDialog(Context context, String id) {
		super(context, R.style.widget_dialog_style);
		this.context = context;
		dialogId = id;
		// Background dim is 0.2 normally and 0.4 when WebActivity reports dark mode.
		float amount =0.2F;
		if (WebActivity.getDarkModeStatus(context)) {
			amount =0.4F;
		}
		getWindow().setDimAmount(amount);
	}

	/**
	 * 显示X关闭按钮
	 */
	public void setShowCloseBtn(boolean isShow) {
		if (enumTypeView == null || viewDialog == null) {
			new IllegalStateException("This dialog style can't use this method!").printStackTrace();
			return;
		}

		viewDialog.findViewById(R.id.dialog_close).setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置标题，显示标题区域
	 */
	public void setTitle(String title) {
		if (enumTypeView == null || viewDialog == null) {
			new IllegalStateException("This dialog style can't use this method!").printStackTrace();
			return;
		}

		TextView viewTitle = (TextView) viewDialog.findViewById(R.id.dialog_title);
		viewTitle.setText(title);
	}

	/**
	 * 设置标题，显示标题区域
	 */
	@Override
	public void setTitle(CharSequence title) {
		if (enumTypeView == null || viewDialog == null) {
			new IllegalStateException("This dialog style can't use this method!").printStackTrace();
			return;
		}

		TextView viewTitle = (TextView) viewDialog.findViewById(R.id.dialog_title);
		viewTitle.setText(title);
	}

	@Override
	public void setTitle(int resId) {
		if (enumTypeView == null || viewDialog == null) {
			new IllegalStateException("This dialog style can't use this method!").printStackTrace();
			return;
		}

		TextView viewTitle = (TextView) viewDialog.findViewById(R.id.dialog_title);
		viewTitle.setText(resId);
	}

	/**
	 * 设置文本
	 */
	public void setText(String strText) {
		if (enumTypeView == null || viewDialog == null) {
			new IllegalStateException("This dialog style can't use this method!").printStackTrace();
			return;
		}

		// Plain text and custom content share one slot, so showing the text area hides the custom
		// area; setContentWithEnumType does the reverse.
		viewDialog.findViewById(R.id.dialog_textview_scroll_area).setVisibility(View.VISIBLE);
		viewDialog.findViewById(R.id.dialog_content_area).setVisibility(View.GONE);

		TextView viewContent = (TextView) viewDialog.findViewById(R.id.dialog_text);
		viewContent.setText(strText);
	}

	/**
	 * 设置自定义布局
	 */
	public void setContentWithEnumType(View view) {
		if (enumTypeView == null || viewDialog == null) {
			new IllegalStateException("This dialog style can't use this method!").printStackTrace();
			return;
		}

		viewDialog.findViewById(R.id.dialog_content_area).setVisibility(View.VISIBLE);
		viewDialog.findViewById(R.id.dialog_textview_scroll_area).setVisibility(View.GONE);

		((RelativeLayout) viewDialog.findViewById(R.id.dialog_content_area)).removeAllViews();
		((RelativeLayout) viewDialog.findViewById(R.id.dialog_content_area)).addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * @param enumType 使用dialog样式
	 */
	public void setContentView(ENUM_DIALOG_VIEW enumType) {
		// Caps the dialog at 90% of the short side in width and 40% of the long side in height,
		// e.g. 1080x2340 gives 972x936, and a landscape 2340x1080 screen gives the same 972x936.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int mMaxWidth = (int) (dm.widthPixels * 0.9);
		int mMaxHeight = (int) (dm.heightPixels * 0.4);

		if (dm.widthPixels > dm.heightPixels) {
			mMaxWidth = (int) (dm.heightPixels * 0.9); //宽屏
			mMaxHeight = (int) (dm.widthPixels * 0.4);
		}

		viewDialog = getLayoutInflater().inflate(enumType.viewRes, null);
		// This goes through the override below, which resets enumTypeView to null, so the preset
		// type must be assigned after it.
		setContentView(viewDialog, new ViewGroup.LayoutParams(mMaxWidth, mMaxHeight));

		enumTypeView = enumType;

		if (viewDialog.findViewById(R.id.dialog_close) != null) {
			viewDialog.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		// Runs after enumTypeView is set because setSecondBtnListener does nothing while it is
		// null; this default only takes effect for TWO_BUTTON_VIEW and makes the second button
		// dismiss unless replaced.
		setSecondBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Same as the preset-layout setup above but with caller-given width and height instead of
	 * screen-derived ones.
	 */
	public void setContentView(ENUM_DIALOG_VIEW enumType, int width, int height) {
		viewDialog = getLayoutInflater().inflate(enumType.viewRes, null);
		setContentView(viewDialog, new ViewGroup.LayoutParams(width, height));

		enumTypeView = enumType;

		if (viewDialog.findViewById(R.id.dialog_close) != null) {
			viewDialog.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		setSecondBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * @param listener 第一个按键监听
	 */
	public void setFirstBtnListener(View.OnClickListener listener) {
		if (enumTypeView == null || viewDialog == null) {
			new IllegalStateException("This dialog style can't use this method!").printStackTrace();
			return;
		}

		// NO_BUTTON_VIEW reports misuse with a printed stack trace, while the other button setters
		// return silently for a layout without that button.
		switch (enumTypeView) {
			case NO_BUTTON_VIEW:
				new IllegalStateException("This dialog style can't use this method!").printStackTrace();
				return;
			case ONE_BUTTON_VIEW:
			case TWO_BUTTON_VIEW:
				viewDialog.findViewById(R.id.dialog_first_button).setOnClickListener(listener);
				break;
			default:
				return;
		}
	}

	/**
	 * @param listener 第二个按键监听
	 */
	public void setSecondBtnListener(View.OnClickListener listener) {
		if (enumTypeView == null || viewDialog == null) {
			return;
		}

		switch (enumTypeView) {
			case TWO_BUTTON_VIEW:
				viewDialog.findViewById(R.id.dialog_second_button).setOnClickListener(listener);
				break;
			default:
				return;
		}
	}

	/**
	 * @param text 第一个按键显示文字
	 */
	public void setFirstBtnText(String text) {
		if (enumTypeView == null || viewDialog == null) {
			return;
		}

		switch (enumTypeView) {
			case ONE_BUTTON_VIEW:
			case TWO_BUTTON_VIEW:
				((Button) (viewDialog.findViewById(R.id.dialog_first_button))).setText(text);
				break;
			default:
				return;
		}
	}

	/**
	 * @param text 第二个按键显示文字
	 */
	public void setSecondBtnText(String text) {
		if (enumTypeView == null || viewDialog == null) {
			return;
		}

		switch (enumTypeView) {
			case TWO_BUTTON_VIEW:
				((Button) (viewDialog.findViewById(R.id.dialog_second_button))).setText(text);
				break;
			default:
				return;
		}
	}

	/**
	 * 显示Dialog
	 * @param showTotalSec 显示时长[秒]
	 */
	public void show(int showTotalSec) {
		// Registers before showing so that getDialog and isDialogExist find this dialog by its id.
		lastDialog = this;
		dlgList.put(dialogId, this);
		
		// Any earlier countdown is cancelled first, so only the latest call's duration applies.
		destroyTimer();
		try {
			timer = new DismissTimer("dialog_show_timer");
			timer.schedule(showTotalSec);
		} catch (Exception exception) {
			destroyTimer();
			timer = new DismissTimer("dialog_show_timer");
			timer.schedule(showTotalSec);
		}
		
		setCanceledOnTouchOutside(false);
		super.show();
	}

	@Override
	public void show() {
		lastDialog = this; 
		dlgList.put(dialogId, this);
		
		setCanceledOnTouchOutside(false);
		super.show();
	}

	public static VDialog getDialog(String id) {
		return dlgList.get(id);
	}

	@Override
	public void dismiss() {
		VLog.d("VDialog","dialogId:"+this.dialogId+"  dimisss");
		lastDialog = null;
		destroyTimer();
		// Removes the map entry only when it still points to this instance, so dismissing a dialog
		// that another one with the same id has replaced leaves the newer entry in place.
		if (dlgList.get(dialogId) != null && dlgList.get(dialogId) == this) {
			dlgList.remove(dialogId);
		}
		super.dismiss();
	}
	/**
	 * Dismisses without touching the map; the static callers iterate the map themselves and remove
	 * or clear the entries.
	 */
	private void dimissInList(){
		lastDialog = null;
		destroyTimer();
		super.dismiss();
	}

	public synchronized static void dismissAll() {
		VLog.d("VDialog", "dismissAll HIDDialog.");
		// The last dialog goes through the full dismiss, which also removes its own map entry; the
		// ConcurrentHashMap iterator below tolerates that change.
		if(lastDialog != null){
			lastDialog.dismiss();
		}
		Iterator<Map.Entry<String, VDialog>> iterator = dlgList.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, VDialog> entry = iterator.next();
			VDialog dlg = entry.getValue();
			if (dlg != null) {
				dlg.dimissInList();
			}
		}
		dlgList.clear();

	}
	/**
	 * Closes only the dialogs created with this exact Context instance, compared by reference, and
	 * removes their entries while iterating.
	 */
	public synchronized static void dismissAll(Context context) {
		VLog.d("VDialog", "dismissAll HIDDialog.");
		Iterator<Map.Entry<String, VDialog>> iterator = dlgList.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, VDialog> entry = iterator.next();
			VDialog dlg = entry.getValue();
			if (dlg != null && dlg.context == context) {
				dlg.dimissInList();
				iterator.remove();
			}
		}
	}

	public synchronized static void dismissDialog(String id) {
		VDialog dlg = dlgList.get(id);
		if (null != dlg) {
			VLog.v("VDialog", "dismiss dialog:" + id);
			try {
				dlg.dismiss();
			} catch (Exception e) {
				VLog.e("VDialog", e);
			}
		} else {
			VLog.v("VDialog", "dismiss dialog is not exist:" + id);
		}
	}

	public synchronized static boolean isDialogExist(String id) {
		if (dlgList.get(id) == null) {
			return false;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the call, end-call and D-pad keys so they never reach the default dialog
		// handling.
		switch(keyCode){
		case KeyEvent.KEYCODE_CALL:
		case KeyEvent.KEYCODE_ENDCALL:
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onDetachedFromWindow() {
		// Cancels the countdown so that a pending TimerTask cannot call dismiss after the window
		// is gone.
		lastDialog = null;
		destroyTimer();	
	    super.onDetachedFromWindow();
	 }
	/**
	 * Swallows any exception from cancel so that dismiss and detach always go on.
	 */
	private void destroyTimer(){
		try {
			if(timer != null){
				timer.cancel();
				timer = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Goes through the setContentView(View, LayoutParams) override, so the dialog counts as having
	 * custom content and the preset setters are refused.
	 */
	public void setContentView(int layoutResID, int width, int height) {
		viewDialog = getLayoutInflater().inflate(layoutResID, null);
		setContentView(viewDialog, new ViewGroup.LayoutParams(width, height));
	}

	@Override
	public void setContentView(View view) {
		// Size comes from the dialog_width and dialog_height dimension resources.
		setContentView(view, new ViewGroup.LayoutParams((int)context.getResources().getDimension(R.dimen.dialog_width), (int)context.getResources().getDimension(R.dimen.dialog_height)));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		viewDialog = view;
		super.setContentView(viewDialog, params);

		// Any directly set view clears the preset type, so a later preset setter prints a stack
		// trace or returns without doing anything.
		enumTypeView = null;
	}

	private class DismissTimer extends VTimer{

		public DismissTimer(String threadName) {
			super(threadName);
		}
		
		private void schedule(int showTotalSec){
			// The delay is in milliseconds, e.g. show(3) schedules dismiss after 3000 ms.
			schedule(new TimerTask() {
				
				@Override
				public void run() {				
					VDialog.this.dismiss();
				}
			}, showTotalSec*1000);
		}	
	}
	
	public enum ENUM_DIALOG_VIEW {
		NO_BUTTON_VIEW(R.layout.widget_dialog_view_0bt),
		ONE_BUTTON_VIEW(R.layout.widget_dialog_view_1bt),
		TWO_BUTTON_VIEW(R.layout.widget_dialog_view_2bt),;

		private int viewRes;

		private ENUM_DIALOG_VIEW(int viewRes) {
			this.viewRes = viewRes;
		}
	}
	
	/**
	 * The map is keyed by whatever id is set when show or dismiss runs.
	 */
	public void setDialogID(String id){
		this.dialogId = id;
	}

	@Override
	public void onBackPressed(){
		if (isBackCancel) {
			dismiss();
		}

	}
}
