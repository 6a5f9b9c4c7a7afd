/*
 * Hosts a WebView for a URL passed in the launching intent, under a custom action bar with a
 * title, an exit button and a refresh button. onCreate reads the extras, normalises the URL,
 * builds and configures the WebView inside the activity_bg frame, and onResume then loads the URL.
 * VWebViewClient reports page start and finish back here; those callbacks update the current URL
 * and forward events to the static pageListener. Page scripts can ask for the dark-mode state
 * through the registered JavaScript interface. startWebActivity checks connectivity before
 * launching, and finish may first route to the main screen.
 */
package com.bririrex.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.utils.OSUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.ui.util.DisplayUtils;
import com.bririrex.app.ui.util.MultiLanguageUtils;
import com.bririrex.app.ui.util.NetworkConnectListener;
import com.bririrex.app.ui.util.NetworkMgr;
import com.bririrex.app.ui.util.VToast;
import com.bririrex.app.ui.util.statusbar.StatusBarCompat;
import com.bririrex.app.ui.widget.VWebChromeViewClient;
import com.bririrex.app.ui.widget.VWebViewClient;
import com.bririrex.app.ui.widget.dialog.WaitingDialog;

import java.util.HashMap;

/**
 * 浏览器
 */
public class WebActivity extends FoldingScreenSecondaryBaseActivity implements View.OnClickListener,
        VWebViewClient.WebViewPageListener {
    private static final String TAG = "WebActivity";
    private static final String HTTP_HEAD = "http";

    /**
     * Boolean intent extra key; when true, finish runs the splash-ad step before closing.
     */
    public static final String IS_FROM_SPLASHACTIVTTY_AD = "is_from_splashactivity_ad";
    /**
     * Static, so a listener set before launch is seen by the next instance; onDestroy notifies it
     * and then resets it to null.
     */
    public static OnWebviewPageListener pageListener;
    private RelativeLayout rootView;
    private FrameLayout frameLayout;
    private WebView webView;
    private RelativeLayout dlgLayout;
    private ProgressBar waitView;
    /**
     * Starts as the intent URL and is replaced by each started and finished page URL, so a refresh
     * reloads the latest page rather than the launch URL.
     */
    private String curUrl = "";
    private VWebChromeViewClient webViewChromeClient;
    /**
     * onCreate forces this to false, which hides the refresh button and makes onResume load only
     * once.
     */
    private boolean hasRefeshBtn = true;
    private boolean isCanGoBack = true;
    /**
     * Set on the first onResume, so later resumes skip the reload while hasRefeshBtn is false.
     */
    private boolean isOnceLoad = false;
    private boolean isLocal = false;
    private boolean isFromSurvey;
    private boolean isJumpMainActivity;
    private boolean isFromSplashActivityAd = false;
    /**
     * Filled by parseUrl with the query pairs of the launch URL.
     */
    private HashMap<String, String> urlValues = new HashMap<String, String>();

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "NewApi", "UseRequiresApi"})
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.second_activity_bg), true, 0.5f);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
        }
        setContentView(R.layout.web_activity_layout);
        curUrl = getIntent().getStringExtra("web_url");
        isLocal = getIntent().getBooleanExtra("islocal", false);
        // Parsing runs before the scheme prefix is added, so the raw extra is what gets split into
        // query pairs.
        parseUrl(curUrl);
        VLog.v(TAG, "curUrl=" + curUrl);
        if (null != curUrl && !curUrl.startsWith(HTTP_HEAD) && !isLocal) {
            curUrl = curUrl.trim();
            curUrl = HTTP_HEAD + "://" + curUrl;
        }
        String title = getIntent().getStringExtra("title");
        hasRefeshBtn = false;
        // Defaults to true when the extra is absent.
        isCanGoBack = getIntent().getBooleanExtra("isCanGoBack", isCanGoBack);
        isJumpMainActivity = getIntent().getBooleanExtra("extra_jumpInto_main", false);
        isFromSplashActivityAd = getIntent().getBooleanExtra(IS_FROM_SPLASHACTIVTTY_AD, false);

        View actionBarCustomContent = View.inflate(this, R.layout.web_browser_custom_layout, null);
        actionBarCustomContent.findViewById(R.id.exit_btn).setOnClickListener(this);
        actionBarCustomContent.findViewById(R.id.refresh_btn).setOnClickListener(this);
        actionBarCustomContent.findViewById(R.id.refresh_btn).setVisibility(hasRefeshBtn ? View.VISIBLE : View.INVISIBLE);
        TextView titleText = (TextView) actionBarCustomContent.findViewById(R.id.title_text);
        // A missing title shows as empty text.
        title = title == null ? "" : title;
        titleText.setText(title);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(actionBarCustomContent, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

        // When the custom view's parent is a Toolbar, its padding and content insets are zeroed so
        // the custom layout spans the full bar width.
        ViewParent parent = actionBarCustomContent.getParent();
        if (parent instanceof Toolbar) {
            Toolbar bar = (Toolbar) parent;
            bar.setPadding(0, 0, 0, 0);
            bar.setContentInsetsAbsolute(0, 0);
        }

        // The WebView is created in code with the application context and added to the frame,
        // which lets onDestroy detach it from the frame before destroying it.
        webView = new WebView(getApplicationContext());
        frameLayout = (FrameLayout) findViewById(R.id.activity_bg);
        frameLayout.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        waitView = (ProgressBar) findViewById(R.id.wait_progress);

        webView.setWebViewClient(new VWebViewClient(this));
        webViewChromeClient = new VWebChromeViewClient(this);
        webView.setWebChromeClient(webViewChromeClient);
        WebSettings webSettings = webView.getSettings();

        if (curUrl != null && !curUrl.startsWith("file://")) {
            webSettings.setJavaScriptEnabled(true);
        } else {
            webSettings.setJavaScriptEnabled(true);
        }
        // File access and the two file-URL cross-origin options are off, so pages cannot read
        // local files through the WebView.
        webSettings.setAllowFileAccess(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        // No cache is used for loads, and cache, history and form data are also cleared after
        // setup, so each load fetches fresh content.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setGeolocationEnabled(false);
        // 敏感权限收敛
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // A fixed text zoom of 100 keeps page text from following the system font scale.
        webSettings.setTextZoom(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach this activity's @JavascriptInterface methods, here getDarkMode, under
        // the name given here.
        webView.addJavascriptInterface(this, "hilink");
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);

        // This layout is handed to pageListener with each page event.
        dlgLayout = (RelativeLayout) findViewById(R.id.dlg_layout);
    }

    // 获取是否是暗黑模式
    @JavascriptInterface
    public int getDarkMode() {
        // Returns 2 for night mode and 1 otherwise, as numbers for the page script to read.
        if (WebActivity.getDarkModeStatus(this)) return 2;
        return 1;
    }

    //判断当前是否为暗黑模式
    public static boolean getDarkModeStatus(Context context) {
        // The mask keeps only the night bits, so only UI_MODE_NIGHT_YES counts as dark; NIGHT_NO
        // and UNDEFINED both give false.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    //Override methods
    @Override
    protected void onResume() {
        super.onResume();
        // With the refresh button off, only the first resume loads the URL; coming back from
        // another screen keeps the current page.
        if (!hasRefeshBtn && isOnceLoad) {
            return;
        }
        isOnceLoad = true;
        loadUrl(curUrl);
    }

    /**
     * Reloads curUrl, which by then holds the last URL reported by the page callbacks.
     */
    protected void doRefresh() {
        VLog.d(TAG, "doRefresh() curUrl:" + curUrl);
        loadUrl(curUrl);
    }

    /**
     * Does nothing when the WebView or URL is null. If WebView.loadUrl throws, the URL is logged
     * and the screen closes through finish, which also runs its redirect steps.
     */
    private void loadUrl(String url) {
        if (webView == null || url == null || webView == null || url == null) {
            return;
        }
        try {
            webView.loadUrl(url);
        } catch (Exception e) {
            VLog.i(TAG, "loading url:" + url);
            finish();
            VLog.e(TAG, e);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history, and closes the screen only when there is no earlier page
        // or the launcher set isCanGoBack to false.
        if (isCanGoBack && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reapplies the language kept in MultiLanguageUtils.language to this context.
        MultiLanguageUtils.changeLanguage(this, MultiLanguageUtils.language);
        // The listener learns of the teardown before it is dropped, and clearing the static field
        // keeps it from receiving events from a later instance.
        if (pageListener != null) {
            pageListener.onPageDestroy();
            pageListener = null;
        }

        // Cleanup order: clear cache and history, detach the WebView from the frame, then destroy
        // it. destroy is wrapped so that a failure there is only logged.
        webView.clearCache(true);
        webView.clearHistory();
        frameLayout.removeAllViews();
        try {
            webView.destroy();
        } catch (Exception e) {
            VLog.e(TAG, e);
        }
    }

    //WebViewPageListener
    @Override
    public void onPageFinished(WebView view, String url) {
        VLog.d(TAG, "onPageFinished curUrl:" + curUrl);
        // A null URL is stored as empty text, so curUrl never becomes null once a page has loaded.
        curUrl = url == null ? "" : url;
        // The progress bar is hidden once the page finishes and is not shown again by this class.
        waitView.setVisibility(View.GONE);
        if (pageListener != null) {
            pageListener.onPageFinished(this, view, dlgLayout, curUrl);
        }
    }

    /**
     * Takes the text after the last '?', or the whole URL when there is none, then splits it on
     * '&' and '='. Only pairs with exactly one key and one value are stored. For example,
     * "a.html?x=1&y&z=2=3" stores only x=1, because "y" has no value and "z=2=3" splits into three
     * parts. A later duplicate key overwrites the earlier one.
     */
    private void parseUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            String query = url.substring(url.lastIndexOf("?") + 1);
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                String[] keyValue = pair.split("=");
                if (keyValue.length == 2) {
                    urlValues.put(keyValue[0], keyValue[1]);
                }
            }
        } catch (Exception e) {
            VLog.v(TAG, e.getMessage());
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Logs the URL held before this page, passed through OSUtils.getAnonymityLog, then
        // replaces it with the new one.
        VLog.i(TAG, "onPageStarted curUrl:" + OSUtils.getAnonymityLog(curUrl,15));
        curUrl = url == null ? "" : url;
        if (pageListener != null) {
            pageListener.onPageStarted(this, view, dlgLayout, curUrl);
        }
    }

    //OnClickListener
    @Override
    public void onClick(View v) {
        // Exit goes back one page when the WebView has history and otherwise closes the screen;
        // unlike the system back key, it ignores isCanGoBack.
        switch (v.getId()) {
            case R.id.exit_btn:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.refresh_btn:
                doRefresh();

                break;

            default:
                break;
        }
    }

    //finish
    @Override
    public void finish() {
        // A launch flagged with extra_jumpInto_main opens MainActivity with CLEAR_TOP, which
        // brings an existing instance forward and drops the activities above it. Otherwise a
        // splash-ad launch runs gotoSplashActivityStep. If both flags are set, the main-screen
        // route wins.
        if (isJumpMainActivity) {
            Intent intent = new Intent(WebActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (isFromSplashActivityAd) {
            gotoSplashActivityStep();
        }

        super.finish();
    }

    private void gotoSplashActivityStep() {
    }

    /**
     * Accepts only http or https URLs whose host equals a listed domain or ends with a dot
     * followed by one. For example, "a." plus a listed domain passes, but "a" plus the same domain
     * without the dot fails.
     */
    private boolean checkDomain(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return false;
        }
        String[] domains = {"cdn.static.vendor.example","tips-res.partner.example", "img2.vendor.example", "cloud.vendor.example"};
        String host = Uri.parse(url).getHost();
        for (String domain : domains) {
            if (host.endsWith("." + domain) || host.equals(domain)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Runs a connectivity check through NetworkMgr before opening the page. onPreConn creates a
     * waiting dialog with no dimming once, reuses it on later calls, shows it and returns false.
     * On success the activity starts with web_url and title extras; on failure a network-failure
     * toast appears. An exception only dismisses the dialog.
     */
    public static void startWebActivity(Activity activity, String url, String title) {
        new NetworkMgr(activity).startInternetConnectTask(new NetworkConnectListener() {
            WaitingDialog dialog;
            @Override
            public boolean onPreConn(boolean isNeedConn, boolean isMobile) {
                if(dialog==null){
                    dialog = WaitingDialog.createGeneralDialog(activity, activity.getString(R.string.comm_waiting));
                    dialog.getWindow().setDimAmount(0);
                }
                dialog.show(60);
                return false;
            }

            @Override
            public void onConnectResult(boolean isSucess, boolean isMobile) {
                dialog.dismiss();
                if (isSucess) {
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("web_url", url);
                    intent.putExtra("title", title);
                    activity.startActivity(intent);
                } else {
                    VToast.makeShort(activity.getString(R.string.network_fial));
                }
            }

            @Override
            public void onException(int exceptionTag) {
                dialog.dismiss();

            }

            @Override
            public boolean onConnecting() {

                return false;
            }
        });
    }


    @Override
    protected void adjustMargins(){
        // On folding screens the content frame gets side margins derived from the screen width.
        // temp is the width left after nine 12dp gaps, divided by eight, and each side gets temp
        // plus two gaps. For example, at 1080 px wide with 12dp = 36 px: temp = (1080 - 324) / 8 =
        // 94, so each margin is 72 + 94 = 166 px. Other screens reset both margins to 0. The same
        // math applies whether the frame has FrameLayout or LinearLayout params.
        if(DisplayUtils.isFoldingScreen(this)){
            int widthPx = DisplayUtils.getDisplaySize(getContext()).widthPixels;
            View bottom = findViewById(R.id.activity_bg);
            if(bottom.getLayoutParams() instanceof FrameLayout.LayoutParams){
                FrameLayout.LayoutParams firstLayoutParams = (FrameLayout.LayoutParams) bottom.getLayoutParams();
                int temp = (widthPx - DisplayUtils.dip2px(getContext(),12)*9)/8;
                firstLayoutParams.leftMargin = 2*DisplayUtils.dip2px(getContext(),12)+temp;
                firstLayoutParams.rightMargin = temp +2*DisplayUtils.dip2px(getContext(),12);
                bottom.setLayoutParams(firstLayoutParams);
            }else if(bottom.getLayoutParams() instanceof LinearLayout.LayoutParams){
                LinearLayout.LayoutParams firstLayoutParams = (LinearLayout.LayoutParams) bottom.getLayoutParams();

                int temp = (widthPx - DisplayUtils.dip2px(getContext(),12)*9)/8;
                firstLayoutParams.leftMargin = 2*DisplayUtils.dip2px(getContext(),12)+temp;
                firstLayoutParams.rightMargin = temp +2*DisplayUtils.dip2px(getContext(),12);
                bottom.setLayoutParams(firstLayoutParams);
            }
        }else{
            View bottom = findViewById(R.id.activity_bg);
            if(bottom.getLayoutParams() instanceof FrameLayout.LayoutParams){
                FrameLayout.LayoutParams firstLayoutParams = (FrameLayout.LayoutParams) bottom.getLayoutParams();
                firstLayoutParams.leftMargin = DisplayUtils.dip2px(getContext(),0);
                firstLayoutParams.rightMargin = DisplayUtils.dip2px(getContext(),0);
                bottom.setLayoutParams(firstLayoutParams);
            }else if(bottom.getLayoutParams() instanceof LinearLayout.LayoutParams){
                LinearLayout.LayoutParams firstLayoutParams = (LinearLayout.LayoutParams) bottom.getLayoutParams();
                firstLayoutParams.leftMargin = DisplayUtils.dip2px(getContext(),0);
                firstLayoutParams.rightMargin = DisplayUtils.dip2px(getContext(),0);
                bottom.setLayoutParams(firstLayoutParams);
            }
        }
    }


    /**
     * Receives this activity's page events along with the activity itself, the WebView, the dialog
     * layout and the current URL. onPageDestroy fires from onDestroy just before the static
     * listener is cleared.
     */
    public interface OnWebviewPageListener {
        void onPageStarted(WebActivity context, WebView view, RelativeLayout dlgLayout, String url);

        void onPageFinished(WebActivity context, WebView view, RelativeLayout dlgLayout, String url);

        void onPageDestroy();
    }

}
