/*
 * Network image view that sets a load delay of 50 through setDelayLoadNetworkImage in each of its
 * three constructors. It also adds a one-argument setImageUrl that passes a null mirror URL to the
 * two-argument form.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class VNetworkImageView  extends com.bririrex.app.sdk.utils.filecache.widget.VNetworkImageView {
    private static final long DELAY_LOAD=50;
    public VNetworkImageView(Context context) {
        super(context);
        setDelayLoadNetworkImage(DELAY_LOAD);
    }

    public VNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDelayLoadNetworkImage(DELAY_LOAD);
    }

    public VNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDelayLoadNetworkImage(DELAY_LOAD);
    }

    public void setImageUrl(String url){
        // Passing null means no mirror URL is given to the parent class.
        super.setImageUrl(url,null);
    }

    @Override
    public void setImageUrl(String url, String mirrorUrl) {
        super.setImageUrl(url, mirrorUrl);
    }
}
