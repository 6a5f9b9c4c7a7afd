/*
 * Maps PolicyInfo to the POLICY_INFO SQLite table for greenDAO. Properties ties each field to an
 * ordinal and a column. createTable and dropTable manage the schema. bindValues writes an entity
 * into a statement, and the readEntity methods rebuild one from a cursor row. Binding and reading
 * go by position, so the order (id, time, version, state, deviceid) must match across all of
 * these. The id is an autoincrement primary key and is copied back into the entity after insert.
 */
package com.bririrex.app.sdk.bz.policy;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bririrex.app.sdk.bz.albummgr.mode.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "POLICY_INFO".
*/
public class PolicyInfoDao extends AbstractDao<PolicyInfo, Long> {

    public static final String TABLENAME = "POLICY_INFO";

    /**
     * Properties of entity PolicyInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The boolean marks the primary key, and the last argument is the SQL column name used in
         * queries.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PolicyTime = new Property(1, long.class, "policyTime", false, "POLICY_TIME");
        public final static Property PolicyVersion = new Property(2, int.class, "policyVersion", false, "POLICY_VERSION");
        public final static Property PolicyState = new Property(3, int.class, "policyState", false, "POLICY_STATE");
        public final static Property Deviceid = new Property(4, String.class, "deviceid", false, "DEVICEID");
    }


    public PolicyInfoDao(DaoConfig config) {
        super(config);
    }
    
    public PolicyInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With IF NOT EXISTS, calling this on an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"POLICY_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"POLICY_TIME\" INTEGER NOT NULL ," + // 1: policyTime
                "\"POLICY_VERSION\" INTEGER NOT NULL ," + // 2: policyVersion
                "\"POLICY_STATE\" INTEGER NOT NULL ," + // 3: policyState
                "\"DEVICEID\" TEXT);"); // 4: deviceid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POLICY_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PolicyInfo entity) {
        // Clearing first stops a reused statement from keeping the previous entity's id or
        // deviceid when this one has null there. An unbound parameter is NULL, so a null id lets
        // SQLite assign the next row id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPolicyTime());
        stmt.bindLong(3, entity.getPolicyVersion());
        stmt.bindLong(4, entity.getPolicyState());
 
        String deviceid = entity.getDeviceid();
        if (deviceid != null) {
            stmt.bindString(5, deviceid);
        }
    }

    /**
     * Same positional binding as above, for the Android SQLiteStatement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PolicyInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPolicyTime());
        stmt.bindLong(3, entity.getPolicyVersion());
        stmt.bindLong(4, entity.getPolicyState());
 
        String deviceid = entity.getDeviceid();
        if (deviceid != null) {
            stmt.bindString(5, deviceid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, so the row can be read
        // from the middle of a wider result.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PolicyInfo readEntity(Cursor cursor, int offset) {
        // The primitive columns are NOT NULL and are read directly. Only id and deviceid are
        // checked for NULL.
        PolicyInfo entity = new PolicyInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // policyTime
            cursor.getInt(offset + 2), // policyVersion
            cursor.getInt(offset + 3), // policyState
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // deviceid
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PolicyInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPolicyTime(cursor.getLong(offset + 1));
        entity.setPolicyVersion(cursor.getInt(offset + 2));
        entity.setPolicyState(cursor.getInt(offset + 3));
        entity.setDeviceid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PolicyInfo entity, long rowId) {
        // Stores the SQLite row id as the entity key, so later updates and deletes can find the
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PolicyInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PolicyInfo entity) {
        // A null id counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
