/*
 * Offers one button that writes a bundled QR-code drawable to a fixed .jpg file in the public DCIM
 * folder and registers it with the media store. The click handler works in a fixed order: check
 * external storage, decode the drawable, stop if the target file already exists, write the bitmap,
 * insert a media-store row through the plugin provider client, then request a media scan through
 * scanFile. Every outcome except missing storage ends with a short toast.
 */
package com.bririrex.app.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;

import com.cam.ddpplugins50pro.R;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.loader.p.PluginProviderClient;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.utils.CommonUtil;
import com.bririrex.app.sdk.utils.ImgUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.ui.util.VToast;

import java.io.File;
import java.text.MessageFormat;

/**
 * 微信公众号
 */
public class WeChatPublicActivity extends FoldingScreenSecondaryBaseActivity {
    private static final String TAG = "WeChatPublicActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_public);
        setTitle(R.string.ddpai_wechat_public);

        findViewById(R.id.tv_wechat_public_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without usable external storage nothing is saved and no toast is shown, so the
                // tap is silently ignored.
                if (!CommonUtil.sdCardIsAvailable()) {
                    return;
                }
                Bitmap qrCode = BitmapFactory.decodeResource(getResources(), R.drawable.wechat_icon_public_service);
                if (qrCode != null) {
                    String filePaht = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "vendor_wechat_qrcode.jpg";
                    // The file name is fixed, so a second save would land on the same path; an
                    // existing file is reported as already present and is not overwritten. The
                    // message is the comm_param_exist pattern filled with the image label, then
                    // trimmed.
                    if (new File(filePaht).exists()) {
                        VToast.makeShort(MessageFormat.format(getString(R.string.comm_param_exist), new Object[]{getString(R.string.image_lable_descr_text)}).trim());
                        return;
                    }
                    VLog.v(TAG, "save path = " + filePaht);
                    boolean success = ImgUtils.saveBitmapToFile(qrCode, filePaht);
                    if (success) {
                        ContentValues values = new ContentValues();
                        // Only the DATA column, the absolute path, is set for the new media-store
                        // row.
                        values.put(MediaStore.Images.Media.DATA, filePaht);
                        getContentResolver();
                        Uri uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        // The row is inserted through the plugin provider client with the plugin
                        // context, not through this activity's own resolver.
                        PluginProviderClient.insert(RePlugin.getPluginContext(), uri, values);
                        scanFile(new String[]{filePaht});
                        VToast.makeShort(R.string.comm_msg_save_success);
                    } else {
                        VToast.makeShort(R.string.comm_msg_save_failed);
                    }
                } else {
                    VToast.makeShort(R.string.comm_msg_save_failed);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Returning true consumes the home event here, so the superclass never sees it.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 刷新后台图片为多媒体
     */
    public boolean scanFile(String[] filePaths) {
        try {
            // The result is false only for a null or empty array. Otherwise it is true, even when
            // scanning throws, because the exception is caught and printed. Each path is scanned
            // by MediaScannerConnection and also announced by a scan-file broadcast sent from the
            // application context AppLib holds.
            if (filePaths != null && filePaths.length > 0) {
                MediaScannerConnection.scanFile(this, filePaths, null, null);
                for (String path : filePaths) {
                    Uri uri = Uri.fromFile(new File(path));
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    AppLib.getInstance().appContext.sendBroadcast(intent);
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
