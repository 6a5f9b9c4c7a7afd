/*
 * Web view client that loads http and https links to an allow-listed host itself, and returns
 * false for any other link. Page start and finish events are forwarded to a listener given at
 * construction. Load errors on the main frame are logged.
 */
package com.bririrex.app.ui.widget;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bririrex.app.sdk.utils.VLog;

public class VWebViewClient extends WebViewClient {
    /**
     * Must be non-null, since both page callbacks call it unconditionally.
     */
    public WebViewPageListener mListener;

    public VWebViewClient(WebViewPageListener listener) {
        super();
        mListener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if ((url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) && checkDomain(url)) {
            view.loadUrl(url);
            return true;
        }
        // Returning false leaves the URL to the WebView's own handling.
        return false;

    }

    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mListener.onPageFinished(view, url);
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mListener.onPageStarted(view, url, favicon);
    }

    private boolean checkDomain(String url) {
        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            return false;
        }
        // A host matches if it equals an entry or ends with "." plus that entry. For example,
        // "a.tips-res.cdn.example" matches, but "xtips-res.cdn.example" does not, because the dot
        // is required.
        String[] trustUrls = new String[]{"cdn.static.dashcam.example","tips-res.cdn.example"};
        Uri uri = Uri.parse(url);
        String domain = uri.getHost();
        boolean flag = false;
        for(String trustUrl:trustUrls){
            if(domain.endsWith("." + trustUrl) || domain.equals(trustUrl)){
                flag = true;
                break;
            } 
        }
        return flag;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Subresource failures are ignored, and only a main-frame failure is logged.
        if (request.isForMainFrame()) {
            //加载失败
            VLog.i("VWebViewClient","onReceivedError");
        }
    }

    /**
     * Implemented by the WebView's host to react when each page starts and finishes loading.
     */
    public interface WebViewPageListener {
        void onPageFinished(WebView view, String url);
        void onPageStarted(WebView view, String url, Bitmap favicon);
    }
}
