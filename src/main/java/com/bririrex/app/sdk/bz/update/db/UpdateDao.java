/*
 * Persists firmware update records through the generated UpdateInfoDao taken from AppLib's DAO
 * session. It adapts that DAO to the DbDao interface and adds lookup and delete by model.
 */
package com.bririrex.app.sdk.bz.update.db;

import android.content.Context;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.bz.update.model.UpdateInfo;
import com.bririrex.app.sdk.bz.update.model.UpdateInfoDao;
import com.bririrex.app.sdk.provider.DbDao;

import java.util.List;

public class UpdateDao extends DbDao<UpdateInfo> {

    private final UpdateInfoDao updateInfoDao = AppLib.getInstance().daoSession.getUpdateInfoDao();

    public UpdateDao(Context mContext) {
        super(mContext);
    }

    @Override
    public void insert(UpdateInfo obj) {
        updateInfoDao.insert(obj);
    }

    @Override
    public List<UpdateInfo> queryAll() {
        return updateInfoDao.loadAll();
    }

    @Override
    public int update(UpdateInfo updateInfo) {
        updateInfoDao.update(updateInfo);
        // Returns 0 whatever happened, so callers get no row count from it.
        return 0;
    }

    public UpdateInfo queryByModel(String model) {
        List<UpdateInfo> list = updateInfoDao.queryBuilder().where(UpdateInfoDao.Properties.Model.eq(model)).build().list();
        // When several rows share a model, only the first match is returned; an empty result gives
        // null.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Makes the same call as update, so the row is chosen by the passed entity, not by a lookup on
     * its model.
     */
    public int updateByModel(UpdateInfo updateInfo) {
        updateInfoDao.update(updateInfo);
        return 0;
    }

    public int deleteByUpdateInfo(UpdateInfo updateInfo) {
        updateInfoDao.delete(updateInfo);
        return 0;
    }
}
