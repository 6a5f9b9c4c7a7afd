package com.huawei.smarthome.plugin.communicate;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the host binds to call the plug-in: it hands over a {@link PluginServiceBinder}.
 */
public class PluginRemoteControlService extends Service {

    private PluginServiceBinder binder;

    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) {
            binder = new PluginServiceBinder(this);
        }
        return binder;
    }
}
