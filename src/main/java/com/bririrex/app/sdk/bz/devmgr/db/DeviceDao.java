/*
 * Stores Device records through the generated DAO taken from the app's daoSession; that DAO shares
 * this class's simple name, so it is written fully qualified. Lookups by MAC or device id load
 * every stored device and scan in order, returning the first match or null.
 */
package com.bririrex.app.sdk.bz.devmgr.db;

import android.content.Context;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.provider.DbDao;
import com.bririrex.app.sdk.utils.VLog;

import java.util.List;

public class DeviceDao extends DbDao<Device> {

    private com.bririrex.app.sdk.bz.devmgr.model.DeviceDao deviceDao;

    public DeviceDao(Context context) {
        super(context);
        // AppLib's daoSession must already exist when this constructor runs.
        this.deviceDao = AppLib.getInstance().daoSession.getDeviceDao();
    }

    @Override
    public void insert(Device dev){
        deviceDao.insert(dev);
    }

    @Override
    public List<Device> queryAll(){
        return deviceDao.loadAll();
    }

    public Device queryDeviceByMac(String mac) {
        if (mac == null) {
            return null;
        }
        // Loads through the app-wide device manager's dao rather than this instance, then compares
        // with equals, so strings differing only in case do not match.
        List<Device> devs = AppLib.getInstance().devMgr.devDao.queryAll();
        VLog.i(TAG, "devs0:" + devs);

        for (Device device : devs) {
            if (device.macAddr != null && device.macAddr.equals(mac)) {
                return device;
            }
        }

        return null;
    }

    public Device queryDeviceByDeviceId(String deviceId) {
        if (deviceId == null) {
            return null;
        }
        List<Device> devs = AppLib.getInstance().devMgr.devDao.queryAll();
        VLog.i(TAG, "devs1:" + devs);
        for (Device device : devs) {
            if (device.deviceId != null && device.deviceId.equals(deviceId)) {
                return device;
            }
        }

        return null;
    }

    public int deleteDeviceByBSSID(Device device) {
        // Removes every row that matches the device on MAC, device id or udid, so a row sharing
        // only one of these is deleted too; cached entity objects are left attached.
        deviceDao.queryBuilder()
                .whereOr(com.bririrex.app.sdk.bz.devmgr.model.DeviceDao.Properties.MacAddr.eq(device.macAddr),
                        com.bririrex.app.sdk.bz.devmgr.model.DeviceDao.Properties.DeviceId.eq(device.deviceId),
                        com.bririrex.app.sdk.bz.devmgr.model.DeviceDao.Properties.DeviceUdid.eq(device.deviceUdid)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        return 0;
    }

    @Override
    public int update(Device device) {
        // The row is updated only for an entity that carries a primary key; both paths return 0.
        if (device != null && device.id != null) {
            deviceDao.update(device);
        }
        return 0;
    }
}
