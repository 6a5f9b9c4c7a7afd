/*
 * Screen with a single button that zips the app's logs and offers the zip to any app that accepts
 * a shared file. A tap disables the button, the zip is built by a VTask, and its result either
 * reaches a chooser or ends in a failure toast. The button is enabled again in both cases unless
 * the screen is closing.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.bean.VTask;
import com.bririrex.app.ui.util.ShareUtils;
import com.bririrex.app.ui.util.VToast;

import java.io.File;

/**
 * 上报日志: packs the app's log files into one zip and hands it to a share target chosen by the
 * user (mail, chat, cloud drive...).
 */
public class ReportLogActivity extends FoldingScreenSecondaryBaseActivity implements View.OnClickListener {

    private static final String TAG = "ReportLogActivity";
    private View reportButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_log);
        setTitle(getString(R.string.report_log));
        reportButton = findViewById(R.id.btn_report_log);
        reportButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_report_log) {
            // Disabled so repeated taps do not build several zips; doPost enables it again.
            reportButton.setEnabled(false);
            new VTask<Object, File>() {
                @Override
                protected File doBackground(Object param) {
                    // The zip is named "log_" followed by the 14-digit local time stamp from the
                    // pattern.
                    return VLog.getLogZip("log_" + TimeUtils.format(System.currentTimeMillis(), "yyyyMMddHHmmss", true), null);
                }

                @Override
                protected void doPost(File zip) {
                    // A closing screen gets no toast and no chooser, and its button is left as it
                    // is.
                    if (isFinishing()) {
                        return;
                    }
                    reportButton.setEnabled(true);
                    // A null zip means nothing could be packed, so the user sees a failure toast.
                    if (zip == null) {
                        VLog.w(TAG, "no log zip to report");
                        VToast.makeShort(R.string.report_log_fail);
                        return;
                    }
                    shareLog(zip);
                }
            };
        }
    }

    private void shareLog(File zip) {
        // The file is handed out as a content Uri from ShareUtils, not as a raw path.
        Uri uri = ShareUtils.getShareFileUri(this, zip, ShareUtils.SHARE_TYPE_TEXT);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/zip");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the chosen app read that Uri, which it could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.report_log)));
    }
}
