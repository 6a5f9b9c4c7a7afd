/*
 * Builds one DAO per entity for a single session, each on its own copy of the master's DaoConfig,
 * so the identity cache chosen by the IdentityScopeType belongs to this session alone. The
 * constructor works in a fixed order: it sets up the configs, then creates the DAOs, then
 * registers them by entity class. The getters return those same DAO instances for the whole life
 * of the session, and clear empties all six caches at once.
 */
package com.bririrex.app.sdk.bz.albummgr.mode;

import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.devmgr.model.DeviceDao;
import com.bririrex.app.sdk.bz.policy.PolicyInfo;
import com.bririrex.app.sdk.bz.policy.PolicyInfoDao;
import com.bririrex.app.sdk.bz.update.model.UpdateInfo;
import com.bririrex.app.sdk.bz.update.model.UpdateInfoDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig vAlbumDaoConfig;
    private final DaoConfig vImageDaoConfig;
    private final DaoConfig vVideoDaoConfig;
    private final DaoConfig deviceDaoConfig;
    private final DaoConfig policyInfoDaoConfig;
    private final DaoConfig updateInfoDaoConfig;

    private final VAlbumDao vAlbumDao;
    private final VImageDao vImageDao;
    private final VVideoDao vVideoDao;
    private final DeviceDao deviceDao;
    private final PolicyInfoDao policyInfoDao;
    private final UpdateInfoDao updateInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning stops the identity scope set up below from being shared with other sessions made
        // from the same DaoMaster; for a DAO class that DaoMaster did not register, get returns
        // null and clone then throws.
        vAlbumDaoConfig = daoConfigMap.get(VAlbumDao.class).clone();
        vAlbumDaoConfig.initIdentityScope(type);

        vImageDaoConfig = daoConfigMap.get(VImageDao.class).clone();
        vImageDaoConfig.initIdentityScope(type);

        vVideoDaoConfig = daoConfigMap.get(VVideoDao.class).clone();
        vVideoDaoConfig.initIdentityScope(type);

        deviceDaoConfig = daoConfigMap.get(DeviceDao.class).clone();
        deviceDaoConfig.initIdentityScope(type);

        policyInfoDaoConfig = daoConfigMap.get(PolicyInfoDao.class).clone();
        policyInfoDaoConfig.initIdentityScope(type);

        updateInfoDaoConfig = daoConfigMap.get(UpdateInfoDao.class).clone();
        updateInfoDaoConfig.initIdentityScope(type);

        // Each DAO is built over its own cloned config, which must already have its identity
        // scope, and is given this session.
        vAlbumDao = new VAlbumDao(vAlbumDaoConfig, this);
        vImageDao = new VImageDao(vImageDaoConfig, this);
        vVideoDao = new VVideoDao(vVideoDaoConfig, this);
        deviceDao = new DeviceDao(deviceDaoConfig, this);
        policyInfoDao = new PolicyInfoDao(policyInfoDaoConfig, this);
        updateInfoDao = new UpdateInfoDao(updateInfoDaoConfig, this);

        // registerDao maps each entity class to its DAO, so the session's generic entity methods
        // can find the right DAO from an object's class.
        registerDao(VAlbum.class, vAlbumDao);
        registerDao(VImage.class, vImageDao);
        registerDao(VVideo.class, vVideoDao);
        registerDao(Device.class, deviceDao);
        registerDao(PolicyInfo.class, policyInfoDao);
        registerDao(UpdateInfo.class, updateInfoDao);
    }
    
    /**
     * Drops the cached entities from every identity scope, so later loads build fresh objects from
     * the database rows; the tables themselves are not touched.
     */
    public void clear() {
        vAlbumDaoConfig.clearIdentityScope();
        vImageDaoConfig.clearIdentityScope();
        vVideoDaoConfig.clearIdentityScope();
        deviceDaoConfig.clearIdentityScope();
        policyInfoDaoConfig.clearIdentityScope();
        updateInfoDaoConfig.clearIdentityScope();
    }

    public VAlbumDao getVAlbumDao() {
        return vAlbumDao;
    }

    public VImageDao getVImageDao() {
        return vImageDao;
    }

    public VVideoDao getVVideoDao() {
        return vVideoDao;
    }

    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

    public PolicyInfoDao getPolicyInfoDao() {
        return policyInfoDao;
    }

    public UpdateInfoDao getUpdateInfoDao() {
        return updateInfoDao;
    }

}
