/*
 * Shows a vertical list of string options with one selected row. The selected row's ring uses a
 * highlighted drawable, and the other rows use a plain one. setItems copies the given lists into
 * items and tipItems, and each row shows the tip at the same index when one exists. Tapping a
 * row's ring makes that row the selection, reports its index and text to the FunctionParamDialog
 * listener, and redraws every row. setSeletion changes the selection from code.
 */
package com.bririrex.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.ui.widget.FunctionParamDialog;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends RecyclerView {
    public static final String TAG = "WheelView";

    /**
     * Set through setOnItemClickListener; while it is null, taps only change the selection.
     */
    FunctionParamDialog.OnDialogClickListener clickListener;
    private Context context;
    /**
     * 项目数据
     */
    private List<String> items;

    private SettingParamAdapter settingParamAdapter;

    /**
     * May be shorter than items; rows past its end show no tip line.
     */
    List<String> tipItems = new ArrayList<>();

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setItems(List<String> list,List<String> tip) {
        if (this.items == null) {
            this.items = new ArrayList<String>();
        }
        this.items.clear();
        // Copies the elements, so later changes to the caller's list appear only after another
        // setItems call.
        this.items.addAll(list);

        if (this.tipItems == null) {
            this.tipItems = new ArrayList<String>();
        }
        this.tipItems.clear();
        this.tipItems.addAll(tip);
        settingParamAdapter.notifyDataSetChanged();
    }

    /**
     * The single-list form clears the tips, so every row hides its tip line.
     */
    public void setItems(List<String> list) {
        if (this.tipItems != null) {
            this.tipItems.clear();
        }

        if (this.items == null) {
            this.items = new ArrayList<String>();
        }
        this.items.clear();
        this.items.addAll(list);
        settingParamAdapter.notifyDataSetChanged();
    }

    private void init( Context context) {
        this.context = context;
        initData();
    }

    private void initData() {
        setHasFixedSize(true);
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        settingParamAdapter = new SettingParamAdapter();
        setAdapter(settingParamAdapter);
    }

    /**
     * Starts at 1, the second row. getSeletedItem needs it to lie within 0 to items.size() - 1.
     */
    int selectedIndex = 1;

    /**
     * Any index is accepted; rebinding every row moves the ring to the new position.
     */
    public void setSeletion(int index){
        selectedIndex = index;
        settingParamAdapter.notifyDataSetChanged();
    }

    public String getSeletedItem(){
        return items.get(selectedIndex);
    }

    public int getSeletedIndex(){
        return selectedIndex;
    }

    public void setOnItemClickListener(FunctionParamDialog.OnDialogClickListener listener) {
        clickListener = listener;
    }

    public interface OnItemClickListener {
    }

    private class SettingParamAdapter extends RecyclerView.Adapter<SettingViewHolder> {

        @NonNull
        @Override
        public SettingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SettingViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_setting_params_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SettingViewHolder holder, int position) {
            String str = items.get(position);
            holder.tvTitle.setText(str);

            // The tip line shows only when tipItems has an entry at this position; for example,
            // with 3 items and 2 tips, row 2 hides it.
            if (tipItems.isEmpty() || position >= tipItems.size()){
                holder.tvTitleTips.setVisibility(GONE);
            } else {
                holder.tvTitleTips.setVisibility(VISIBLE);
            }
            if (!tipItems.isEmpty() && position < tipItems.size()){
                holder.tvTitleTips.setText(tipItems.get(position));
            }

            // Only the row whose position equals selectedIndex gets the highlighted ring.
            int resId = R.drawable.shape_ring_not_check_radius_9999;
            if (position == selectedIndex) {
                resId = R.drawable.shape_ring_007dff_radius_9999;
            }
            holder.ivSettingCheck.setImageResource(resId);
            // The handler captures the position from this bind. Every change calls
            // notifyDataSetChanged, which rebinds all rows and refreshes the captured positions.
            holder.ivSettingCheck.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before the callback, so getSeletedIndex and getSeletedItem inside
                    // onConfirm report the tapped row.
                    selectedIndex = position;
                    if (clickListener != null){
                        clickListener.onConfirm(getSeletedIndex(),getSeletedItem());
                    }
                    // Rebinding every row moves the highlight from the old row to the new one.
                    notifyDataSetChanged();
                }
            });

            // The last row hides its divider so no line is drawn below the list.
            if (position == items.size() - 1) {
                holder.viewDividerSetting.setVisibility(View.GONE);
            } else {
                holder.viewDividerSetting.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // No rows until setItems has given items a value; setItems notifies the adapter.
            return items == null ? 0 : items.size();
        }
    }

    /**
     * The onClick here is empty, so row taps act only through the ring listener set in
     * onBindViewHolder.
     */
    private class SettingViewHolder extends RecyclerView.ViewHolder implements OnClickListener{

        private TextView tvTitle;

        private TextView tvTitleTips;

        private ImageView ivSettingCheck;

        private View viewDividerSetting;

        public SettingViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTitleTips = itemView.findViewById(R.id.tv_title_tips);
            ivSettingCheck = itemView.findViewById(R.id.iv_setting_check);
            viewDividerSetting = itemView.findViewById(R.id.view_divider_setting);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
