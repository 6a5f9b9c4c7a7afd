/*
 * Static factories that size and configure the app's dialogs. Most widths are 80% of the screen's
 * shorter side, so the size stays the same after rotation; heights either wrap content or are
 * passed in. The SimpleDialog builders chain: createRepairOpenLocationDialog goes through
 * createWrapConfirmDialog into createContentWrapDialog, and createRepairIllegalDialog also uses
 * createContentWrapDialog. createExceptionDialog and the four-argument createSimpleConfirmDialog
 * feed the six-argument one. The location and hotline dialogs also attach listeners that start
 * system activities from the given context.
 */
package com.bririrex.app.ui.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import androidx.core.content.ContextCompat;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.VCallBack;
import com.bririrex.app.ui.widget.dialog.SimpleDialog.OnSimpleDialogClickListenerAdapter;

import java.text.MessageFormat;
import java.util.List;

public class DialogUitls {

	/**
	 * When width exceeds height the height is used, so the base is always the shorter side. For
	 * both 1080x1920 and 1920x1080 the width is (int)(1080*0.80) = 864 pixels.
	 */
	public static InfoSimpleDlg createConfirmDlg(Context ctx, String info){
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		int srcW =  (int)(dm.widthPixels * 0.80);
		if(dm.widthPixels > dm.heightPixels){
			srcW = (int)(dm.heightPixels * 0.80);
		}
		return new InfoSimpleDlg(ctx, info, srcW, LayoutParams.WRAP_CONTENT);
	}

	public static InfoEditDlg createInfoEditDlg(Context ctx, String info){
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		int srcW =  (int)(dm.widthPixels * 0.80);
		if(dm.widthPixels > dm.heightPixels){
			srcW = (int)(dm.heightPixels * 0.80);
		}
		return new InfoEditDlg(ctx, info, srcW, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Same sizing as createInfoEditDlg. The extra true argument picks another InfoEditDlg
	 * constructor, and InfoEditDlg defines what it does.
	 */
	public static InfoEditDlg createInfoEditDlgWithLimit(Context ctx, String info) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		int srcW =  (int)(dm.widthPixels * 0.80);
		if(dm.widthPixels > dm.heightPixels){
			srcW = (int)(dm.heightPixels * 0.80);
		}
		return new InfoEditDlg(ctx, info, srcW, LayoutParams.WRAP_CONTENT,true);
	}

	/**
	 * Passes two trailing true flags to InfoEditDlg, which defines their effect.
	 */
	public static InfoEditDlg createInfoEditDlgAutoPopInputMethod(Context ctx, String info) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		int srcW =  (int)(dm.widthPixels * 0.80);
		if(dm.widthPixels > dm.heightPixels){
			srcW = (int)(dm.heightPixels * 0.80);
		}
		return new InfoEditDlg(ctx, info, srcW, LayoutParams.WRAP_CONTENT, true, true);
	}

	/**
	 * The info text is empty, and the list goes straight to ReasonEditDlg.
	 */
	public static ReasonEditDlg createReasonEditDlg(Context ctx,List<String> list){
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		int srcW =  (int)(dm.widthPixels * 0.80);
		if(dm.widthPixels > dm.heightPixels){
			srcW = (int)(dm.heightPixels * 0.80);
		}
		
		return new ReasonEditDlg(ctx, "", srcW, LayoutParams.WRAP_CONTENT,list);
	}
	
	/**
	 * The body text depends on dev.isSupportEmmc(). Size follows the reported orientation rather
	 * than comparing the sides. In portrait on a screen 1080 pixels wide the dialog is 864 by 486
	 * pixels.
	 */
	public static SimpleDialog createExceptionDialog(Context ctx, Device dev) {
		String title = ctx.getString(R.string.dialog_device_exception_title);
		String content = dev.isSupportEmmc() ? ctx.getString(R.string.dialog_device_in_exception_content):ctx.getString(R.string.dialog_device_out_exception_content);
		String confirmTxt = ctx.getString(R.string.dialog_device_exception_confirm);
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		int contentW, contentH;
		if(Configuration.ORIENTATION_PORTRAIT == ctx.getResources().getConfiguration().orientation){
			contentW = (int) (dm.widthPixels * 0.8);
			contentH = (int) (dm.widthPixels * 0.45);
		}else{
			contentW = (int) (dm.heightPixels * 0.8);
			contentH = (int) (dm.heightPixels * 0.45);
		}
		return createSimpleConfirmDialog(ctx, title, content, confirmTxt, contentW, contentH);
	}

	/**
	 * Width is 85% of the current screen width, with no shorter-side check. Height is the
	 * devnet_auth_dlg_height dimension in pixels.
	 */
	public static SimpleDialog createSimpleConfirmDialog(final Context ctx, String title, String des, String confirmTxt) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		return createSimpleConfirmDialog(ctx, title, des, confirmTxt, (int) (dm.widthPixels * 0.85), (int) ctx.getResources().getDimension(R.dimen.devnet_auth_dlg_height));
	}

	/**
	 * The given size is applied only when des is non-empty; otherwise SimpleDialog keeps its own
	 * layout size. Close is shown, cancel is hidden and the description can scroll.
	 */
	public static SimpleDialog createSimpleConfirmDialog(final Context ctx, String title, String des, String confirmTxt, int contentW, int contentH) {
		final SimpleDialog dlg = new SimpleDialog(ctx);
		if (!StringUtils.isEmpty(des)) {
			dlg.setViewLayoutParams(contentW, contentH);
		}
		dlg.setSimpleCloseVisible(true);
		dlg.setSimpleCancelVisible(false);
		dlg.setDesScrollable(true);
		dlg.getSimpleDes().setTextSize(13);
		dlg.getSimpleConfirmButton().setTextColor(ctx.getResources().getColorStateList(R.color.textcolor_sel_simple_dialog_btn_read));
		dlg.getSimpleConfirmButton().getPaint().setFakeBoldText(true);
		dlg.setSimpleTitleBig(title);
		dlg.setSimpleDes(des);
		dlg.setSimpleConfirmTxt(confirmTxt);
		dlg.isBackCancel = true;
		return dlg;
	}

	public static SimpleDialog createRepairOpenLocationDialog(Context ctx, String currentDevice) {
		return createRepairOpenLocationDialog(ctx, currentDevice, null);
	}

	/**
	 * An empty device name gives the generic message. Otherwise MessageFormat inserts the name,
	 * and it treats quotes and braces in the pattern specially.
	 */
	public static SimpleDialog createRepairOpenLocationDialog(final Context ctx, String currentDevice, final VCallBack callback) {
		String des;
		if (StringUtils.isEmpty(currentDevice)) {
			des = ctx.getString(R.string.dialog_location_failed_comm_content);
		} else {
			des = MessageFormat.format(ctx.getString(R.string.dialog_location_failed_content), currentDevice);
		}
		String confirmTxt = ctx.getString(R.string.dialog_open_location_service_confirm_txt);
		final SimpleDialog dlg = createWrapConfirmDialog(ctx, des, confirmTxt);
		dlg.setSimpleTitleBig(ctx.getString(R.string.repair_location_no_match_title));
		dlg.getSimpleDes().setTextSize(13);
		dlg.getSimpleDes().getPaint().setFakeBoldText(false);
		dlg.getSimpleConfirmButton().setTextColor(ContextCompat.getColorStateList(ctx, R.color.textcolor_sel_simple_dialog_btn_read));
		// On confirm the adapter's default runs first, then the location-source settings screen
		// opens. If that cannot be resolved, the general settings screen opens instead, and if
		// neither resolves nothing starts. The callback gets null in every case.
		dlg.setSimpleDialogClickListener(new OnSimpleDialogClickListenerAdapter() {
			@Override
			public void onConfirm(SimpleDialog dialog) {
				super.onConfirm(dialog);
				Intent intent = new Intent();
				intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				// Required because ctx may not be an Activity, and starting an activity from any
				// other kind of context needs a new task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (isResolveActivity(intent)) {
					ctx.startActivity(intent);
				} else {
					intent.setAction(android.provider.Settings.ACTION_SETTINGS);
					if (isResolveActivity(intent)) {
						ctx.startActivity(intent);

					}
				}
				if (callback != null) {
					callback.callBack(null);
				}
			}

			// A null result means no installed activity handles the intent, which keeps
			// startActivity from throwing ActivityNotFoundException.
			private boolean isResolveActivity(Intent intent) {
				return ctx.getPackageManager().resolveActivity(intent, 0) != null;
			}
		});
		return dlg;
	}

	public static SimpleDialog createRepairIllegalDialog(final Context ctx, String currentDevice) {
		String des = MessageFormat.format(ctx.getString(R.string.dialog_location_no_match_content), currentDevice);
		String confirmTxt = ctx.getString(R.string.comm_btn_confirm1);
		// The empty des skips setSimpleDes, because the styled text below fills the description
		// instead. Cancel and close are both hidden.
		final SimpleDialog dlg = createContentWrapDialog(ctx, ctx.getString(R.string.repair_location_no_match_title), "", confirmTxt, null, false, false);
		final String hotLine = "400-000-0000";
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		// Appends the hotline after des and underlines it from des.length() to des.length() +
		// hotLine.length(). A 20-character des gives the span 20 to 32.
		ssb.append(des).append(hotLine).setSpan(new UnderlineSpan(), des.length(), des.length() + hotLine.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 下划线
		dlg.getSimpleDes().setText(ssb);
		dlg.getSimpleDes().setTextSize(13);
		dlg.getSimpleDes().getPaint().setFakeBoldText(false);
		dlg.getSimpleConfirmButton().setTextColor(ContextCompat.getColorStateList(ctx, R.color.textcolor_sel_simple_dialog_btn_read));
		dlg.setSimpleDialogClickListener(new OnSimpleDialogClickListenerAdapter());
		// The whole description view takes the tap, not just the underlined number. ACTION_DIAL
		// opens the dialer with the number filled in and does not place the call.
		dlg.getSimpleDes().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到拨号键盘
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + hotLine));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(intent);
			}
		});
		return dlg;
	}

	/**
	 * No title, no cancel button, and a visible close control.
	 */
	public static SimpleDialog createWrapConfirmDialog(Context ctx, String des, String confirmTxt) {
		return createContentWrapDialog(ctx, null, des, confirmTxt, null, false, true);
	}

	/**
	 * Texts that StringUtils.isEmpty treats as empty skip their setters, so SimpleDialog's
	 * defaults stay. Height always wraps content.
	 */
	public static SimpleDialog createContentWrapDialog(Context ctx, String title, String des, String confirmTxt, String cancelTxt, boolean cancelVisible, boolean closeVisible) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		int contentW, contentH;
		contentW = (int) (dm.widthPixels * 0.8);
		if(dm.widthPixels > dm.heightPixels){
			contentW = (int) (dm.heightPixels * 0.8);
		}
		contentH = LayoutParams.WRAP_CONTENT;
		final SimpleDialog dlg = new SimpleDialog(ctx);
		dlg.setViewLayoutParams(contentW, contentH);
		if (!StringUtils.isEmpty(title)) {
			dlg.setSimpleTitleBig(title);
		}
		if (!StringUtils.isEmpty(des)) {
			dlg.setSimpleDes(des);
		}
		if (!StringUtils.isEmpty(confirmTxt)) {
			dlg.setSimpleConfirmTxt(confirmTxt);
		}
		if (!StringUtils.isEmpty(cancelTxt)) {
			dlg.setSimpleCancelTxt(cancelTxt);
		}
		dlg.setSimpleCancelVisible(cancelVisible);
		dlg.setSimpleCloseVisible(closeVisible);
		dlg.isBackCancel = true;
		return dlg;
	}

	/**
	 * Max is 100, so progress values are percentages. Close is hidden.
	 */
	public static FileOperateProgressDialog createUploadDialog(Context ctx, String progressDes) {
		FileOperateProgressDialog dlg = new FileOperateProgressDialog(ctx);
		dlg.setCloseVisible(false);
		dlg.setMax(100);
		dlg.setProgressDes(progressDes);
		return dlg;
	}

}
