/*
 * Maps VImage objects to rows of the SQLite table VIMAGE through greenDAO's AbstractDao, keyed by
 * a nullable Long id. Properties gives each field an ordinal and a column name, createTable lays
 * out the columns in the same order, bindValues writes an entity into a statement at index ordinal
 * plus one, and readEntity reads it back from a cursor at offset plus ordinal. These four
 * orderings must stay identical: adding, removing or moving a field means changing all of them
 * together, or values land in the wrong columns. The base class calls updateKeyAfterInsert, getKey
 * and hasKey to track the id that SQLite assigns.
 */
package com.bririrex.app.sdk.bz.albummgr.mode;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VIMAGE".
*/
public class VImageDao extends AbstractDao<VImage, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, since those build their SQL
     * from literals rather than from this constant.
     */
    public static final String TABLENAME = "VIMAGE";

    /**
     * Properties of entity VImage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal (first argument) is the column's position in the table and its cursor
         * offset, so statement bind index is ordinal + 1. The true flag marks the primary key,
         * which is the only property stored under "_id" instead of an upper-case name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LocalUrl = new Property(1, String.class, "localUrl", false, "LOCAL_URL");
        public final static Property RemoteUrl = new Property(2, String.class, "remoteUrl", false, "REMOTE_URL");
        public final static Property ThumUrl = new Property(3, String.class, "thumUrl", false, "THUM_URL");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        /**
         * Properties typed with primitive classes (int, long, boolean) match columns declared NOT
         * NULL in createTable, while String and Long properties match nullable columns.
         */
        public final static Property FileAttr = new Property(5, int.class, "fileAttr", false, "FILE_ATTR");
        /**
         * Boolean properties have no SQLite type of their own; they are stored in an INTEGER
         * column as 1 for true and 0 for false.
         */
        public final static Property IsNeedDelete = new Property(6, boolean.class, "isNeedDelete", false, "IS_NEED_DELETE");
        public final static Property FileSize = new Property(7, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property FileCreateTime = new Property(8, long.class, "fileCreateTime", false, "FILE_CREATE_TIME");
        public final static Property Type = new Property(9, int.class, "type", false, "TYPE");
        public final static Property AlbumsId = new Property(10, long.class, "albumsId", false, "ALBUMS_ID");
        public final static Property CloudAlbumId = new Property(11, long.class, "cloudAlbumId", false, "CLOUD_ALBUM_ID");
        public final static Property StoryId = new Property(12, int.class, "storyId", false, "STORY_ID");
        public final static Property Des = new Property(13, String.class, "des", false, "DES");
        public final static Property IsNew = new Property(14, boolean.class, "isNew", false, "IS_NEW");
        public final static Property IsFave = new Property(15, boolean.class, "isFave", false, "IS_FAVE");
        public final static Property IsDeleted = new Property(16, boolean.class, "isDeleted", false, "IS_DELETED");
        public final static Property IsDownFinish = new Property(17, boolean.class, "isDownFinish", false, "IS_DOWN_FINISH");
        /**
         * Location, longitude and latitude are all kept as TEXT, so coordinates round-trip as the
         * exact strings that were stored, not as numbers.
         */
        public final static Property Location = new Property(18, String.class, "location", false, "LOCATION");
        public final static Property Longitude = new Property(19, String.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(20, String.class, "latitude", false, "LATITUDE");
        public final static Property CreateTime = new Property(21, long.class, "createTime", false, "CREATE_TIME");
        public final static Property MetaInfo = new Property(22, String.class, "metaInfo", false, "META_INFO");
        public final static Property CacheImgUrl = new Property(23, String.class, "cacheImgUrl", false, "CACHE_IMG_URL");
        public final static Property IsCacheImgByPhone = new Property(24, boolean.class, "isCacheImgByPhone", false, "IS_CACHE_IMG_BY_PHONE");
        public final static Property IsLocked = new Property(25, boolean.class, "isLocked", false, "IS_LOCKED");
        public final static Property DownNum = new Property(26, int.class, "downNum", false, "DOWN_NUM");
        /**
         * Datetime is a String column separate from the long-valued createTime and fileCreateTime;
         * the DAO does no conversion between them.
         */
        public final static Property Datetime = new Property(27, String.class, "datetime", false, "DATETIME");
        public final static Property IsHasTrack = new Property(28, boolean.class, "isHasTrack", false, "IS_HAS_TRACK");
        public final static Property IsAssociateFile = new Property(29, boolean.class, "isAssociateFile", false, "IS_ASSOCIATE_FILE");
        public final static Property IsUrgentFile = new Property(30, boolean.class, "isUrgentFile", false, "IS_URGENT_FILE");
        public final static Property AttachVideoUrl = new Property(31, String.class, "attachVideoUrl", false, "ATTACH_VIDEO_URL");
        /**
         * Ordinal 32 is the last one, so a row has 33 columns; a cursor read starting at offset k
         * uses columns k through k + 32.
         */
        public final static Property AttachImgUrl = new Property(32, String.class, "attachImgUrl", false, "ATTACH_IMG_URL");
    }


    /**
     * Builds the DAO without a session; the base class receives only the table configuration.
     */
    public VImageDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session variant hands the DaoSession to the base class together with the configuration.
     */
    public VImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating the table again on a database that already has it does
        // nothing instead of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must follow the Properties ordinals; _id is INTEGER PRIMARY KEY
        // AUTOINCREMENT, so a row inserted with a NULL id gets a new, never-reused rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"VIMAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LOCAL_URL\" TEXT," + // 1: localUrl
                "\"REMOTE_URL\" TEXT," + // 2: remoteUrl
                "\"THUM_URL\" TEXT," + // 3: thumUrl
                "\"NAME\" TEXT," + // 4: name
                "\"FILE_ATTR\" INTEGER NOT NULL ," + // 5: fileAttr
                "\"IS_NEED_DELETE\" INTEGER NOT NULL ," + // 6: isNeedDelete
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 7: fileSize
                "\"FILE_CREATE_TIME\" INTEGER NOT NULL ," + // 8: fileCreateTime
                "\"TYPE\" INTEGER NOT NULL ," + // 9: type
                "\"ALBUMS_ID\" INTEGER NOT NULL ," + // 10: albumsId
                "\"CLOUD_ALBUM_ID\" INTEGER NOT NULL ," + // 11: cloudAlbumId
                "\"STORY_ID\" INTEGER NOT NULL ," + // 12: storyId
                "\"DES\" TEXT," + // 13: des
                "\"IS_NEW\" INTEGER NOT NULL ," + // 14: isNew
                "\"IS_FAVE\" INTEGER NOT NULL ," + // 15: isFave
                "\"IS_DELETED\" INTEGER NOT NULL ," + // 16: isDeleted
                "\"IS_DOWN_FINISH\" INTEGER NOT NULL ," + // 17: isDownFinish
                "\"LOCATION\" TEXT," + // 18: location
                "\"LONGITUDE\" TEXT," + // 19: longitude
                "\"LATITUDE\" TEXT," + // 20: latitude
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 21: createTime
                "\"META_INFO\" TEXT," + // 22: metaInfo
                "\"CACHE_IMG_URL\" TEXT," + // 23: cacheImgUrl
                "\"IS_CACHE_IMG_BY_PHONE\" INTEGER NOT NULL ," + // 24: isCacheImgByPhone
                "\"IS_LOCKED\" INTEGER NOT NULL ," + // 25: isLocked
                "\"DOWN_NUM\" INTEGER NOT NULL ," + // 26: downNum
                "\"DATETIME\" TEXT," + // 27: datetime
                "\"IS_HAS_TRACK\" INTEGER NOT NULL ," + // 28: isHasTrack
                "\"IS_ASSOCIATE_FILE\" INTEGER NOT NULL ," + // 29: isAssociateFile
                "\"IS_URGENT_FILE\" INTEGER NOT NULL ," + // 30: isUrgentFile
                "\"ATTACH_VIDEO_URL\" TEXT," + // 31: attachVideoUrl
                "\"ATTACH_IMG_URL\" TEXT);"); // 32: attachImgUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIMAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, VImage entity) {
        // The statement is reused across entities, and the null checks below skip binding for null
        // values. Clearing first resets every parameter to NULL, so a null field in this entity
        // cannot inherit the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, which lets SQLite assign the next rowid on insert.
        // A set id, say 42, binds 42 and writes that row's key directly.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String localUrl = entity.getLocalUrl();
        if (localUrl != null) {
            stmt.bindString(2, localUrl);
        }
 
        String remoteUrl = entity.getRemoteUrl();
        if (remoteUrl != null) {
            stmt.bindString(3, remoteUrl);
        }
 
        String thumUrl = entity.getThumUrl();
        if (thumUrl != null) {
            stmt.bindString(4, thumUrl);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        // Primitive fields are bound unconditionally because their columns are NOT NULL and a
        // primitive getter cannot return null.
        stmt.bindLong(6, entity.getFileAttr());
        // Booleans go in as 1L or 0L, which readEntity turns back into true or false by testing
        // the stored value against zero.
        stmt.bindLong(7, entity.getIsNeedDelete() ? 1L: 0L);
        stmt.bindLong(8, entity.getFileSize());
        stmt.bindLong(9, entity.getFileCreateTime());
        stmt.bindLong(10, entity.getType());
        stmt.bindLong(11, entity.getAlbumsId());
        stmt.bindLong(12, entity.getCloudAlbumId());
        stmt.bindLong(13, entity.getStoryId());
 
        String des = entity.getDes();
        if (des != null) {
            stmt.bindString(14, des);
        }
        stmt.bindLong(15, entity.getIsNew() ? 1L: 0L);
        stmt.bindLong(16, entity.getIsFave() ? 1L: 0L);
        stmt.bindLong(17, entity.getIsDeleted() ? 1L: 0L);
        stmt.bindLong(18, entity.getIsDownFinish() ? 1L: 0L);
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(19, location);
        }
 
        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(20, longitude);
        }
 
        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(21, latitude);
        }
        stmt.bindLong(22, entity.getCreateTime());
 
        String metaInfo = entity.getMetaInfo();
        if (metaInfo != null) {
            stmt.bindString(23, metaInfo);
        }
 
        String cacheImgUrl = entity.getCacheImgUrl();
        if (cacheImgUrl != null) {
            stmt.bindString(24, cacheImgUrl);
        }
        stmt.bindLong(25, entity.getIsCacheImgByPhone() ? 1L: 0L);
        stmt.bindLong(26, entity.getIsLocked() ? 1L: 0L);
        stmt.bindLong(27, entity.getDownNum());
 
        String datetime = entity.getDatetime();
        if (datetime != null) {
            stmt.bindString(28, datetime);
        }
        stmt.bindLong(29, entity.getIsHasTrack() ? 1L: 0L);
        stmt.bindLong(30, entity.getIsAssociateFile() ? 1L: 0L);
        stmt.bindLong(31, entity.getIsUrgentFile() ? 1L: 0L);
 
        String attachVideoUrl = entity.getAttachVideoUrl();
        if (attachVideoUrl != null) {
            stmt.bindString(32, attachVideoUrl);
        }
 
        String attachImgUrl = entity.getAttachImgUrl();
        if (attachImgUrl != null) {
            stmt.bindString(33, attachImgUrl);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, but for Android's SQLiteStatement. The two
     * bodies must bind identical indexes, or rows written through one path will read back
     * differently from the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VImage entity) {
        // Clearing matters here for the same reason: skipped null fields must reach the statement
        // as NULL, not as a value left from the previous bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String localUrl = entity.getLocalUrl();
        if (localUrl != null) {
            stmt.bindString(2, localUrl);
        }
 
        String remoteUrl = entity.getRemoteUrl();
        if (remoteUrl != null) {
            stmt.bindString(3, remoteUrl);
        }
 
        String thumUrl = entity.getThumUrl();
        if (thumUrl != null) {
            stmt.bindString(4, thumUrl);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        stmt.bindLong(6, entity.getFileAttr());
        stmt.bindLong(7, entity.getIsNeedDelete() ? 1L: 0L);
        stmt.bindLong(8, entity.getFileSize());
        stmt.bindLong(9, entity.getFileCreateTime());
        stmt.bindLong(10, entity.getType());
        stmt.bindLong(11, entity.getAlbumsId());
        stmt.bindLong(12, entity.getCloudAlbumId());
        stmt.bindLong(13, entity.getStoryId());
 
        String des = entity.getDes();
        if (des != null) {
            stmt.bindString(14, des);
        }
        stmt.bindLong(15, entity.getIsNew() ? 1L: 0L);
        stmt.bindLong(16, entity.getIsFave() ? 1L: 0L);
        stmt.bindLong(17, entity.getIsDeleted() ? 1L: 0L);
        stmt.bindLong(18, entity.getIsDownFinish() ? 1L: 0L);
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(19, location);
        }
 
        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(20, longitude);
        }
 
        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(21, latitude);
        }
        stmt.bindLong(22, entity.getCreateTime());
 
        String metaInfo = entity.getMetaInfo();
        if (metaInfo != null) {
            stmt.bindString(23, metaInfo);
        }
 
        String cacheImgUrl = entity.getCacheImgUrl();
        if (cacheImgUrl != null) {
            stmt.bindString(24, cacheImgUrl);
        }
        stmt.bindLong(25, entity.getIsCacheImgByPhone() ? 1L: 0L);
        stmt.bindLong(26, entity.getIsLocked() ? 1L: 0L);
        stmt.bindLong(27, entity.getDownNum());
 
        String datetime = entity.getDatetime();
        if (datetime != null) {
            stmt.bindString(28, datetime);
        }
        stmt.bindLong(29, entity.getIsHasTrack() ? 1L: 0L);
        stmt.bindLong(30, entity.getIsAssociateFile() ? 1L: 0L);
        stmt.bindLong(31, entity.getIsUrgentFile() ? 1L: 0L);
 
        String attachVideoUrl = entity.getAttachVideoUrl();
        if (attachVideoUrl != null) {
            stmt.bindString(32, attachVideoUrl);
        }
 
        String attachImgUrl = entity.getAttachImgUrl();
        if (attachImgUrl != null) {
            stmt.bindString(33, attachImgUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the row's offset. A NULL _id gives null rather than 0, so a
        // missing key is not mistaken for id 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VImage readEntity(Cursor cursor, int offset) {
        // Arguments are passed in constructor order, which must match the ordinals. Offset lets
        // the entity start partway through a row: with offset 5, id comes from column 5 and
        // attachImgUrl from column 37.
        VImage entity = new VImage(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // localUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // remoteUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // thumUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.getInt(offset + 5), // fileAttr
            cursor.getShort(offset + 6) != 0, // isNeedDelete
            cursor.getLong(offset + 7), // fileSize
            cursor.getLong(offset + 8), // fileCreateTime
            cursor.getInt(offset + 9), // type
            cursor.getLong(offset + 10), // albumsId
            cursor.getLong(offset + 11), // cloudAlbumId
            cursor.getInt(offset + 12), // storyId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // des
            cursor.getShort(offset + 14) != 0, // isNew
            cursor.getShort(offset + 15) != 0, // isFave
            cursor.getShort(offset + 16) != 0, // isDeleted
            cursor.getShort(offset + 17) != 0, // isDownFinish
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // location
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // longitude
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // latitude
            cursor.getLong(offset + 21), // createTime
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // metaInfo
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // cacheImgUrl
            cursor.getShort(offset + 24) != 0, // isCacheImgByPhone
            cursor.getShort(offset + 25) != 0, // isLocked
            cursor.getInt(offset + 26), // downNum
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // datetime
            cursor.getShort(offset + 28) != 0, // isHasTrack
            cursor.getShort(offset + 29) != 0, // isAssociateFile
            cursor.getShort(offset + 30) != 0, // isUrgentFile
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // attachVideoUrl
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32) // attachImgUrl
        );
        // The new entity has not been attached to the session or identity scope here; the base
        // class handles that after this returns.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VImage entity, int offset) {
        // Overwrites every field of an existing entity from the cursor, including its id, in the
        // same column order as the constructor-based readEntity. Nullable columns are set to null
        // when the cell is NULL, so stale values are cleared rather than kept.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLocalUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRemoteUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThumUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFileAttr(cursor.getInt(offset + 5));
        // Booleans decode as in the constructor path, with any non-zero short read as true.
        entity.setIsNeedDelete(cursor.getShort(offset + 6) != 0);
        entity.setFileSize(cursor.getLong(offset + 7));
        entity.setFileCreateTime(cursor.getLong(offset + 8));
        entity.setType(cursor.getInt(offset + 9));
        entity.setAlbumsId(cursor.getLong(offset + 10));
        entity.setCloudAlbumId(cursor.getLong(offset + 11));
        entity.setStoryId(cursor.getInt(offset + 12));
        entity.setDes(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIsNew(cursor.getShort(offset + 14) != 0);
        entity.setIsFave(cursor.getShort(offset + 15) != 0);
        entity.setIsDeleted(cursor.getShort(offset + 16) != 0);
        entity.setIsDownFinish(cursor.getShort(offset + 17) != 0);
        entity.setLocation(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setLongitude(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setLatitude(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setCreateTime(cursor.getLong(offset + 21));
        entity.setMetaInfo(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setCacheImgUrl(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setIsCacheImgByPhone(cursor.getShort(offset + 24) != 0);
        entity.setIsLocked(cursor.getShort(offset + 25) != 0);
        entity.setDownNum(cursor.getInt(offset + 26));
        entity.setDatetime(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setIsHasTrack(cursor.getShort(offset + 28) != 0);
        entity.setIsAssociateFile(cursor.getShort(offset + 29) != 0);
        entity.setIsUrgentFile(cursor.getShort(offset + 30) != 0);
        entity.setAttachVideoUrl(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        // The final column, offset + 32, closes the 33-column row read by this method.
        entity.setAttachImgUrl(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(VImage entity, long rowId) {
        // After an insert, copies the rowid SQLite produced into the entity, so a VImage inserted
        // with a null id carries, for example, id 7 afterwards. Returning it gives the base class
        // the key to use for caching.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VImage entity) {
        // Returns null for a null entity instead of throwing, so callers can ask for a key without
        // checking the entity first.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(VImage entity) {
        // Calls getId directly, so the entity must not be null. A false result means the entity
        // has never been given a key, either by insert or by setId.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true permits update calls on this entity, which rebind all columns through
        // bindValues and match the row by _id.
        return true;
    }
    
}
