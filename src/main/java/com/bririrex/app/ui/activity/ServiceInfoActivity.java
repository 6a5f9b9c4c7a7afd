/*
 * Lists service contacts and handles taps on them in one onClick. The hotline opens the dialer
 * with the number filled in. One row opens another in-app screen. Email opens a mail composer only
 * after checking that some app can handle the intent.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.utils.VLog;

import java.util.List;

public class ServiceInfoActivity extends FoldingScreenSecondaryBaseActivity implements View.OnClickListener {
    private static final String TAG = "ServiceInfoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_info);
        setTitle(getString(R.string.title_service_info));
        findViewById(R.id.app_server_hotline_layout).setOnClickListener(this);
        findViewById(R.id.ddpai_wechat_public_layout).setOnClickListener(this);
        findViewById(R.id.ddpai_weibo_home_page).setOnClickListener(this);
        findViewById(R.id.app_e_mail_layout).setOnClickListener(this);
        findViewById(R.id.app_main_website_layout).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow closes the screen directly, and the call still continues to the
        // superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_server_hotline_layout:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.app_server_call))));
                break;
            case R.id.ddpai_wechat_public_layout:
                startActivity(new Intent(this,WeChatPublicActivity.class));
                break;
            case R.id.app_e_mail_layout:
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.app_feedback_email)));
                PackageManager manager = getPackageManager();
                // Checks for a handler first, because starting an intent that no app resolves
                // throws ActivityNotFoundException. When none is found, the tap is only logged.
                List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
                if (infos != null && !infos.isEmpty()) {
                    startActivity(intent);
                } else {
                    VLog.v(TAG, "non mail application could jump to views");
                }
                break;
        }
    }
}
