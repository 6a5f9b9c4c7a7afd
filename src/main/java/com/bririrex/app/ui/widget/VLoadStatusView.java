/*
 * Frame layout that inflates a status layout and shows either its image or its progress bar
 * according to one of four status codes. The initial status can come from an XML attribute, and
 * setStatus switches it later.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cam.ddpplugins50pro.R;

/**
 * 加载状态显示视图
 */
public class VLoadStatusView extends FrameLayout {
    /**
     * The initializer runs before the constructor bodies. The attribute constructor then
     * overwrites the value from XML before initViews applies it.
     */
    private int status = STATUS_NONE;

    public static final int STATUS_NONE = 0;
    public static final int STATUS_LOAD = 1;
    public static final int STATUS_ERROR= 2;
    public static final int STATUS_FINISH = 3;

    private ImageView statusImg;
    private ProgressBar statusBar;

    public VLoadStatusView(Context context) {
        super(context);
        initViews(context);
    }

    public VLoadStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta=context.obtainStyledAttributes(attrs,R.styleable.VLoadStatusView);
        // Reads the first attribute of the VLoadStatusView styleable. If it is absent, it falls
        // back to the current value, STATUS_NONE.
        status = ta.getInt(0, status);
        ta.recycle();
        initViews(context);
    }

    void initViews(Context context){
        inflate(context,R.layout.widget_load_status_layout, this);
        statusImg = (ImageView)findViewById(R.id.status_img);
        statusBar = (ProgressBar)findViewById(R.id.status_bar);
        // The child views must be found before setStatus, because setStatus changes their
        // visibility.
        setStatus(status);
    }

    public void setStatus(int status){
        // Codes outside 0 to 3 return early, leaving both the stored status and the visibility
        // unchanged.
        switch (status){
            case STATUS_NONE:
            case STATUS_LOAD:
            case STATUS_ERROR:
            case STATUS_FINISH:
                this.status=status;
                break;
            default:
                return;
        }
        switch (status){
            case STATUS_NONE:
                // Only STATUS_LOAD shows the progress bar. NONE, ERROR and FINISH all show the
                // same image view, and its picture is not changed here.
                statusImg.setVisibility(VISIBLE);
                statusBar.setVisibility(GONE);
                break;
            case STATUS_LOAD:
                statusImg.setVisibility(GONE);
                statusBar.setVisibility(VISIBLE);
                break;
            case STATUS_ERROR:
                statusImg.setVisibility(VISIBLE);
                statusBar.setVisibility(GONE);
                break;
            case STATUS_FINISH:
                statusImg.setVisibility(VISIBLE);
                statusBar.setVisibility(GONE);
                break;
        }
    }

}
