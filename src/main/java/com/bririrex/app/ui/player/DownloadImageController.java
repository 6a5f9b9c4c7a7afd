/*
 * Declares the callback contract for an image download control: orientation change, download,
 * previous and next, share and more, while the class registers as a View click listener.
 */
package com.bririrex.app.ui.player;

import android.content.Context;
import android.view.View;

public class DownloadImageController implements View.OnClickListener {
    
    public DownloadImageController(Context context, View parentView){
    }
    
    public static interface OnDownloadImageOsdControlListener {
        public void onScreenOrientationChanged(int screenOrientation);

        public void onDownload();

        public void onLast();

        public void onNext();

        public void onShare();

        public void onMore();
    }

    @Override
    public void onClick(View v) {
    }

}
