/*
 * Bottom dialog that lets the user pick one of six places, each a RelativeLayout row paired with
 * an ImageView marker. The three-argument constructor finds the rows inside the parent view and
 * sends their clicks, and the confirm text's click, to onClick. A row click clears every marker
 * through resetStatus, marks the tapped row and stores its index in selectPosition. setSelectItem
 * presets that index from an entry of the setting_device_room array, and the confirm click hands
 * the stored index to the registered OnConfirmClickListener.
 */
package com.bririrex.app.ui.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cam.ddpplugins50pro.R;

public class DevicePlaceSelectDialog extends BottomDialog implements View.OnClickListener {

    private ImageView ketingIv;
    private ImageView woshoiIv;
    private ImageView ciwoIv;
    private ImageView zhuwoIv;
    private ImageView shufangIv;
    private TextView confirmTv;

    private RelativeLayout ketingLayout;
    private RelativeLayout woshoiLayout;
    private RelativeLayout ciwoLayout;
    private RelativeLayout zhuwoLayout;
    private RelativeLayout shufangLayout;

    private Context context;
    /**
     * Index of the chosen row, from 0 for the car row to 5 for shufang. It stays 0 until a row is
     * tapped or setSelectItem runs, so confirming without a choice reports 0.
     */
    private int selectPosition;
    private OnConfirmClickListener listener;
    private ImageView carIv;
    private RelativeLayout carLayout;

    /**
     * Only passes the arguments to BottomDialog; no views are looked up and no click listeners are
     * set here.
     */
    public DevicePlaceSelectDialog(Activity ctx, View parent) {
        super(ctx, parent);
    }

    /**
     * The parent must contain every id looked up below. The dialog registers itself as the click
     * listener, so every tap arrives in onClick.
     */
    public DevicePlaceSelectDialog(Activity ctx, View parent, boolean touchOut) {
        super(ctx, parent, touchOut);
        this.context = ctx;
        ketingIv = (ImageView) parent.findViewById(R.id.iv_keting);
        woshoiIv = (ImageView) parent.findViewById(R.id.iv_woshi);
        ciwoIv = (ImageView) parent.findViewById(R.id.iv_ciwo);
        zhuwoIv = (ImageView) parent.findViewById(R.id.iv_zhuwo);
        shufangIv = (ImageView) parent.findViewById(R.id.iv_shufang);
        confirmTv = (TextView) parent.findViewById(R.id.tv_confirm);
        ketingLayout = (RelativeLayout) parent.findViewById(R.id.rl_keting);
        woshoiLayout = (RelativeLayout) parent.findViewById(R.id.rl_woshi);
        ciwoLayout = (RelativeLayout) parent.findViewById(R.id.rl_ciwo);
        zhuwoLayout = (RelativeLayout) parent.findViewById(R.id.rl_zhuwo);
        shufangLayout = (RelativeLayout) parent.findViewById(R.id.rl_shufang);
        carIv = (ImageView) parent.findViewById(R.id.iv_car);
        carLayout = (RelativeLayout) parent.findViewById(R.id.rl_car);
        carLayout.setOnClickListener(this);
        woshoiLayout.setOnClickListener(this);
        ketingLayout.setOnClickListener(this);
        ciwoLayout.setOnClickListener(this);
        zhuwoLayout.setOnClickListener(this);
        shufangLayout.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
    }

    /**
     * resetStatus runs before the switch on every click, the confirm text included. After a row
     * tap, only that row shows the selected drawable. The index numbers here must match those in
     * setSelectItem and the order of the setting_device_room array.
     */
    @Override
    public void onClick(View v) {
        resetStatus();
        switch (v.getId()) {
            case R.id.rl_car:
                selectPosition = 0;
                carIv.setImageResource(R.drawable.bg_setting_place_btn_select);
                break;
            case R.id.rl_keting:
                selectPosition = 1;
                ketingIv.setImageResource(R.drawable.bg_setting_place_btn_select);
                break;
            case R.id.rl_woshi:
                selectPosition = 2;
                woshoiIv.setImageResource(R.drawable.bg_setting_place_btn_select);
                break;
            case R.id.rl_ciwo:
                selectPosition = 3;
                ciwoIv.setImageResource(R.drawable.bg_setting_place_btn_select);
                break;
            case R.id.rl_zhuwo:
                selectPosition = 4;
                zhuwoIv.setImageResource(R.drawable.bg_setting_place_btn_select);
                break;
            case R.id.rl_shufang:
                selectPosition = 5;
                shufangIv.setImageResource(R.drawable.bg_setting_place_btn_select);
                break;
            // Without a listener the confirm tap does nothing more, and nothing here dismisses the
            // dialog.
            case R.id.tv_confirm:
                if (listener != null) {
                    listener.onConfirm(selectPosition);
                }

                break;
        }
    }

    /**
     * Receives selectPosition, 0 to 5, when the confirm text is tapped.
     */
    public interface OnConfirmClickListener {
        void onConfirm(int mPosition);
    }

    /**
     * Scans the whole array, so with duplicate entries the last equal one wins. A type found
     * nowhere, null included, falls back to index 0. Example: if type equals the entry at index 3,
     * selectPosition becomes 3 and ciwoIv is marked. An index above 5 is stored but marks no row.
     */
    public void setSelectItem(String type) {
        String[] ss = context.getResources().getStringArray(R.array.setting_device_room);
        int mPostition = 0;
        for (int i = 0; i < ss.length; i++) {
            if (ss[i].equals(type)) {
                mPostition = i;
            }
        }
        selectPosition = mPostition;
        switch (mPostition) {
            case 0:
                carIv.setImageResource(R.drawable.bg_setting_place_btn_select);
                break;
            case 1:
                ketingIv.setImageResource(R.drawable.bg_setting_place_btn_select);
                break;
            case 2:
                woshoiIv.setImageResource(R.drawable.bg_setting_place_btn_select);
                break;
            case 3:
                ciwoIv.setImageResource(R.drawable.bg_setting_place_btn_select);
                break;
            case 4:
                zhuwoIv.setImageResource(R.drawable.bg_setting_place_btn_select);
                break;
            case 5:
                shufangIv.setImageResource(R.drawable.bg_setting_place_btn_select);
                break;
        }
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    /**
     * Puts all six markers back to the default drawable. onClick depends on this so that a tap
     * leaves at most the tapped row marked.
     */
    public void resetStatus() {
        carIv.setImageResource(R.drawable.bg_setting_place_btn_default);
        ketingIv.setImageResource(R.drawable.bg_setting_place_btn_default);
        woshoiIv.setImageResource(R.drawable.bg_setting_place_btn_default);
        ciwoIv.setImageResource(R.drawable.bg_setting_place_btn_default);
        zhuwoIv.setImageResource(R.drawable.bg_setting_place_btn_default);
        shufangIv.setImageResource(R.drawable.bg_setting_place_btn_default);
    }

}
