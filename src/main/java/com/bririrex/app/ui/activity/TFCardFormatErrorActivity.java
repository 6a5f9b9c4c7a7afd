/*
 * Shows a format-failure screen whose message depends on which storage failed, as read from the
 * intent extra set by StorageManagementActivity.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.cam.ddpplugins50pro.R;

public class TFCardFormatErrorActivity extends FoldingScreenSecondaryBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tf_card_format_error);
        setTitle(R.string.storage_msg_dev_sdcard_format_fail);

        TextView contentTv = (TextView) findViewById(R.id.tv_storage_format_error_content);
        // A missing extra defaults to 0, the TF card, which keeps the layout's own text.
        int  formatTarget= getIntent().getIntExtra(StorageManagementActivity.STORAGE_ERROR,0);

        // 内置存储格式化失败时显示对应提示
        if(formatTarget!=0){
            contentTv.setText(R.string.emmc_format_error_tip_content);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including home, closes the screen.
        finish();

        return true;
    }
}
