/*
 * greenDAO mapping of VAlbum onto the VALBUM table, with columns _id, NAME, DEV_NAME and
 * CREATE_TIME. Each Properties ordinal is also the cursor offset that readEntity reads and is one
 * less than the index bindValues uses. On insert a null id is left unbound, so SQLite assigns the
 * key, and updateKeyAfterInsert copies that row id back into the entity.
 */
package com.bririrex.app.sdk.bz.albummgr.mode;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class VAlbumDao extends AbstractDao<VAlbum, Long> {

    public static final String TABLENAME = "VALBUM";

    /**
     * Properties of entity VAlbum.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 3 must match the column order in createTable and the offsets used in
         * readEntity and bindValues; changing one without the others mixes up fields.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property DevName = new Property(2, String.class, "devName", false, "DEV_NAME");
        public final static Property CreateTime = new Property(3, long.class, "createTime", false, "CREATE_TIME");
    }


    public VAlbumDao(DaoConfig config) {
        super(config);
    }
    
    public VAlbumDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps row ids increasing and does not reuse them after deletes;
        // CREATE_TIME is NOT NULL, which the primitive createTime field always satisfies.
        db.execSQL("CREATE TABLE " + constraint + "\"VALBUM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"DEV_NAME\" TEXT," + // 2: devName
                "\"CREATE_TIME\" INTEGER NOT NULL );"); // 3: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VALBUM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VAlbum entity) {
        // Statements are reused and null fields are skipped rather than bound, so clearing first
        // leaves each skipped parameter NULL instead of holding the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes start at 1, so column ordinal n goes to index n + 1.
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String devName = entity.getDevName();
        if (devName != null) {
            stmt.bindString(3, devName);
        }
        stmt.bindLong(4, entity.getCreateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VAlbum entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String devName = entity.getDevName();
        if (devName != null) {
            stmt.bindString(3, devName);
        }
        stmt.bindLong(4, entity.getCreateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VAlbum readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so it can be nonzero when
        // other columns come first.
        VAlbum entity = new VAlbum( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // devName
            cursor.getLong(offset + 3) // createTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VAlbum entity, int offset) {
        // Refreshes an existing object in place instead of building a new one, with the same NULL
        // handling.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDevName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(VAlbum entity, long rowId) {
        // The insert's row id is written back, so the entity and the returned key agree and later
        // updates or deletes of this object reach the new row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VAlbum entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(VAlbum entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
