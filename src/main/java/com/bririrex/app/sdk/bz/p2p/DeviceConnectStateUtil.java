/*
 * Keeps a single, process-wide list of device-state listeners and passes each connected or
 * disconnected event to every one of them in registration order. Callers get the shared instance
 * from getInstance, then register or unregister listeners. Because the list is copy-on-write, a
 * listener can be added or removed during a notification without breaking the loop that is
 * running.
 */
package com.bririrex.app.sdk.bz.p2p;

import com.bririrex.app.sdk.bz.devmgr.IDeviceStateListener;
import com.bririrex.app.sdk.bz.devmgr.model.Device;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceConnectStateUtil {
    private List<IDeviceStateListener> devStateListeners = new CopyOnWriteArrayList<>();
    private volatile static DeviceConnectStateUtil mDefaultInstance;
    private DeviceConnectStateUtil() {
        super();
    }
    /**
     * Double-checked locking. The volatile field stops another thread from seeing a half-built
     * instance, and the second null check stops two threads from each creating one.
     */
    public static DeviceConnectStateUtil getInstance() {
        if (mDefaultInstance == null) {
            synchronized (DeviceConnectStateUtil.class) {
                if (mDefaultInstance == null) {
                    mDefaultInstance = new DeviceConnectStateUtil();
                }
            }
        }
        return mDefaultInstance;
    }

    /**
     * Duplicates are not filtered, so a listener registered twice is called twice for each event.
     */
    public void registerDeviceStateListener(IDeviceStateListener iDeviceStateListener) {
        if (iDeviceStateListener != null)
            devStateListeners.add(iDeviceStateListener);
    }

    public void unRegisterDeviceStateListener(IDeviceStateListener iDeviceStateListener) {
        if  (iDeviceStateListener != null)
            devStateListeners.remove(iDeviceStateListener);
    }

    public void disconnected(Device device) {
        for(IDeviceStateListener iDeviceStateListener:devStateListeners){
            iDeviceStateListener.disconnected(device);
        }
    }

    public void connected(Device device) {
        for(IDeviceStateListener iDeviceStateListener:devStateListeners){
            iDeviceStateListener.connected(device);
        }
    }
}
