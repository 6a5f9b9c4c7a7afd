/*
 * Opens the app's greenDAO SQLite database under a given file name and handles schema version
 * changes. onUpgrade first runs the parent's upgrade. It then passes six DAO classes to
 * MigrationHelper.migrate, together with callbacks that drop and create all DaoMaster tables.
 */
package com.bririrex.app.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bririrex.app.sdk.bz.albummgr.mode.DaoMaster;
import com.bririrex.app.sdk.bz.albummgr.mode.VAlbumDao;
import com.bririrex.app.sdk.bz.albummgr.mode.VImageDao;
import com.bririrex.app.sdk.bz.albummgr.mode.VVideoDao;
import com.bririrex.app.sdk.bz.devmgr.model.DeviceDao;
import com.bririrex.app.sdk.bz.policy.PolicyInfoDao;
import com.bririrex.app.sdk.bz.update.model.UpdateInfoDao;

import org.greenrobot.greendao.database.Database;

public class DDPaiDaoMaster extends DaoMaster.OpenHelper
{

    private static final String TAG = "DDPaiDaoMaster";

    public DDPaiDaoMaster(Context context, String name)
    {
        super(context, name);
    }

    public DDPaiDaoMaster(Context context, String name, SQLiteDatabase.CursorFactory factory)
    {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Runs before migrate, so the migration starts from whatever schema the parent upgrade
        // leaves.
        super.onUpgrade(db,oldVersion,newVersion);
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, DeviceDao.class,
                VAlbumDao.class,
                VImageDao.class,
                VVideoDao.class
                ,UpdateInfoDao.class
                ,PolicyInfoDao.class
        );
        Log.i(TAG, "onUpgrade: "+oldVersion + " newVersion = "+ newVersion);
    }

}
