/*
 * Shows toasts through one shared VToast whose Toast, inflated view and text field are built
 * lazily inside a task posted to the application's globalUiHanlder. Public makeLong/makeShort
 * calls pass through makeText to innerMakeText, which posts that task and returns the wrapper.
 * Below API 28 the same Toast is reused for each message; from API 28 it is rebuilt each time.
 * Before each show, reflection wraps the Toast's internal handler so that exceptions raised while
 * it dispatches messages are swallowed.
 */
package com.bririrex.app.ui.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.bz.hicar.HicarState;
import com.bririrex.app.sdk.utils.OSUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.ui.hicar.AdaptiveMgr;

import java.lang.reflect.Field;

/**
 * 描述：自定义Toast(防止同时重复弹出太多Toast的问题),后面统一调用VToast
 */
public class VToast {
    public static final int    LENGTH_SHORT = 0;
    public static final int    LENGTH_LONG  = 1;
    /**
     * Resolved once in the static block. If either lookup fails they stay null, hook() then fails
     * inside its own catch, and the toast is shown unwrapped.
     */
    private static Field sField_TN;
    private static Field sField_TN_Handler;
    private Toast  myToast;
    private View toastView;
    private TextView toastMsg;
    private LinearLayout toastLayout;
    /**
     * The single instance every make method returns. Its Toast and view fields are only assigned
     * inside the posted task, under the VToast class lock.
     */
    private static final VToast    wrapToast     = new VToast();

    static {
        try {
            sField_TN = Toast.class.getDeclaredField("mTN");
            sField_TN.setAccessible(true);
            sField_TN_Handler = sField_TN.getType().getDeclaredField("mHandler");
            sField_TN_Handler.setAccessible(true);
        } catch (Exception e) {
        }
    }

    private synchronized static VToast makeText(int resId, int duration) {

        return makeText(getContext().getString(resId), duration);
    }

    private synchronized static VToast makeText(String text, int duration) {

        // In HiCar mode toasts are centred. The value -1 tells innerMakeText to use its default
        // bottom placement.
        return innerMakeText(text, duration,HicarState.isHiCarMode ?Gravity.CENTER: -1);
    }

    private synchronized static VToast makeTextGravity(String text, int duration,int gravity) {

        return innerMakeText(text, duration,gravity);
    }

    /**
     * makeLong("") returns early on the empty text, so the only lasting effect is loading the
     * class and running the reflection lookups in its static block.
     */
    public synchronized static void init() {

        makeLong("");
    }

    public synchronized static void makeLong(String text) {
        makeText(text, LENGTH_LONG).show();
    }

    /**
     * Unlike the other overloads this does not call show(), but innerMakeText has already
     * scheduled the display either way.
     */
    public synchronized static void makeLong(String text,int gravity) {
        makeTextGravity(text, LENGTH_LONG,gravity);
    }
    public synchronized static void makeLong(int resId) {
        makeText(resId, LENGTH_LONG).show();
    }

    public synchronized static void makeShort(String text) {
        makeText(text, LENGTH_SHORT).show();
    }

    public synchronized static void makeShort(int resId) {
        makeText(resId, LENGTH_SHORT).show();
    }

    @SuppressLint("ShowToast")
    private synchronized static VToast innerMakeText(final String text, final int duration,final int gravity) {
        // Empty text schedules nothing and returns the shared wrapper unchanged.
        if (StringUtils.isEmpty(text)) {
            return wrapToast;
        }
        VApplication.getApplication().globalUiHanlder.post(new Runnable() {

            @Override
            public void run() {
                try {
                    // Checked again under the lock so that two tasks cannot both build the view.
                    // On API 28 and later isNeedCreate() is always true, so this branch runs for
                    // every message.
                    if (wrapToast.myToast == null || isNeedCreate()) {
                        synchronized (VToast.class) {
                            if (wrapToast.myToast == null || isNeedCreate()) {
                                wrapToast.myToast = new Toast(getContext());
                                wrapToast.toastView =
                                        LayoutInflater.from(getContext()).inflate(R.layout.comm_toast_layout, null);
                                wrapToast.toastMsg = wrapToast.toastView.findViewById(com.huawei.hicarsdk.R.id.message);
                               wrapToast.toastLayout = wrapToast.toastView.findViewById(R.id.root);
                               // In HiCar mode, padding and text size are scaled through
                               // AdaptiveMgr, and the text size is applied in raw pixels.
                               if(HicarState.isHiCarMode){
                                   int toastpadding= AdaptiveMgr.getInstance().getScaleheigth(20);
                                   wrapToast.toastLayout.setPadding(toastpadding, toastpadding, toastpadding, toastpadding);
                                   int textSize= AdaptiveMgr.getInstance().getScaleheigth(36);
                                   wrapToast.toastMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
                               }
                            }
                        }
                    }
                    // Text, duration and gravity are set again each time because the Toast may be
                    // one reused from an earlier message.
                    wrapToast.toastMsg.setText(text);
                    wrapToast.myToast.setView(wrapToast.toastView);
                    wrapToast.myToast.setDuration(duration);
                    if(gravity!=-1) {
                        wrapToast.myToast.setGravity(gravity, 0, 0);
                    }else{
                        wrapToast.myToast.setGravity(Gravity.BOTTOM, 0, DisplayUtils.dip2px(getContext(), 49f));
                    }
                    // On HarmonyOS the gravity chosen above is kept, but the vertical offset
                    // becomes 129dp in place of 49dp.
                    if(OSUtils.isHarmonyOS()){
                        wrapToast.myToast.setGravity(wrapToast.myToast.getGravity(), 0, DisplayUtils.dip2px(getContext(), 129f));
                    }
                    // Wrapping is done before show(), since that is when the Toast's internal
                    // handler starts getting messages.
                    hook(wrapToast.myToast);
                    wrapToast.myToast.show();
                } catch (Exception e) {
                    // Any failure while building or showing is logged, and that message is not
                    // shown.
                    VLog.e("VToast", e);
                }
            }
        });
        return wrapToast;
    }

    private static boolean isNeedCreate() {
        return Build.VERSION.SDK_INT >= 28;
    }

    private static Context getContext() {
        return VApplication.getContext();
    }

    /**
     * Does nothing, because innerMakeText has already scheduled the display. The show() calls in
     * makeLong/makeShort therefore have no further effect.
     */
    public void show() {

    }

    /**
     * Replaces the Toast's internal mTN.mHandler with a SafelyHandlerWrapper around it. The
     * instanceof check keeps a reused Toast from being wrapped twice, and a reflection failure
     * leaves the Toast as it was.
     */
    private static void hook(Toast toast) {
        try {
            Object tn = sField_TN.get(toast);
            Handler preHandler = (Handler) sField_TN_Handler.get(tn);
            if (!(preHandler instanceof SafelyHandlerWrapper)) {
                sField_TN_Handler.set(tn, new SafelyHandlerWrapper(preHandler));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Built with Handler's no-argument constructor, so it binds to the Looper of the thread
     * running the posted task, and messages sent to it are dispatched there.
     */
    private static class SafelyHandlerWrapper extends Handler {
        private Handler impl;

        SafelyHandlerWrapper(Handler impl) {
            this.impl = impl;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // Handler.dispatchMessage sends plain messages on to handleMessage below, so
                // exceptions from the original handler's work are caught and dropped here.
                super.dispatchMessage(msg);
            } catch (Exception e) {
            }
        }

        @Override
        public void handleMessage(Message msg) {
            impl.handleMessage(msg);// 需要委托给原Handler执行
        }
    }
}
