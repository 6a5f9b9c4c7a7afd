/*
 * Inflates a title bar holding a back area, a function button and a title into this LinearLayout,
 * and routes the clicks to one listener supplied by the caller. Both constructors run initView
 * before initListener, because the listener step needs the views that initView looks up. Clicks
 * from either child arrive at onClick and are forwarded with the child view itself, so the caller
 * tells them apart by view id.
 */
package com.bririrex.app.ui.widget.customactionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.util.DrawableUtils;

public class CustomActionBar extends LinearLayout implements View.OnClickListener {
    private LinearLayout rootLayout;
    private ViewGroup backLayout;
    private TextView funcBtn;
    private TextView titileTv;

    private OnClickListener onClickListener;

    public CustomActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initListener();
    }

    public CustomActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        initListener();
    }

    private void initView(Context context) {
        // Passing this as root attaches the inflated layout to the bar and returns the bar, so the
        // findViewById calls below search the bar's own children.
        View rootView = View.inflate(context, R.layout.custom_actionbar_layout, this);
        rootLayout = rootView.findViewById(R.id.root);
        backLayout = rootView.findViewById(R.id.icon_back);
        funcBtn = rootView.findViewById(R.id.icon_function);
        titileTv = rootView.findViewById(androidx.media.R.id.title);
    }

    private void initListener() {
        backLayout.setOnClickListener(this);
        funcBtn.setOnClickListener(this);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.onClickListener = l;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back:
                if (onClickListener != null) onClickListener.onClick(v);
                break;
            case R.id.icon_function:
                if (onClickListener != null) onClickListener.onClick(v);
                break;
        }
    }

    public void setFuncBtnIcon(int resId) {
        DrawableUtils.updateLeftDrawable(getContext(), funcBtn, resId);
    }

    public void setFuncBtnTxt(String str) {
        funcBtn.setText(str);
    }

    public void setTitle(String title) {
        // An empty title keeps the current text, and a missing title view is skipped rather than
        // throwing.
        if (!StringUtils.isEmpty(title) && titileTv != null)
            titileTv.setText(title);
    }
}
