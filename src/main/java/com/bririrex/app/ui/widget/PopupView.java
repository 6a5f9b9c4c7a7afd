/*
 * Shows PopupWindows placed relative to an anchor view's on-screen position or at given screen
 * coordinates. Each show method builds a new PopupWindow and stores it in the single popupWindow
 * field, so dismiss() closes only the one shown last. The String[] overload builds a vertical
 * button list with getView and createButton. Taps on those buttons go to the listener from
 * setOnItemClickListener, which is read at click time. backgroundAlpha dims the host Activity
 * window, and the dimmed overload restores it when its popup closes.
 */
package com.bririrex.app.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cam.ddpplugins50pro.R;

/**
 * PopupWindow 公共封装
 *
 */
public class PopupView{
    /** 窗口左边显示的索引值 */
    public static final int POS_LEFT = 0;
    /**窗口右边显示的索引值  */
    public static final int POS_RIGHT = 1;
    /**窗口上边显示的索引值  */
    public static final int POS_TOP = 2;
    /**窗口下边显示的索引值  */
    public static final int POS_BOTTOM = 3;
    /**窗口左下显示的索引值  */
    public static final int POS_BOTTOM_LEFT = 4;

    /**
     * Only the int-position showActionWindow overload places this value; there it also leaves the
     * popup unfocusable and without the transparent background.
     */
    public static final int POS_TOP_LEFT = 5;
    /** 当前显示的PopupWindow控件 */
    private PopupWindow popupWindow;
    /**
     * Invoked by the buttons that createButton builds, with each button's index as the position.
     */
    private AdapterView.OnItemClickListener itemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * 以按钮列表的形式显示在parent的指定位置
     *
     * */
    public void showActionWindow(Context context, View parent, String[] itemList, int position) {
        View view = getView(context, itemList);
        showActionWindow(context,parent, view, position);
    }

    /**
     * 显示在view
     *  @param context
     * @param view
     * @param position 显示在左边，右边，上面，下面的索引位置
     *
     */
    public PopupWindow showActionWindow(Context context,View parent, View view, int position) {
        // Coordinates default to 0,0, so unknown positions show at the screen's
        // top-left corner.
        int x=0,y=0;
        // Filled with the anchor's left and top in screen pixels, and every case below offsets
        // from these two values.
        int[] arrayOfInt = new int[2];
        parent.getLocationOnScreen(arrayOfInt);

        // Spec mode 0 is UNSPECIFIED, so the content measures at its natural size; the popup width
        // and all offsets below read these measured sizes, so this must run first.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        popupWindow = new PopupWindow(view, view.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        //设置popupWindow弹出窗体动画效果
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        // Every position except POS_TOP_LEFT makes the popup focusable and gives it the
        // transparent background; POS_TOP_LEFT gets neither.
        if(position!=POS_TOP_LEFT){
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.comm_transparent_bg_normal));
        }
        //获取需要在其上方显示的控件的位置信息
        switch (position) {
            case POS_LEFT:
                // The right edge ends 5 px left of the anchor, with the tops aligned.
                x=arrayOfInt[0] - view.getMeasuredWidth()-5;
                y=arrayOfInt[1];
                break;
            case POS_RIGHT:
                // The left edge starts 5 px right of the anchor's right edge.
                x=arrayOfInt[0] + parent.getWidth()+5;
                y=arrayOfInt[1];
                break;
            case POS_TOP:
                // Centres the popup horizontally over the anchor: an anchor at x=100 and 50 wide
                // with a 150-wide popup gives 100-(150-50)/2 = 50, and y leaves a 3 px gap above
                // the anchor.
                x=arrayOfInt[0] - (view.getMeasuredWidth()- parent.getWidth())/2;
                y=arrayOfInt[1] - view.getMeasuredHeight()-3 ;
                break;
            case POS_BOTTOM:
                x=arrayOfInt[0] - (view.getMeasuredWidth()- parent.getWidth())/2;
                // The top edge sits on the anchor's bottom edge, with the same horizontal centring
                // as POS_TOP.
                y=arrayOfInt[1] + parent.getHeight();
                break;
            case POS_TOP_LEFT:
                // The right edge lands 60 px right of the anchor's left edge, and y lifts the
                // popup by 5/4 of its height, so an 80 px popup starts 100 px above the anchor's
                // top.
                x= arrayOfInt[0] - view.getMeasuredWidth()+60;
                y=arrayOfInt[1] - view.getMeasuredHeight()*5/4;
                break;
            default:
                break;
        }

        // With NO_GRAVITY the x,y computed above are taken as offsets from the top-left corner.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,x,y);
        return popupWindow;
    }
    /**
     *
     * 在中间显示窗口
     *
     * */
    public PopupWindow showActionMiddleWindow(Context context,View parent, View view, int position) {
        // Built like the overload above but always focusable with the transparent background; only
        // POS_BOTTOM_LEFT, POS_BOTTOM and POS_LEFT are placed, and any other position shows at
        // 0,0.
        int x=0,y=0;
        int[] arrayOfInt = new int[2];
        parent.getLocationOnScreen(arrayOfInt);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        popupWindow = new PopupWindow(view, view.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        //设置popupWindow弹出窗体动画效果
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.comm_transparent_bg_normal));

        //获取需要在其上方显示的控件的位置信息
        switch (position) {
            case POS_BOTTOM_LEFT:
                // The right edge sits one dimen distance right of the anchor's horizontal centre,
                // and the popup drops another dimen distance below the anchor's bottom.
                x = arrayOfInt[0]  +parent.getWidth()/2+context.getResources().getDimensionPixelSize(R.dimen.track_detail_tip2_pop_show_distance)- view.getMeasuredWidth();
                y = arrayOfInt[1]+parent.getHeight()+context.getResources().getDimensionPixelSize(R.dimen.track_detail_tip_pop_show_distance);
                break;
            case POS_BOTTOM:
                // Centres the popup under the anchor: an anchor at x=200 and 100 wide with an
                // 80-wide popup gives 200+50-40 = 210.
                x = arrayOfInt[0] + parent.getWidth() / 2 - view.getMeasuredWidth() / 2;
                y = arrayOfInt[1] + parent.getHeight()+context.getResources().getDimensionPixelSize(R.dimen.track_detail_tip_pop_show_distance);
                break;
            case POS_LEFT:
                // The right edge overlaps the anchor's left edge by the dimen distance, and the
                // popup is centred vertically on the anchor.
                x = arrayOfInt[0] - view.getMeasuredWidth()+context.getResources().getDimensionPixelSize(R.dimen.sport_player_more_tip_distance);
                y = arrayOfInt[1]+parent.getHeight()/2-view.getMeasuredHeight()/2;
                break;
            default:
                break;
        }
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
        return popupWindow;
    }
    /**
     * 根据绝对坐标,显示在view
     *  @param context
     * @param view
     * @param positions 显示位置
     *
     */
    public PopupWindow showActionWindow(Context context,View parent, View view, int[] positions,boolean isDim) {

        // Sized to its content and placed at positions[0], positions[1], so the array must hold at
        // least two values; no background is set here.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        //设置popupWindow弹出窗体动画效果
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        // Dims the whole Activity window, so context must be an Activity here.
        if(isDim){
            //设置popupWindow背景变暗
            backgroundAlpha(context,0.5f);
        }
        // Undoes the dimming and clears the field whenever the popup closes, whether by an outside
        // tap or by dismiss().
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(isDim){
                    //窗口关闭事件
                    backgroundAlpha(context,1f);
                }
                popupWindow = null;
            }
        });

        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,positions[0],positions[1]);
        return popupWindow;
    }

    /**
     * 根据绝对坐标,显示在view,焦点不可获取
     *  @param context
     * @param view
     * @param positions 显示位置
     *
     */
    public PopupWindow showActionWindow(Context context,View parent, View view, int[] positions) {
        // Unlike the overload above, this popup is neither focusable nor given a background, and
        // no dismiss listener clears the field.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        //设置popupWindow弹出窗体动画效果
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);

        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,positions[0],positions[1]);
        return popupWindow;
    }
    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha
     */
    public void backgroundAlpha(Context context,float bgAlpha) {
        // Throws ClassCastException if context is not an Activity; alpha 0.5 dims the whole window
        // and 1 restores it.
        Activity activity=(Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().setAttributes(lp);
    }
    /**
     * 显示在view,左边 居中，带偏移值
     *
     */
    public PopupWindow showActionWindow(Context context,View parent, View view, int position,int offset) {

        // Only POS_LEFT is placed; any other position shows the popup at 0,0.
        int x=0,y=0;
        int[] arrayOfInt = new int[2];
        parent.getLocationOnScreen(arrayOfInt);

        view.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        popupWindow = new PopupWindow(view, view.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        //设置popupWindow弹出窗体动画效果
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.comm_transparent_bg_normal));
        switch (position) {
            case POS_LEFT:
                // The right edge ends 5 px plus offset left of the anchor, and y puts the popup's
                // bottom at the anchor's vertical middle: an anchor at y=400 and 100 tall with a
                // 60 px popup gives y=390, with its bottom at 450.
                x=arrayOfInt[0] - view.getMeasuredWidth()-5-offset;
                y=arrayOfInt[1]+parent.getMeasuredHeight()/2-view.getMeasuredHeight();
                break;

            default:
                break;
        }
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,x,y);
        return popupWindow;
    }

    /**
     *
     * 视频清晰度切换
     *
     * */
    public PopupWindow showActionWindowForVideoQualitSwitch(Context context,View parent, View view) {
        int x=0,y=0;
        int[] arrayOfInt = new int[2];
        parent.getLocationOnScreen(arrayOfInt);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        popupWindow = new PopupWindow(view, view.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        //设置popupWindow弹出窗体动画效果
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.comm_transparent_bg_normal));

        // The left edge sits 3/5 of the popup width plus the right-margin dimen left of the
        // anchor's left edge, and y puts the bottom at the anchor's vertical middle, lifted by the
        // margin dimen.
        x = arrayOfInt[0] - view.getMeasuredWidth()*3/5- context.getResources().getDimensionPixelSize(R.dimen.popupview_video_qualit_switch_margin_right);
        y = arrayOfInt[1]+parent.getMeasuredHeight()/2-view.getMeasuredHeight() - context.getResources().getDimensionPixelSize(R.dimen.popupview_video_qualit_switch_margin);
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
        return popupWindow;
    }

    /**
     * 目标在屏幕绝对位置的位置,style: poupwindow的样式
     *
     * @param style 背景
     * */
    public PopupWindow showActionWindow(Context context,View parent, View view, Point point, ViewGroup.LayoutParams params,final Drawable style) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        // The size comes from params rather than from the measurement, and a null style falls back
        // to the transparent background.
        popupWindow = new PopupWindow(view, params.width, params.height);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        //设置popupWindow弹出窗体动画效果
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        if (style != null) {
            popupWindow.setBackgroundDrawable(style);
        } else {
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.comm_transparent_bg_normal));
        }
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, point.x, point.y);
        return popupWindow;
    }

    /**
     * 关闭
     */
    public void dismiss() {
        // Does nothing when no popup is held, and clearing the field makes a second call a no-op.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Builds a vertical list with one button per item and a divider after every item except the
     * last, so three items give button, divider, button, divider, button; an empty array gives an
     * empty layout.
     */
    private View getView(Context context, String[] itemList) {
        LinearLayout contextView = new LinearLayout(context);
        contextView.setBackgroundResource(R.drawable.comm_dark_black_bg);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contextView.setLayoutParams(params);
        contextView.setOrientation(LinearLayout.VERTICAL);
        contextView.setBackgroundResource(R.drawable.comm_transparent_bg_normal);
        for (int i = 0; i < itemList.length; i++) {
            if (i != itemList.length - 1) {
                Button btn = createButton(context, itemList[i], i);
                ImageView imageView = getImageView(context);
                contextView.addView(btn);
                contextView.addView(imageView);

            } else {
                Button btn = createButton(context, itemList[i], i);
                contextView.addView(btn);
            }
        }
        return contextView;
    }

    /**
     * Protected so a subclass can change how each item button is built; the click handler reads
     * itemClickListener when tapped, so a listener set after showing still receives clicks.
     */
    protected Button createButton(Context context, String label, final int position) {
        Button button = new Button(context);
        button.setText(label);
        button.setTextColor(context.getResources().getColor(R.color.widget_popupview_btn_textcolor));
        // The tag holds the item index, the same value reported on click.
        button.setTag(position);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The parent argument is null and the index is passed as both position and id,
                    // so listeners must not rely on the AdapterView.
                    itemClickListener.onItemClick(null, v, position, position);
                }
            }
        });
        // 设置字体与背景
        button.setPadding(20, 15, 20, 15);
        button.setBackgroundColor(Color.TRANSPARENT);
        return button;
    }

    /**
     * A divider stretched to the full width of the list.
     */
    private ImageView getImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundResource(R.drawable.comm_popup_side);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        return imageView;
    }
}
