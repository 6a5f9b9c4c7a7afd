/*
 * Shows three version strings: the app version held by AppLib, and the display and SDK versions
 * reported by the device that P2PManager holds. Any empty value is replaced by the "please connect
 * device" prompt. The SDK-version row is hidden when the application connects over Wi-Fi AP.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.util.p2p.P2PManager;

/**
 * 版本信息
 */
public class VersionInfoActivity extends FoldingScreenSecondaryBaseActivity {
   private TextView pluginVersionTv, deviceVerTv,tvHicarSdkVersion;
   
   @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_version_info);
       setTitle(getString(R.string.version_info));
       
       pluginVersionTv = (TextView) findViewById(R.id.tv_plugin_version);
       deviceVerTv = (TextView)findViewById(R.id.device_ver_tv);
       tvHicarSdkVersion = (TextView) findViewById(R.id.tv_hicar_sdk_version);
       // StringUtils.isEmpty decides the fallback, so a blank version shows the prompt instead of
       // an empty field.
       pluginVersionTv.setText(StringUtils.isEmpty(AppLib.getInstance().appVer) ?
           getString(R.string.please_connect_device): AppLib.getInstance().appVer);
       // The getter is read twice, once for the test and once for the text, both from the device
       // object P2PManager holds at that moment.
       deviceVerTv.setText(StringUtils.isEmpty(P2PManager.getInstance().device.getDisplayVersion()) ?
           getString(R.string.please_connect_device):P2PManager.getInstance().device.getDisplayVersion());
       tvHicarSdkVersion.setText(StringUtils.isEmpty(P2PManager.getInstance().device.getHicarSdkVersion()) ?
       getString(R.string.please_connect_device):P2PManager.getInstance().device.getHicarSdkVersion());

       // The row and its separator view follow the same flag, so the separator never shows without
       // its row.
       findViewById(R.id.rl_hicar_sdk_version).setVisibility(VApplication.getApplication().isUseWifiApConnect() ? View.GONE : View.VISIBLE);
        findViewById(R.id.view_hicar_sdk_version).setVisibility(VApplication.getApplication().isUseWifiApConnect() ? View.GONE : View.VISIBLE);
    }
   
    @Override
     public boolean onOptionsItemSelected(MenuItem item) {
      // Home/up closes the screen, but the event still goes to the superclass, and its return
      // value is passed back.
      if (item.getItemId() == android.R.id.home) {
          finish();
      }
        return super.onOptionsItemSelected(item);
    }
   
   
}
