package com.huawei.smarthome.plugin.communicate;

import android.os.RemoteException;

/**
 * The binder through which the host calls the plug-in. Both call forms of the remote control
 * interface end in {@link #call(String, IRemoteControlCallback)}, which the plug-in implements.
 */
public abstract class PluginRemoteControlBinder extends IHostRemoteControlInterface.Stub {

    public PluginRemoteControlBinder() {
        super();
    }

    @Override
    public abstract void call(String paramJsonStr, IRemoteControlCallback callback) throws RemoteException;

    @Override
    public void callV2(String paramJsonStr, IRemoteControlCallback callback) throws RemoteException {
        call(paramJsonStr, callback);
    }
}
