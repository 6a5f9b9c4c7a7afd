/*
 * Maps UpdateInfo objects to rows of the UPDATE_INFO SQLite table for greenDAO, which calls the
 * overridden hooks during inserts, updates and queries. createTable builds 46 columns in a fixed
 * order, and everything else depends on that order: it is the Property ordinal, the cursor offset
 * read by both readEntity methods and, shifted up by one, the statement parameter index written by
 * both bindValues methods. On insert, bindValues fills a statement and SQLite assigns the row id
 * when id is null. updateKeyAfterInsert then copies that id back into the entity, so later updates
 * and deletes can find the row through getKey. Text columns and the id may hold NULL, while every
 * boolean, int and long column is NOT NULL, with booleans stored as 1 or 0.
 */
package com.bririrex.app.sdk.bz.update.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bririrex.app.sdk.bz.albummgr.mode.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "UPDATE_INFO".
 */
public class UpdateInfoDao extends AbstractDao<UpdateInfo, Long> {

    /**
     * createTable and dropTable spell the table name out in their SQL rather than using this
     * constant, so the name here and the name in those statements must be kept equal by hand.
     */
    public static final String TABLENAME = "UPDATE_INFO";

    /**
     * Properties of entity UpdateInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, entity field name, primary-key flag and column
         * name. The ordinal must equal the column's position in createTable and its cursor offset
         * in readEntity. Id is the only property flagged as primary key, and it is mapped to the
         * column named _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Model = new Property(1, String.class, "model", false, "MODEL");
        public final static Property DownloadUrl = new Property(2, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property DownPartLoadUrl = new Property(3, String.class, "downPartLoadUrl", false, "DOWN_PART_LOAD_URL");
        public final static Property LocalFilePath = new Property(4, String.class, "localFilePath", false, "LOCAL_FILE_PATH");
        public final static Property LocalPartFilePath = new Property(5, String.class, "localPartFilePath", false, "LOCAL_PART_FILE_PATH");
        public final static Property FileName = new Property(6, String.class, "fileName", false, "FILE_NAME");
        public final static Property FilePartName = new Property(7, String.class, "filePartName", false, "FILE_PART_NAME");
        public final static Property Version = new Property(8, String.class, "version", false, "VERSION");
        public final static Property PartVersion = new Property(9, String.class, "partVersion", false, "PART_VERSION");
        public final static Property BlockId = new Property(10, String.class, "blockId", false, "BLOCK_ID");
        public final static Property BlockPartId = new Property(11, String.class, "blockPartId", false, "BLOCK_PART_ID");
        public final static Property BlockDownSize = new Property(12, String.class, "blockDownSize", false, "BLOCK_DOWN_SIZE");
        public final static Property BlockPartDownSize = new Property(13, String.class, "blockPartDownSize", false, "BLOCK_PART_DOWN_SIZE");
        public final static Property Md5Code = new Property(14, String.class, "md5Code", false, "MD5_CODE");
        public final static Property Md5PartCode = new Property(15, String.class, "md5PartCode", false, "MD5_PART_CODE");
        /**
         * Boolean properties map to INTEGER columns holding 1 for true and 0 for false, as written
         * in bindValues and decoded in readEntity.
         */
        public final static Property IsDownload = new Property(16, boolean.class, "isDownload", false, "IS_DOWNLOAD");
        public final static Property IsPartDownload = new Property(17, boolean.class, "isPartDownload", false, "IS_PART_DOWNLOAD");
        /**
         * Sizes and times are primitive long values stored in NOT NULL INTEGER columns; unlike the
         * Long id they never carry null.
         */
        public final static Property FileSize = new Property(18, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property PartFileSize = new Property(19, long.class, "partFileSize", false, "PART_FILE_SIZE");
        public final static Property DescSize = new Property(20, long.class, "descSize", false, "DESC_SIZE");
        public final static Property DescPartSize = new Property(21, long.class, "descPartSize", false, "DESC_PART_SIZE");
        public final static Property BigUpdateTime = new Property(22, long.class, "bigUpdateTime", false, "BIG_UPDATE_TIME");
        public final static Property SmallUpdateTime = new Property(23, long.class, "smallUpdateTime", false, "SMALL_UPDATE_TIME");
        /**
         * int properties such as this one are bound with bindLong, which widens them without loss,
         * and are read back with getInt.
         */
        public final static Property UpdateType = new Property(24, int.class, "updateType", false, "UPDATE_TYPE");
        /**
         * Description texts, ordinals 25 to 34, are all nullable TEXT columns and bind at
         * parameters 26 to 35.
         */
        public final static Property Des = new Property(25, String.class, "des", false, "DES");
        public final static Property DesEn = new Property(26, String.class, "desEn", false, "DES_EN");
        public final static Property DesFr = new Property(27, String.class, "desFr", false, "DES_FR");
        public final static Property DesCn = new Property(28, String.class, "desCn", false, "DES_CN");
        public final static Property DesCnt = new Property(29, String.class, "desCnt", false, "DES_CNT");
        public final static Property DesIt = new Property(30, String.class, "desIt", false, "DES_IT");
        public final static Property DesPt = new Property(31, String.class, "desPt", false, "DES_PT");
        public final static Property DesEs = new Property(32, String.class, "desEs", false, "DES_ES");
        public final static Property DesRu = new Property(33, String.class, "desRu", false, "DES_RU");
        public final static Property DesDe = new Property(34, String.class, "desDe", false, "DES_DE");
        /**
         * Progress counters and error and status codes are primitive, so their columns are NOT
         * NULL and cannot use NULL to mean unknown.
         */
        public final static Property CurDownloadSize = new Property(35, long.class, "curDownloadSize", false, "CUR_DOWNLOAD_SIZE");
        public final static Property CurPartDownloadSize = new Property(36, long.class, "curPartDownloadSize", false, "CUR_PART_DOWNLOAD_SIZE");
        public final static Property DownErrcode = new Property(37, int.class, "downErrcode", false, "DOWN_ERRCODE");
        public final static Property PartDownErrcode = new Property(38, int.class, "partDownErrcode", false, "PART_DOWN_ERRCODE");
        public final static Property DownLoadStatus = new Property(39, int.class, "downLoadStatus", false, "DOWN_LOAD_STATUS");
        public final static Property PartDownLoadStatus = new Property(40, int.class, "partDownLoadStatus", false, "PART_DOWN_LOAD_STATUS");
        public final static Property IsNeedUpdate = new Property(41, boolean.class, "isNeedUpdate", false, "IS_NEED_UPDATE");
        public final static Property ModelVersion = new Property(42, String.class, "modelVersion", false, "MODEL_VERSION");
        public final static Property Suggest = new Property(43, int.class, "suggest", false, "SUGGEST");
        public final static Property DeviceName = new Property(44, String.class, "deviceName", false, "DEVICE_NAME");
        /**
         * This is the last ordinal, 45. Adding a field means appending ordinal 46 here, adding a
         * column at the end of createTable, binding it at parameter 47 in both bindValues methods,
         * and reading it at offset+46 in both readEntity methods.
         */
        public final static Property Security = new Property(45, int.class, "security", false, "SECURITY");
    }


    /**
     * Takes the DaoConfig greenDAO prepares for this DAO; this form passes no DaoSession to
     * AbstractDao.
     */
    public UpdateInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above, but also hands the DaoSession to AbstractDao.
     */
    public UpdateInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS. Calling it on a
        // database that already has the table then does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here fixes the indexes everywhere else. For example, FILE_SIZE is
        // column 18, so it is read at cursor offset+18 and bound at parameter 19. AUTOINCREMENT on
        // _id makes SQLite issue ids that are not reused after deletes. The NOT NULL columns line
        // up with the primitive entity fields, which bindValues binds unconditionally.
        db.execSQL("CREATE TABLE " + constraint + "\"UPDATE_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MODEL\" TEXT," + // 1: model
                "\"DOWNLOAD_URL\" TEXT," + // 2: downloadUrl
                "\"DOWN_PART_LOAD_URL\" TEXT," + // 3: downPartLoadUrl
                "\"LOCAL_FILE_PATH\" TEXT," + // 4: localFilePath
                "\"LOCAL_PART_FILE_PATH\" TEXT," + // 5: localPartFilePath
                "\"FILE_NAME\" TEXT," + // 6: fileName
                "\"FILE_PART_NAME\" TEXT," + // 7: filePartName
                "\"VERSION\" TEXT," + // 8: version
                "\"PART_VERSION\" TEXT," + // 9: partVersion
                "\"BLOCK_ID\" TEXT," + // 10: blockId
                "\"BLOCK_PART_ID\" TEXT," + // 11: blockPartId
                "\"BLOCK_DOWN_SIZE\" TEXT," + // 12: blockDownSize
                "\"BLOCK_PART_DOWN_SIZE\" TEXT," + // 13: blockPartDownSize
                "\"MD5_CODE\" TEXT," + // 14: md5Code
                "\"MD5_PART_CODE\" TEXT," + // 15: md5PartCode
                "\"IS_DOWNLOAD\" INTEGER NOT NULL ," + // 16: isDownload
                "\"IS_PART_DOWNLOAD\" INTEGER NOT NULL ," + // 17: isPartDownload
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 18: fileSize
                "\"PART_FILE_SIZE\" INTEGER NOT NULL ," + // 19: partFileSize
                "\"DESC_SIZE\" INTEGER NOT NULL ," + // 20: descSize
                "\"DESC_PART_SIZE\" INTEGER NOT NULL ," + // 21: descPartSize
                "\"BIG_UPDATE_TIME\" INTEGER NOT NULL ," + // 22: bigUpdateTime
                "\"SMALL_UPDATE_TIME\" INTEGER NOT NULL ," + // 23: smallUpdateTime
                "\"UPDATE_TYPE\" INTEGER NOT NULL ," + // 24: updateType
                "\"DES\" TEXT," + // 25: des
                "\"DES_EN\" TEXT," + // 26: desEn
                "\"DES_FR\" TEXT," + // 27: desFr
                "\"DES_CN\" TEXT," + // 28: desCn
                "\"DES_CNT\" TEXT," + // 29: desCnt
                "\"DES_IT\" TEXT," + // 30: desIt
                "\"DES_PT\" TEXT," + // 31: desPt
                "\"DES_ES\" TEXT," + // 32: desEs
                "\"DES_RU\" TEXT," + // 33: desRu
                "\"DES_DE\" TEXT," + // 34: desDe
                "\"CUR_DOWNLOAD_SIZE\" INTEGER NOT NULL ," + // 35: curDownloadSize
                "\"CUR_PART_DOWNLOAD_SIZE\" INTEGER NOT NULL ," + // 36: curPartDownloadSize
                "\"DOWN_ERRCODE\" INTEGER NOT NULL ," + // 37: downErrcode
                "\"PART_DOWN_ERRCODE\" INTEGER NOT NULL ," + // 38: partDownErrcode
                "\"DOWN_LOAD_STATUS\" INTEGER NOT NULL ," + // 39: downLoadStatus
                "\"PART_DOWN_LOAD_STATUS\" INTEGER NOT NULL ," + // 40: partDownLoadStatus
                "\"IS_NEED_UPDATE\" INTEGER NOT NULL ," + // 41: isNeedUpdate
                "\"MODEL_VERSION\" TEXT," + // 42: modelVersion
                "\"SUGGEST\" INTEGER NOT NULL ," + // 43: suggest
                "\"DEVICE_NAME\" TEXT," + // 44: deviceName
                "\"SECURITY\" INTEGER NOT NULL );"); // 45: security
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail; true turns that
        // case into a no-op. Either way a successful drop removes every stored row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPDATE_INFO\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UpdateInfo entity) {
        // Statements are reused across entities, so clearing first resets every parameter to NULL.
        // The null checks below rely on this, because a skipped bind would otherwise keep the
        // previous entity's value.
        stmt.clearBindings();
 
        // Parameter indexes start at 1 while Property ordinals start at 0, so each column binds at
        // its ordinal plus one: id, ordinal 0, goes to parameter 1.
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, which lets SQLite choose the next AUTOINCREMENT key
        // on insert; updateKeyAfterInsert then stores that key in the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Nullable text fields follow the same pattern: they are bound only when present, and
        // otherwise the NULL left by clearBindings is written.
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(2, model);
        }
 
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(3, downloadUrl);
        }
 
        String downPartLoadUrl = entity.getDownPartLoadUrl();
        if (downPartLoadUrl != null) {
            stmt.bindString(4, downPartLoadUrl);
        }
 
        String localFilePath = entity.getLocalFilePath();
        if (localFilePath != null) {
            stmt.bindString(5, localFilePath);
        }
 
        String localPartFilePath = entity.getLocalPartFilePath();
        if (localPartFilePath != null) {
            stmt.bindString(6, localPartFilePath);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(7, fileName);
        }
 
        String filePartName = entity.getFilePartName();
        if (filePartName != null) {
            stmt.bindString(8, filePartName);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(9, version);
        }
 
        String partVersion = entity.getPartVersion();
        if (partVersion != null) {
            stmt.bindString(10, partVersion);
        }
 
        String blockId = entity.getBlockId();
        if (blockId != null) {
            stmt.bindString(11, blockId);
        }
 
        String blockPartId = entity.getBlockPartId();
        if (blockPartId != null) {
            stmt.bindString(12, blockPartId);
        }
 
        String blockDownSize = entity.getBlockDownSize();
        if (blockDownSize != null) {
            stmt.bindString(13, blockDownSize);
        }
 
        String blockPartDownSize = entity.getBlockPartDownSize();
        if (blockPartDownSize != null) {
            stmt.bindString(14, blockPartDownSize);
        }
 
        String md5Code = entity.getMd5Code();
        if (md5Code != null) {
            stmt.bindString(15, md5Code);
        }
 
        String md5PartCode = entity.getMd5PartCode();
        if (md5PartCode != null) {
            stmt.bindString(16, md5PartCode);
        }
        // Booleans go in as 1L or 0L. readEntity treats any nonzero value as true, so these two
        // values round-trip exactly.
        stmt.bindLong(17, entity.getIsDownload() ? 1L: 0L);
        stmt.bindLong(18, entity.getIsPartDownload() ? 1L: 0L);
        // Primitive longs and ints are bound without a null check because their columns are NOT
        // NULL; int fields such as updateType widen to long.
        stmt.bindLong(19, entity.getFileSize());
        stmt.bindLong(20, entity.getPartFileSize());
        stmt.bindLong(21, entity.getDescSize());
        stmt.bindLong(22, entity.getDescPartSize());
        stmt.bindLong(23, entity.getBigUpdateTime());
        stmt.bindLong(24, entity.getSmallUpdateTime());
        stmt.bindLong(25, entity.getUpdateType());
 
        String des = entity.getDes();
        if (des != null) {
            stmt.bindString(26, des);
        }
 
        String desEn = entity.getDesEn();
        if (desEn != null) {
            stmt.bindString(27, desEn);
        }
 
        String desFr = entity.getDesFr();
        if (desFr != null) {
            stmt.bindString(28, desFr);
        }
 
        String desCn = entity.getDesCn();
        if (desCn != null) {
            stmt.bindString(29, desCn);
        }
 
        String desCnt = entity.getDesCnt();
        if (desCnt != null) {
            stmt.bindString(30, desCnt);
        }
 
        String desIt = entity.getDesIt();
        if (desIt != null) {
            stmt.bindString(31, desIt);
        }
 
        String desPt = entity.getDesPt();
        if (desPt != null) {
            stmt.bindString(32, desPt);
        }
 
        String desEs = entity.getDesEs();
        if (desEs != null) {
            stmt.bindString(33, desEs);
        }
 
        String desRu = entity.getDesRu();
        if (desRu != null) {
            stmt.bindString(34, desRu);
        }
 
        String desDe = entity.getDesDe();
        if (desDe != null) {
            stmt.bindString(35, desDe);
        }
        // The counters, error codes and statuses at ordinals 35 to 40 bind at parameters 36 to 41.
        stmt.bindLong(36, entity.getCurDownloadSize());
        stmt.bindLong(37, entity.getCurPartDownloadSize());
        stmt.bindLong(38, entity.getDownErrcode());
        stmt.bindLong(39, entity.getPartDownErrcode());
        stmt.bindLong(40, entity.getDownLoadStatus());
        stmt.bindLong(41, entity.getPartDownLoadStatus());
        // isNeedUpdate, ordinal 41, is the third boolean and uses the same 1L/0L encoding at
        // parameter 42.
        stmt.bindLong(42, entity.getIsNeedUpdate() ? 1L: 0L);
 
        // modelVersion is nullable text placed between two primitive columns, so it binds at
        // parameter 43 only when present.
        String modelVersion = entity.getModelVersion();
        if (modelVersion != null) {
            stmt.bindString(43, modelVersion);
        }
        // suggest is an int bound like updateType, at parameter 44.
        stmt.bindLong(44, entity.getSuggest());
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(45, deviceName);
        }
        // security, ordinal 45, fills the last parameter, 46.
        stmt.bindLong(46, entity.getSecurity());
    }

    /**
     * Performs the same binding as the DatabaseStatement version, for paths that pass a raw
     * Android SQLiteStatement. Both methods must change together, or rows written through the two
     * paths would differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UpdateInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(2, model);
        }
 
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(3, downloadUrl);
        }
 
        String downPartLoadUrl = entity.getDownPartLoadUrl();
        if (downPartLoadUrl != null) {
            stmt.bindString(4, downPartLoadUrl);
        }
 
        String localFilePath = entity.getLocalFilePath();
        if (localFilePath != null) {
            stmt.bindString(5, localFilePath);
        }
 
        String localPartFilePath = entity.getLocalPartFilePath();
        if (localPartFilePath != null) {
            stmt.bindString(6, localPartFilePath);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(7, fileName);
        }
 
        String filePartName = entity.getFilePartName();
        if (filePartName != null) {
            stmt.bindString(8, filePartName);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(9, version);
        }
 
        String partVersion = entity.getPartVersion();
        if (partVersion != null) {
            stmt.bindString(10, partVersion);
        }
 
        String blockId = entity.getBlockId();
        if (blockId != null) {
            stmt.bindString(11, blockId);
        }
 
        String blockPartId = entity.getBlockPartId();
        if (blockPartId != null) {
            stmt.bindString(12, blockPartId);
        }
 
        String blockDownSize = entity.getBlockDownSize();
        if (blockDownSize != null) {
            stmt.bindString(13, blockDownSize);
        }
 
        String blockPartDownSize = entity.getBlockPartDownSize();
        if (blockPartDownSize != null) {
            stmt.bindString(14, blockPartDownSize);
        }
 
        String md5Code = entity.getMd5Code();
        if (md5Code != null) {
            stmt.bindString(15, md5Code);
        }
 
        String md5PartCode = entity.getMd5PartCode();
        if (md5PartCode != null) {
            stmt.bindString(16, md5PartCode);
        }
        stmt.bindLong(17, entity.getIsDownload() ? 1L: 0L);
        stmt.bindLong(18, entity.getIsPartDownload() ? 1L: 0L);
        stmt.bindLong(19, entity.getFileSize());
        stmt.bindLong(20, entity.getPartFileSize());
        stmt.bindLong(21, entity.getDescSize());
        stmt.bindLong(22, entity.getDescPartSize());
        stmt.bindLong(23, entity.getBigUpdateTime());
        stmt.bindLong(24, entity.getSmallUpdateTime());
        stmt.bindLong(25, entity.getUpdateType());
 
        String des = entity.getDes();
        if (des != null) {
            stmt.bindString(26, des);
        }
 
        String desEn = entity.getDesEn();
        if (desEn != null) {
            stmt.bindString(27, desEn);
        }
 
        String desFr = entity.getDesFr();
        if (desFr != null) {
            stmt.bindString(28, desFr);
        }
 
        String desCn = entity.getDesCn();
        if (desCn != null) {
            stmt.bindString(29, desCn);
        }
 
        String desCnt = entity.getDesCnt();
        if (desCnt != null) {
            stmt.bindString(30, desCnt);
        }
 
        String desIt = entity.getDesIt();
        if (desIt != null) {
            stmt.bindString(31, desIt);
        }
 
        String desPt = entity.getDesPt();
        if (desPt != null) {
            stmt.bindString(32, desPt);
        }
 
        String desEs = entity.getDesEs();
        if (desEs != null) {
            stmt.bindString(33, desEs);
        }
 
        String desRu = entity.getDesRu();
        if (desRu != null) {
            stmt.bindString(34, desRu);
        }
 
        String desDe = entity.getDesDe();
        if (desDe != null) {
            stmt.bindString(35, desDe);
        }
        stmt.bindLong(36, entity.getCurDownloadSize());
        stmt.bindLong(37, entity.getCurPartDownloadSize());
        stmt.bindLong(38, entity.getDownErrcode());
        stmt.bindLong(39, entity.getPartDownErrcode());
        stmt.bindLong(40, entity.getDownLoadStatus());
        stmt.bindLong(41, entity.getPartDownLoadStatus());
        stmt.bindLong(42, entity.getIsNeedUpdate() ? 1L: 0L);
 
        String modelVersion = entity.getModelVersion();
        if (modelVersion != null) {
            stmt.bindString(43, modelVersion);
        }
        stmt.bindLong(44, entity.getSuggest());
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(45, deviceName);
        }
        // This method must match the other bindValues index for index, ending at parameter 46.
        stmt.bindLong(46, entity.getSecurity());
    }

    /**
     * Reads only the primary key, at the first of the entity's columns. offset lets those columns
     * start later in a cursor, as in a joined query; with offset 3 the id comes from cursor column
     * 3.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id yields null rather than 0, matching the Long id field.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UpdateInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity through its 46-argument constructor in Property order. Nullable
        // columns are checked with isNull so that NULL becomes null, while NOT NULL primitive
        // columns are read directly. Booleans come back through getShort != 0, so a stored 1 gives
        // true and 0 gives false.
        UpdateInfo entity = new UpdateInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // model
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // downloadUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // downPartLoadUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // localFilePath
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // localPartFilePath
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fileName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // filePartName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // version
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // partVersion
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // blockId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // blockPartId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // blockDownSize
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // blockPartDownSize
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // md5Code
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // md5PartCode
            cursor.getShort(offset + 16) != 0, // isDownload
            cursor.getShort(offset + 17) != 0, // isPartDownload
            cursor.getLong(offset + 18), // fileSize
            cursor.getLong(offset + 19), // partFileSize
            cursor.getLong(offset + 20), // descSize
            cursor.getLong(offset + 21), // descPartSize
            cursor.getLong(offset + 22), // bigUpdateTime
            cursor.getLong(offset + 23), // smallUpdateTime
            cursor.getInt(offset + 24), // updateType
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // des
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // desEn
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // desFr
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // desCn
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // desCnt
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // desIt
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // desPt
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // desEs
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // desRu
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // desDe
            cursor.getLong(offset + 35), // curDownloadSize
            cursor.getLong(offset + 36), // curPartDownloadSize
            cursor.getInt(offset + 37), // downErrcode
            cursor.getInt(offset + 38), // partDownErrcode
            cursor.getInt(offset + 39), // downLoadStatus
            cursor.getInt(offset + 40), // partDownLoadStatus
            cursor.getShort(offset + 41) != 0, // isNeedUpdate
            cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42), // modelVersion
            cursor.getInt(offset + 43), // suggest
            cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44), // deviceName
            cursor.getInt(offset + 45) // security
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UpdateInfo entity, int offset) {
        // Refreshes an existing entity in place from the cursor row, overwriting every field,
        // including setting strings back to null where the column is NULL. It must read the same
        // offsets as the constructing readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setModel(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDownloadUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDownPartLoadUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocalFilePath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLocalPartFilePath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFileName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFilePartName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVersion(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPartVersion(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBlockId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBlockPartId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setBlockDownSize(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setBlockPartDownSize(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMd5Code(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setMd5PartCode(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // Booleans are decoded as at insert: any nonzero value is true.
        entity.setIsDownload(cursor.getShort(offset + 16) != 0);
        entity.setIsPartDownload(cursor.getShort(offset + 17) != 0);
        // Primitive columns are read without isNull because the schema declares them NOT NULL.
        entity.setFileSize(cursor.getLong(offset + 18));
        entity.setPartFileSize(cursor.getLong(offset + 19));
        entity.setDescSize(cursor.getLong(offset + 20));
        entity.setDescPartSize(cursor.getLong(offset + 21));
        entity.setBigUpdateTime(cursor.getLong(offset + 22));
        entity.setSmallUpdateTime(cursor.getLong(offset + 23));
        entity.setUpdateType(cursor.getInt(offset + 24));
        entity.setDes(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setDesEn(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setDesFr(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setDesCn(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setDesCnt(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setDesIt(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setDesPt(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setDesEs(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setDesRu(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setDesDe(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setCurDownloadSize(cursor.getLong(offset + 35));
        entity.setCurPartDownloadSize(cursor.getLong(offset + 36));
        entity.setDownErrcode(cursor.getInt(offset + 37));
        entity.setPartDownErrcode(cursor.getInt(offset + 38));
        entity.setDownLoadStatus(cursor.getInt(offset + 39));
        entity.setPartDownLoadStatus(cursor.getInt(offset + 40));
        entity.setIsNeedUpdate(cursor.getShort(offset + 41) != 0);
        entity.setModelVersion(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setSuggest(cursor.getInt(offset + 43));
        entity.setDeviceName(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
        // This is the last read, at offset+45, matching ordinal 45 and parameter 46 in bindValues.
        entity.setSecurity(cursor.getInt(offset + 45));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UpdateInfo entity, long rowId) {
        // greenDAO calls this after an insert with the row id SQLite returned. Because _id is
        // INTEGER PRIMARY KEY it is the rowid itself, so the value is the stored key. Writing it
        // into the entity makes hasKey true, so later update and delete calls target this row.
        entity.setId(rowId);
        // The same id is returned as the entity's key, boxed to Long.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UpdateInfo entity) {
        // Returns null for a null entity; otherwise the key is the id, which is null for an entity
        // whose id was never set or assigned by an insert.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(UpdateInfo entity) {
        // An entity has a key exactly when its id is non-null. An entity created with a null id
        // reports false until updateKeyAfterInsert or a setter gives it one.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update operations for this entity type, which the _id
        // primary key gives a row to target.
        return true;
    }
    
}
