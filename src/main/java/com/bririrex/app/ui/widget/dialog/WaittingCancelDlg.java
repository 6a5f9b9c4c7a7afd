/*
 * A waiting dialog with a message, a progress spinner and a cancel button, whose text, button
 * state, show and dismiss can be requested from any thread. Text and button updates always travel
 * as uiHandler messages; show and dismiss act at once on the main thread and otherwise are sent as
 * messages too, so the window work happens in handleMessage. A click on either cancel control goes
 * through setManualCancel, which sets isCancel, disables the buttons and then posts onCancel
 * followed by dismiss. In HiCar mode the constructor also binds a second cancel button and sizes
 * the dialog and its children from the screen's shape before the content view is set.
 */
package com.bririrex.app.ui.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.bz.hicar.HicarState;
import com.bririrex.app.ui.hicar.AdaptiveMgr;

public class WaittingCancelDlg extends VDialog {
    private View cancel;
    private ProgressBar progressBar;
    private TextView text;
	/**
	 * Bound only when HiCar mode is on, otherwise null; the UPATE_BUTTON case checks for null,
	 * while the adapt methods dereference it but are reached only from the HiCar branch of the
	 * constructor.
	 */
	private TextView mBtnSimpleCancel;//hicar模式下，手动取消操作
	/**
	 * Layout size handed to setContentView: WRAP_CONTENT by default, replaced with pixel values by
	 * initScreen in HiCar mode.
	 */
	private int width;
	private int height;
    
    /**
     * Message codes for uiHandler; SHOW_TIME_DLG carries its timeout in arg1.
     */
    private static final int UPATE_TEXT = 0;
    private static final int UPATE_BUTTON = 1;
    private static final int DISMISS_DLG = 2;
    private static final int SHOW_DLG = 3;
	private static final int SHOW_TIME_DLG = 4;
    /**
     * Set once by setManualCancel and never cleared here, so a second cancel click returns early.
     */
    private boolean isCancel;
    
    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog, so every
     * queued update runs on that thread in the order it was sent.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPATE_TEXT:
                    text.setText((String) msg.obj);
                    break;
                case UPATE_BUTTON:
                    // The flag only sets clickability; the main cancel view is hidden either way,
                    // and the HiCar button shows as selected when disabled, e.g. false gives
                    // clickable=false, selected=true.
                    cancel.setClickable((Boolean) msg.obj);
                    cancel.setVisibility(View.INVISIBLE);
					if(mBtnSimpleCancel != null){
						mBtnSimpleCancel.setSelected(!(Boolean) msg.obj);
						mBtnSimpleCancel.setClickable((Boolean) msg.obj);
					}
                    break;
				case DISMISS_DLG:
					WaittingCancelDlg.super.dismiss();
					break;
				case SHOW_DLG:
					// Called with the same tag the constructor passes to VDialog, before this
					// dialog is shown.
					dismissDialog("waiting_cancel_dlg");
					WaittingCancelDlg.super.show();
					break;
				case SHOW_TIME_DLG:
					//开始超时检测后，显示这个对话框
					dismissDialog("waiting_cancel_dlg");
					WaittingCancelDlg.super.show(msg.arg1);
					break;
                default:
                    break;
            }
        }
    };

    public WaittingCancelDlg(Context context, String message) {
        super(context,"waiting_cancel_dlg");
        View view = View.inflate(context, R.layout.widget_dialog_waiting_cancel, null);
        cancel = view.findViewById(R.id.cancel_btn);
        text = (TextView) view.findViewById(R.id.waitting_text);
        progressBar = (ProgressBar) view.findViewById(R.id.wait_progress);
        text.setText(message);

		width =  ViewGroup.LayoutParams.WRAP_CONTENT;
		height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// initScreen must run before setContentView below, since it rewrites width and height,
		// which that call reads.
		if(HicarState.isHiCarMode){
			mBtnSimpleCancel = (TextView)view.findViewById(R.id.btn_simple_dialog_cancel);
			mBtnSimpleCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					setManualCancel();
				}
			});
			initScreen();
		}

        
        setContentView(view,new ViewGroup.LayoutParams(width, height));
        initListen();
    }
    
    private void initListen(){
    	cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setManualCancel();
			}
		});
    }
    
    /**
     * Empty hook for callers to override; setManualCancel runs it on the handler thread just
     * before dismiss.
     */
    public void onCancel(){
    	
    }
    
    public boolean isCancel(){
    	return isCancel;
    }
    
	public void updateContentText(String str) {
		Message msg = uiHandler.obtainMessage(UPATE_TEXT, str);
		uiHandler.sendMessage(msg);
	}
    
	public void setCancelButtonEnable(boolean enable) {
		Message msg = uiHandler.obtainMessage(UPATE_BUTTON, enable);
		uiHandler.sendMessage(msg);
	}
	
	public void setCancelButtonInvisible() {
		cancel.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Guarded by isCancel so repeated clicks do nothing. The disable message is queued before the
	 * posted Runnable on the same handler, so the buttons are already off when onCancel and
	 * dismiss run.
	 */
	public void setManualCancel(){
		if (isCancel) {
			return;
		}
    	isCancel = true;
    	setCancelButtonEnable(false);
    	uiHandler.post(new Runnable() {
			
			@Override
			public void run() {
				onCancel();
		    	dismiss();
			}
		});
	}
	
	/*  
	  * 通过异步调用消失dialog
	  **/
	@Override
	public void dismiss(){
		// On the main thread the window is closed at once; from any other thread a DISMISS_DLG
		// message is queued and handled later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			super.dismiss();
		}else{
			Message msg = uiHandler.obtainMessage(DISMISS_DLG);
			uiHandler.sendMessage(msg);
		}
	}
	
	/*  
	  * 通过异步调用显示dialog
	  **/
	@Override
	public void show(){
		// Same split as dismiss; the queued SHOW_DLG case performs the same two steps on the
		// handler's thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			dismissDialog("waiting_cancel_dlg");
			super.show();
		}else{
			Message msg = uiHandler.obtainMessage(SHOW_DLG);
			uiHandler.sendMessage(msg);
		}
	}

	/*  
	  * 通过异步调用显示dialog
	  **/
	@Override
	public void show(int default_timeout){
		if (Looper.myLooper() == Looper.getMainLooper()) {
			dismissDialog("waiting_cancel_dlg");
			super.show(default_timeout);
		}else{
			// The timeout rides in arg1 so the SHOW_TIME_DLG case can pass it on to
			// super.show(int).
			Message msg = uiHandler.obtainMessage(SHOW_TIME_DLG);
			msg.arg1 = default_timeout;
			uiHandler.sendMessage(msg);
		}
	}

	private void initScreen(){
		// Starting sizes from the screen: landscape 1920x1080 gives width 960 and height 320;
		// portrait 1080 wide gives width 756 and height 378.
		if (AdaptiveMgr.getInstance().screen_w > AdaptiveMgr.getInstance().screen_h) {
			width = AdaptiveMgr.getInstance().screen_w / 2;
			height = width / 3;
		} else {
			width = (int) (AdaptiveMgr.getInstance().screen_w * 0.7);
			height = width / 2;
		}


		// The first matching aspect check replaces both sizes outright, and 3:4 is tested first; a
		// screen matching none keeps the values computed above.
		if (AdaptiveMgr.getInstance().isScreen3_4()) {
			adapt3_4();
		} else if (AdaptiveMgr.getInstance().isScreen4_3()) {
			adapt4_3();
		} else if (AdaptiveMgr.getInstance().isScreen16_9()) {
			adapt16_9();
		} else if (AdaptiveMgr.getInstance().isScreen24_9()) {
			adapt24_9();
		}

	}

	/**
	 * Each adapt method scales design values through getScaleheigth and sets text sizes in raw
	 * pixels, since those results are already pixels; the layout params are changed in place
	 * before the view is attached.
	 */
	private void adapt3_4() {
		width = AdaptiveMgr.getInstance().getScaleheigth(692);
		height = AdaptiveMgr.getInstance().getScaleheigth(445);
		int textsize = AdaptiveMgr.getInstance().getScaleheigth(40);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		RelativeLayout.LayoutParams textlp = (RelativeLayout.LayoutParams) text.getLayoutParams();
		textlp.topMargin = AdaptiveMgr.getInstance().getScaleheigth(42);
		textlp.bottomMargin = AdaptiveMgr.getInstance().getScaleheigth(40);
		RelativeLayout.LayoutParams progresslp = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
		progresslp.width = AdaptiveMgr.getInstance().getScaleheigth(156);
		progresslp.height = AdaptiveMgr.getInstance().getScaleheigth(156);
		int canceltextsize = AdaptiveMgr.getInstance().getScaleheigth(42);
		mBtnSimpleCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, canceltextsize);
		// Margins are set on the params object that setOldRelativeParamsSite returns for the HiCar
		// cancel button.
		RelativeLayout.LayoutParams cancellp = AdaptiveMgr.setOldRelativeParamsSite(mBtnSimpleCancel,
				AdaptiveMgr.MATCH_PARENT, 83);
		cancellp.bottomMargin = AdaptiveMgr.getInstance().getScaleheigth(36);
		cancellp.leftMargin = AdaptiveMgr.getInstance().getScaleheigth(56);
		cancellp.rightMargin = AdaptiveMgr.getInstance().getScaleheigth(56);
	}

	/**
	 * Same sizes as adapt3_4 apart from the cancel button's second argument (90 instead of 83) and
	 * its margins.
	 */
	private void adapt4_3() {
		width = AdaptiveMgr.getInstance().getScaleheigth(692);
		height = AdaptiveMgr.getInstance().getScaleheigth(445);
		int textsize = AdaptiveMgr.getInstance().getScaleheigth(40);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		RelativeLayout.LayoutParams textlp = (RelativeLayout.LayoutParams) text.getLayoutParams();
		textlp.topMargin = AdaptiveMgr.getInstance().getScaleheigth(42);
		textlp.bottomMargin = AdaptiveMgr.getInstance().getScaleheigth(40);
		RelativeLayout.LayoutParams progresslp = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
		progresslp.width = AdaptiveMgr.getInstance().getScaleheigth(156);
		progresslp.height = AdaptiveMgr.getInstance().getScaleheigth(156);
		int canceltextsize = AdaptiveMgr.getInstance().getScaleheigth(42);
		mBtnSimpleCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, canceltextsize);
		RelativeLayout.LayoutParams cancellp = AdaptiveMgr.setOldRelativeParamsSite(mBtnSimpleCancel,
				AdaptiveMgr.MATCH_PARENT, 90);
		cancellp.bottomMargin = AdaptiveMgr.getInstance().getScaleheigth(40);
		cancellp.leftMargin = AdaptiveMgr.getInstance().getScaleheigth(46);
		cancellp.rightMargin = AdaptiveMgr.getInstance().getScaleheigth(46);
	}

	/**
	 * 16:9 uses the largest values of the four, for the dialog, text, spinner and cancel button
	 * alike.
	 */
	private void adapt16_9() {
		width = AdaptiveMgr.getInstance().getScaleheigth(1080);
		height = AdaptiveMgr.getInstance().getScaleheigth(810);
		int textsize = AdaptiveMgr.getInstance().getScaleheigth(70);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		RelativeLayout.LayoutParams textlp = (RelativeLayout.LayoutParams) text.getLayoutParams();
		textlp.topMargin = AdaptiveMgr.getInstance().getScaleheigth(80);
		textlp.bottomMargin = AdaptiveMgr.getInstance().getScaleheigth(80);
		RelativeLayout.LayoutParams progresslp = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
		progresslp.width = AdaptiveMgr.getInstance().getScaleheigth(286);
		progresslp.height = AdaptiveMgr.getInstance().getScaleheigth(286);
		int canceltextsize = AdaptiveMgr.getInstance().getScaleheigth(68);
		mBtnSimpleCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, canceltextsize);
		RelativeLayout.LayoutParams cancellp = AdaptiveMgr.setOldRelativeParamsSite(mBtnSimpleCancel,
				AdaptiveMgr.MATCH_PARENT, 142);
		cancellp.bottomMargin = AdaptiveMgr.getInstance().getScaleheigth(60);
		cancellp.leftMargin = AdaptiveMgr.getInstance().getScaleheigth(72);
		cancellp.rightMargin = AdaptiveMgr.getInstance().getScaleheigth(72);
	}

	/**
	 * 24:9 keeps the 16:9 width but uses a lower height and smaller children.
	 */
	private void adapt24_9() {
		width = AdaptiveMgr.getInstance().getScaleheigth(1080);
		height = AdaptiveMgr.getInstance().getScaleheigth(580);
		int textsize = AdaptiveMgr.getInstance().getScaleheigth(50);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		RelativeLayout.LayoutParams textlp = (RelativeLayout.LayoutParams) text.getLayoutParams();
		textlp.topMargin = AdaptiveMgr.getInstance().getScaleheigth(63);
		textlp.bottomMargin = AdaptiveMgr.getInstance().getScaleheigth(56);
		RelativeLayout.LayoutParams progresslp = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
		progresslp.width = AdaptiveMgr.getInstance().getScaleheigth(166);
		progresslp.height = AdaptiveMgr.getInstance().getScaleheigth(166);
		int canceltextsize = AdaptiveMgr.getInstance().getScaleheigth(48);
		mBtnSimpleCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, canceltextsize);
		RelativeLayout.LayoutParams cancellp = AdaptiveMgr.setOldRelativeParamsSite(mBtnSimpleCancel,
				AdaptiveMgr.MATCH_PARENT, 108);
		cancellp.bottomMargin = AdaptiveMgr.getInstance().getScaleheigth(46);
		cancellp.leftMargin = AdaptiveMgr.getInstance().getScaleheigth(72);
		cancellp.rightMargin = AdaptiveMgr.getInstance().getScaleheigth(72);
	}

}
