/*
 * A vertical list of options, each row with a checkbox and an optional tip line. setItems copies
 * new labels and tips and refreshes the adapter. Tapping a row's checkbox toggles that row's
 * position in selectInts and passes the full selection to OnCheckListener. selectedIndex is a
 * separate single index set by setSeletion; checkbox taps never change it.
 */
package com.bririrex.app.ui.widget;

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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WheelMultioptionView extends RecyclerView {
	public static final String TAG = "WheelMultioptionView";

	private List<String> items;
	private Context context;

	private SettingParamAdapter settingParamAdapter;

	/**
	 * Raw list of Integer row positions. setItems does not clear it, so checked positions carry
	 * over when the items are replaced.
	 */
	private List selectInts = new ArrayList();

    /**
     * When non-empty, it must be at least as long as items, because each bound row reads the tip
     * at its own position.
     */
    List<String> tipItems = new ArrayList<>();
	public WheelMultioptionView(Context context) {
		super(context);
		init(context);
	}

	public WheelMultioptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelMultioptionView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}


	public void setItems(List<String> items, List<String> tipItems) {
		if (this.items == null) {
			this.items = new ArrayList<String>();
		}
		this.items.clear();
		// Copies the list, so later changes to the caller's list do not affect this view; the
		// adapter is notified below.
		this.items.addAll(items);

		if(this.tipItems == null){
			this.tipItems = new ArrayList<>();
		}
        this.tipItems.clear();
        this.tipItems.addAll(tipItems);
        settingParamAdapter.notifyDataSetChanged();
	}
	/**
	 * Clearing the tips hides the tip line on every row.
	 */
	public void setItems(List<String> items) {
        if(this.tipItems != null){
            this.tipItems.clear();
        }
        if (this.items == null) {
            this.items = new ArrayList<String>();
        }
        this.items.clear();
        this.items.addAll(items);
        settingParamAdapter.notifyDataSetChanged();
	}
	private void init(Context context) {
		this.context = context;
		initData();
	}


    private void initData() {
        // Item changes do not resize the RecyclerView itself.
        setHasFixedSize(true);
        setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        settingParamAdapter = new SettingParamAdapter();
        setAdapter(settingParamAdapter);

    }

	/**
	 * Starts at 1, so getSeletedItem needs at least two items unless setSeletion is called first.
	 */
	int selectedIndex = 1;

	public void setSeletion(int index) {
        selectedIndex = index;
        settingParamAdapter.notifyDataSetChanged();
	}

	public String getSeletedItem() {
		// items is null until setItems has run.
		return items.get(selectedIndex);
	}


	public int getSeletedIndex() {

		return selectedIndex;
	}

	/***
	 * View holder for a single option row
	 */
	private class SettingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView ivSettingCheck;
        private TextView tvTitle;
        private TextView tvTitleTips;
        private View viewDividerSetting;
        public SettingViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvTitleTips = (TextView) itemView.findViewById(R.id.tv_title_tips);
            ivSettingCheck = (ImageView) itemView.findViewById(R.id.iv_setting_check);
            viewDividerSetting = itemView.findViewById(R.id.view_divider_setting);
        }

        @Override
        public void onClick(View view) {
        }
    }

    private class SettingParamAdapter extends RecyclerView.Adapter<SettingViewHolder> {

        @NonNull
        @Override
        public SettingViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Inflated with the parent for layout params but not attached, since RecyclerView
            // attaches rows itself.
            return new SettingViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_setting_params_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SettingViewHolder settingViewHolder, final int i) {
            String data = items.get(i);
            settingViewHolder.tvTitle.setText(data);
            settingViewHolder.tvTitleTips.setVisibility(!tipItems.isEmpty() ? View.VISIBLE : View.GONE);
            if (!tipItems.isEmpty()) {
                settingViewHolder.tvTitleTips.setText(tipItems.get(i));
            }
            // contains(i) boxes i, so it matches by Integer value.
            settingViewHolder.ivSettingCheck.setImageResource(selectInts.contains(i) ? R.drawable.ic_checkbox_on : R.drawable.ic_checkbox_off);
            // A new listener is set on every bind, capturing this row's position.
            settingViewHolder.ivSettingCheck.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectInts.contains(i)) {
                        Iterator it = selectInts.iterator();
                        while (it.hasNext()) {
                            Integer value = (Integer) it.next();
                            // Unboxes value, so this compares numbers, not references; the loop
                            // removes every copy of i.
                            if (value == i) {
                                it.remove();
                            }
                        }
                    } else {
                        selectInts.add(i);
                    }
                    // Listener is optional; the live list is passed, not a copy.
                    if (checkListener != null) {
                        checkListener.onCheckListenerChange(selectInts);
                    }
                    // Rebinds all rows so that every checkbox image reflects the new selection.
                    notifyDataSetChanged();
                }
            });
            // The divider is hidden under the last row only.
            settingViewHolder.viewDividerSetting.setVisibility(i != items.size() - 1 ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

    }
    OnCheckListener checkListener;
	public void setOnCheckListener(OnCheckListener checkListener){
        this.checkListener = checkListener;
    }
    public interface OnCheckListener
    {
        void onCheckListenerChange(List<Integer> selects);
    }
}
