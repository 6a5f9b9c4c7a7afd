/*
 * Chrome client for a WebView that drives the activity's progress bar from page load progress and
 * handles image file picking. Each openFileChooser variant stores the WebView's callback and
 * starts a system chooser for openable images with request code FILECHOOSER_RESULTCODE. The chosen
 * Uri comes back through onImgeSelected, which hands it to the stored callback. onJsBeforeUnload
 * confirms every beforeunload prompt without showing a dialog.
 */
package com.bririrex.app.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.utils.VLog;

public class VWebChromeViewClient extends WebChromeClient {
    /**
     * Holds at most one pending callback. A new openFileChooser call replaces it without invoking
     * the old one.
     */
    public ValueCallback<Uri> mUploadMessage;
    private Activity mContext;
    private ProgressBar bar;
    private String tag = "VWebChromeViewClient";
    /**
     * The activity has to match this request code in its result handling to route the picked image
     * to onImgeSelected.
     */
    public final static int FILECHOOSER_RESULTCODE = 16;

    public VWebChromeViewClient(Activity context) {
        this.mContext = context;
        // Looked up once at construction. The activity's content view must already contain
        // wait_progress, or bar stays null for onProgressChanged.
        bar = (ProgressBar) mContext.findViewById(R.id.wait_progress);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        this.mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        i.putExtra("upload_forum", true);
        // The three openFileChooser overloads have identical bodies and differ only in the
        // parameters they ignore. The chooser title is an app_name string resource.
        mContext.startActivityForResult(Intent.createChooser(i, mContext.getString(com.huawei.hicarsdk.R.string.app_name)), FILECHOOSER_RESULTCODE);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        this.mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        i.putExtra("upload_forum", true);
        mContext.startActivityForResult(Intent.createChooser(i, mContext.getString(com.huawei.hicarsdk.R.string.app_name)), FILECHOOSER_RESULTCODE);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        this.mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        i.putExtra("upload_forum", true);
        mContext.startActivityForResult(Intent.createChooser(i, mContext.getString(com.huawei.hicarsdk.R.string.app_name)), FILECHOOSER_RESULTCODE);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        System.out.println();
        // Confirming lets the page unload. Returning true tells the WebView this client handled
        // the prompt.
        result.confirm();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The maximum is reset to 100 on every callback, so WebView progress values map directly
        // onto the bar.
        bar.setMax(100);

        VLog.d(tag, "onProgressChanged newProgress:" + newProgress);
        // While the value is below 100 the bar is shown and updated. Reaching 100 hides it until
        // the next load reports lower progress.
        if (newProgress < 100) {
            if (bar.getVisibility() == View.GONE)
                bar.setVisibility(View.VISIBLE);
            bar.setProgress(newProgress);

        } else {
            bar.setVisibility(View.GONE);

        }
        super.onProgressChanged(view, newProgress);

    }

    public void onImgeSelected(Uri result) {
        // A null result is delivered as a cancel. After one delivery it is cleared, so it fires
        // only once.
        if (null != mUploadMessage) {
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }

    }


}
