/*
 * Tracks the active alarms by alarm key and forwards each Alarm notification. For the device and
 * phone SD card modules it also broadcasts whether that module has no active alarms left. A key's
 * module is key >> 8. init registers the service as a device state listener, so a device
 * disconnect clears the device SD alarms and a connect republishes the device SD flag.
 */
package com.bririrex.app.sdk.bz.alarmmgr.service;

import android.content.Context;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.bz.alarmmgr.model.Alarm;
import com.bririrex.app.sdk.bz.devmgr.IDeviceStateListener;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.framework.AbsService;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * 报警Service
 * </p>
 */
public class AlarmService extends AbsService implements IDeviceStateListener {

    /**
     * Example: alarm key 0x050103 shifted right by 8 gives 0x0501, which is this module.
     */
    public static final int MODE_KEY_DEVICE_SDCARD = 0x0501;
    public static final int MODE_KEY_PHONE_SDCARD = 0x0502;
    /**
     * Holds an entry only while its alarm is occurring; any other state removes it.
     */
    public ConcurrentHashMap<Integer, Alarm> alarmMap = new ConcurrentHashMap<Integer, Alarm>();

    public AlarmService(Context context) {
        super(context);
    }

    @Override
    public void initData() {
    }

    @Override
    public void init() {
        AppLib.getInstance().devMgr.registerDeviceStateListener(this);
    }

    @Override
    public void preInit() {
    }

    /**
     * 是否包含某个模块的报警key
     * 
     * @param modeKey 模块key（报警key右移8位）
     */
    public boolean isContainWarnWithModeKey(int modeKey) {
        Set<Integer> keys = alarmMap.keySet();
        int currModeKey = 0;
        for (Integer key : keys) {
            currModeKey = (int) (key >> 8);
            if (modeKey == currModeKey) {
                return true;
            }
        }
        return false;
    }

    /**
     * 清除某个模块下所有的报警消息
     * 
     * @param modeKey 模块key（报警key右移8位）
     */
    public void cleanWarnByModeKey(int modeKey) {
        Set<Integer> keys = alarmMap.keySet();
        int currModeKey = 0;
        // Removing during iteration is allowed here, because ConcurrentHashMap iterators are
        // weakly consistent and never throw ConcurrentModificationException.
        for (Integer key : keys) {
            currModeKey = (int) (key >> 8);
            if (modeKey == currModeKey) {
                alarmMap.remove(key);
            }
        }
    }

    @Override
    public void notifyMessage(int key, Object value) {
        notifyMessage(key, value, true);
    }

    @Override
    public void notifyMessage(int key, Object value, boolean protect) {
        // Values that are not Alarm instances are neither stored nor forwarded.
        if (value != null && value instanceof Alarm) {
            Alarm alarm = (Alarm) value;
            if (alarm.state == Alarm.STATE_OCCURE) {
                alarmMap.put(key, alarm);
            } else {
                alarmMap.remove(key);
            }
            // The map is updated before the SD check, so the flag already reflects this alarm;
            // resuming the last 0x0501xx alarm sends SD_DEVICE_IS_OK as true.
            super.notifyMessage(key, value,protect);
            int modeKey = (int) (key >> 8);
            if (MODE_KEY_DEVICE_SDCARD == modeKey) {
                super.notifyMessage(GlobalMsgID.SD_DEVICE_IS_OK,
                        !isContainWarnWithModeKey(MODE_KEY_DEVICE_SDCARD));
            } else if (MODE_KEY_PHONE_SDCARD == modeKey) {
                super.notifyMessage(GlobalMsgID.SD_PHONE_IS_OK,
                        !isContainWarnWithModeKey(MODE_KEY_PHONE_SDCARD));
            }
        }
    }

    @Override
    public void disconnected(Device device) {
        // 设备断开连接
        cleanWarnByModeKey(MODE_KEY_DEVICE_SDCARD);
        // No device SD alarm remains after the clear, so true is sent without checking the map.
        super.notifyMessage(GlobalMsgID.SD_DEVICE_IS_OK, true);
    }

    @Override
    public void connected(Device device) {
        // 设备连接成功
        super.notifyMessage(GlobalMsgID.SD_DEVICE_IS_OK,
                !isContainWarnWithModeKey(MODE_KEY_DEVICE_SDCARD));
    }
    
}
