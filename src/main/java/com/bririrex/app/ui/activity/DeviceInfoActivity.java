/*
 * Shows the connected camera's identity and, in Wi-Fi access point mode, its hotspot credentials.
 * Everything is filled once in onCreate from P2PManager's device record. The MAC and serial are
 * stored encrypted and are decrypted through AESCrypt before display. Folding-screen margins come
 * from the parent's setContentView override.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cam.ddpplugins50pro.R;
import com.huawei.smarthome.plugin.communicate.PluginDevice;
import com.huawei.smarthome.plugin.communicate.PluginOauthMgr;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.utils.AESCrypt;
import com.bririrex.app.ui.util.p2p.P2PManager;

public class DeviceInfoActivity extends FoldingScreenSecondaryBaseActivity {
    private PluginDevice device;

    private TextView companyTv;
    private TextView modelTv;
    private TextView macTv;
    private TextView serialidTv;

    private TextView tvSsid;
    private TextView tvPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        setTitle(getString(R.string.title_device_info));
        device = PluginOauthMgr.pluginDevice;

        companyTv = findViewById(R.id.tv_product_company);
        macTv = findViewById(R.id.tv_mac);
        serialidTv = findViewById(R.id.tv_serialid);
        modelTv = findViewById(R.id.tv_product_model);

        tvSsid = findViewById(R.id.tv_ssid);
        tvPwd = findViewById(R.id.tv_pwd);


        // When decryption yields null or an empty string, the view keeps the layout's own text;
        // otherwise the MAC is shown upper-cased.
        String mac = AESCrypt.decrypt(P2PManager.device.macAddr);
        if (!TextUtils.isEmpty(mac)) {
            macTv.setText(mac.toUpperCase());
        }
        String sn = AESCrypt.decrypt(P2PManager.getInstance().device.sn);
        if (!TextUtils.isEmpty(sn)) {
            serialidTv.setText(sn);
        }
        modelTv.setText(getString(R.string.product_model));

        // The SSID and password rows and their separator views are visible only when the app
        // connects through the camera's access point. The texts below are set in either case, so
        // hidden rows still hold the values.
        findViewById(R.id.rl_ssid).setVisibility(VApplication.getApplication().isUseWifiApConnect() ? View.VISIBLE : View.GONE);
        findViewById(R.id.view_ssid).setVisibility(VApplication.getApplication().isUseWifiApConnect() ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_pwd).setVisibility(VApplication.getApplication().isUseWifiApConnect() ? View.VISIBLE : View.GONE);
        findViewById(R.id.view_pwd).setVisibility(VApplication.getApplication().isUseWifiApConnect() ? View.VISIBLE : View.GONE);
        tvSsid.setText(P2PManager.device.getSsid());
        tvPwd.setText(P2PManager.device.getWifiPwd());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen, and every item, home included, is still passed on to the
        // parent handler.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
