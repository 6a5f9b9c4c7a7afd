/*
 * Defines the greenDAO schema, at version 25, for the VAlbum, VImage, VVideo, Device, PolicyInfo
 * and UpdateInfo tables, and hands out sessions over it. The constructor registers each DAO class
 * so that its config lands in daoConfigMap, which newSession passes to DaoSession. An entity added
 * here must also be added to createAllTables, dropAllTables and DaoSession. OpenHelper creates
 * every table on a new database. DevOpenHelper handles a version change by dropping and recreating
 * all of them, so stored rows are lost.
 */
package com.bririrex.app.sdk.bz.albummgr.mode;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bririrex.app.sdk.bz.devmgr.model.DeviceDao;
import com.bririrex.app.sdk.bz.policy.PolicyInfoDao;
import com.bririrex.app.sdk.bz.update.model.UpdateInfoDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 25): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this value makes the open helper call onUpgrade on an existing database the next
     * time it is opened; with DevOpenHelper that empties all six tables.
     */
    public static final int SCHEMA_VERSION = 25;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, each CREATE TABLE fails if the table already exists; true adds
        // IF NOT EXISTS, so repeated calls leave existing tables alone.
        VAlbumDao.createTable(db, ifNotExists);
        VImageDao.createTable(db, ifNotExists);
        VVideoDao.createTable(db, ifNotExists);
        DeviceDao.createTable(db, ifNotExists);
        PolicyInfoDao.createTable(db, ifNotExists);
        UpdateInfoDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        VAlbumDao.dropTable(db, ifExists);
        VImageDao.dropTable(db, ifExists);
        VVideoDao.dropTable(db, ifExists);
        DeviceDao.dropTable(db, ifExists);
        PolicyInfoDao.dropTable(db, ifExists);
        UpdateInfoDao.dropTable(db, ifExists);
    }
    
    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // Opening through DevOpenHelper means any schema version mismatch drops every table before
        // this session sees the database.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // registerDaoClass records one DaoConfig per DAO in daoConfigMap; DaoSession looks each
        // one up by class, so every DAO it builds must be registered here.
        super(db, SCHEMA_VERSION);
        registerDaoClass(VAlbumDao.class);
        registerDaoClass(VImageDao.class);
        registerDaoClass(VVideoDao.class);
        registerDaoClass(DeviceDao.class);
        registerDaoClass(PolicyInfoDao.class);
        registerDaoClass(UpdateInfoDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The default session uses a Session identity scope, so repeated loads of the same key
        // within one session return the same entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only for a database that has no schema yet, so the tables are created
            // without IF NOT EXISTS.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping with ifExists true tolerates tables that the old version lacked; onCreate
            // then rebuilds every table empty at the new version.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
