/*
 * Stores VVideo objects in a forty-column SQLite table through greenDAO's AbstractDao, which calls
 * back into the methods here. createTable and dropTable manage the schema, the bindValues
 * overloads copy an entity into a prepared statement, and readKey and readEntity turn cursor rows
 * back into keys and entities. One column order ties these together: a Property's ordinal is its
 * cursor offset and one less than its statement parameter, and CREATE TABLE lists columns in that
 * order, so any column change must be made everywhere at once. After an insert,
 * updateKeyAfterInsert stores the new row id, which getKey and hasKey then read.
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
 * DAO for table "VVIDEO".
*/
public class VVideoDao extends AbstractDao<VVideo, Long> {

    /**
     * The table name is also written out in createTable and dropTable, so renaming the table means
     * editing all three places.
     */
    public static final String TABLENAME = "VVIDEO";

    /**
     * Properties of entity VVideo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the column ordinal, the Java type, the entity field name, whether it
         * is the primary key and the column name; Id is the only key and maps to the "_id" column,
         * so queries built from these constants filter on "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * String properties map to nullable TEXT columns, and a null field is written and read
         * back as SQL NULL.
         */
        public final static Property LocalUrl = new Property(1, String.class, "localUrl", false, "LOCAL_URL");
        public final static Property RemoteUrl = new Property(2, String.class, "remoteUrl", false, "REMOTE_URL");
        public final static Property ThumUrl = new Property(3, String.class, "thumUrl", false, "THUM_URL");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        /**
         * Properties with primitive types (int, long, boolean) map to NOT NULL INTEGER columns,
         * and bindValues binds them on every call.
         */
        public final static Property FileAttr = new Property(5, int.class, "fileAttr", false, "FILE_ATTR");
        /**
         * Boolean properties are kept as the integers 1 and 0 in an INTEGER column.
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
        public final static Property Location = new Property(18, String.class, "location", false, "LOCATION");
        public final static Property Longitude = new Property(19, String.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(20, String.class, "latitude", false, "LATITUDE");
        public final static Property CreateTime = new Property(21, long.class, "createTime", false, "CREATE_TIME");
        public final static Property MetaInfo = new Property(22, String.class, "metaInfo", false, "META_INFO");
        public final static Property CacheImgUrl = new Property(23, String.class, "cacheImgUrl", false, "CACHE_IMG_URL");
        public final static Property IsCacheImgByPhone = new Property(24, boolean.class, "isCacheImgByPhone", false, "IS_CACHE_IMG_BY_PHONE");
        public final static Property IsLocked = new Property(25, boolean.class, "isLocked", false, "IS_LOCKED");
        public final static Property DownNum = new Property(26, int.class, "downNum", false, "DOWN_NUM");
        public final static Property Datetime = new Property(27, String.class, "datetime", false, "DATETIME");
        public final static Property IsHasTrack = new Property(28, boolean.class, "isHasTrack", false, "IS_HAS_TRACK");
        public final static Property IsAssociateFile = new Property(29, boolean.class, "isAssociateFile", false, "IS_ASSOCIATE_FILE");
        public final static Property IsUrgentFile = new Property(30, boolean.class, "isUrgentFile", false, "IS_URGENT_FILE");
        public final static Property CodeRate = new Property(31, int.class, "codeRate", false, "CODE_RATE");
        public final static Property StartTime = new Property(32, long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(33, long.class, "endTime", false, "END_TIME");
        public final static Property Duration = new Property(34, long.class, "duration", false, "DURATION");
        public final static Property IsTempPlaybackFile = new Property(35, boolean.class, "isTempPlaybackFile", false, "IS_TEMP_PLAYBACK_FILE");
        public final static Property ShowDuration = new Property(36, String.class, "showDuration", false, "SHOW_DURATION");
        public final static Property ThumbVideo = new Property(37, String.class, "thumbVideo", false, "THUMB_VIDEO");
        public final static Property ObtainThumbUrlNum = new Property(38, int.class, "obtainThumbUrlNum", false, "OBTAIN_THUMB_URL_NUM");
        /**
         * SrInfo has the highest ordinal, 39, so a full row spans forty columns and bindValues
         * fills parameters 1 to 40.
         */
        public final static Property SrInfo = new Property(39, int.class, "srInfo", false, "SR_INFO");
    }


    /**
     * Both constructors only pass their arguments on to AbstractDao; the second also hands over
     * the DaoSession this DAO belongs to.
     */
    public VVideoDao(DaoConfig config) {
        super(config);
    }
    
    public VVideoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS "VVIDEO" and does
        // nothing when the table is there; with false it fails on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring "_id" as INTEGER PRIMARY KEY makes it SQLite's row id, so the id an insert
        // returns is the key; AUTOINCREMENT keeps new ids above any id ever used in the table,
        // even after deletes. NOT NULL appears exactly on the columns whose Java field is
        // primitive.
        db.execSQL("CREATE TABLE " + constraint + "\"VVIDEO\" (" +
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
                "\"CODE_RATE\" INTEGER NOT NULL ," + // 31: codeRate
                "\"START_TIME\" INTEGER NOT NULL ," + // 32: startTime
                "\"END_TIME\" INTEGER NOT NULL ," + // 33: endTime
                "\"DURATION\" INTEGER NOT NULL ," + // 34: duration
                "\"IS_TEMP_PLAYBACK_FILE\" INTEGER NOT NULL ," + // 35: isTempPlaybackFile
                "\"SHOW_DURATION\" TEXT," + // 36: showDuration
                "\"THUMB_VIDEO\" TEXT," + // 37: thumbVideo
                "\"OBTAIN_THUMB_URL_NUM\" INTEGER NOT NULL ," + // 38: obtainThumbUrlNum
                "\"SR_INFO\" INTEGER NOT NULL );"); // 39: srInfo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the plain DROP TABLE "VVIDEO" fails when the table is absent; in
        // both cases every stored row is lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VVIDEO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VVideo entity) {
        // Bindings are cleared first because a nullable field is skipped, not bound, when null;
        // the cleared slot then holds SQL NULL instead of a value left from an earlier entity
        // bound to the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // With a null id parameter 1 stays NULL, and SQLite then assigns a new row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Each nullable string follows the same pattern: bound when present, otherwise left as the
        // NULL that clearBindings set.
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
        // Each bind index is the Property ordinal plus one, since statement parameters count from
        // 1 and ordinals from 0; fileAttr, ordinal 5, goes to parameter 6.
        stmt.bindLong(6, entity.getFileAttr());
        // true is written as 1L and false as 0L; readEntity turns any non-zero value back into
        // true.
        stmt.bindLong(7, entity.getIsNeedDelete() ? 1L: 0L);
        // long fields such as fileSize are bound as they are; int fields such as type on the next
        // lines are widened to long.
        stmt.bindLong(8, entity.getFileSize());
        stmt.bindLong(9, entity.getFileCreateTime());
        stmt.bindLong(10, entity.getType());
        stmt.bindLong(11, entity.getAlbumsId());
        stmt.bindLong(12, entity.getCloudAlbumId());
        stmt.bindLong(13, entity.getStoryId());
 
        // Nullable and primitive columns interleave, so des takes parameter 14 right after storyId
        // at 13, and a skipped null leaves no gap in the numbering.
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
        // createTime, ordinal 21, is bound at 22, right after the three nullable location strings
        // at 19 to 21.
        stmt.bindLong(22, entity.getCreateTime());
 
        String metaInfo = entity.getMetaInfo();
        if (metaInfo != null) {
            stmt.bindString(23, metaInfo);
        }
 
        String cacheImgUrl = entity.getCacheImgUrl();
        if (cacheImgUrl != null) {
            stmt.bindString(24, cacheImgUrl);
        }
        // Two more booleans, stored as 1 or 0 at parameters 25 and 26.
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
        // codeRate through duration go to parameters 32 to 35 with no conversion beyond widening
        // codeRate to long.
        stmt.bindLong(32, entity.getCodeRate());
        stmt.bindLong(33, entity.getStartTime());
        stmt.bindLong(34, entity.getEndTime());
        stmt.bindLong(35, entity.getDuration());
        stmt.bindLong(36, entity.getIsTempPlaybackFile() ? 1L: 0L);
 
        String showDuration = entity.getShowDuration();
        if (showDuration != null) {
            stmt.bindString(37, showDuration);
        }
 
        String thumbVideo = entity.getThumbVideo();
        if (thumbVideo != null) {
            stmt.bindString(38, thumbVideo);
        }
        // obtainThumbUrlNum and srInfo fill the last two parameters, 39 and 40, so any statement
        // passed here must have forty placeholders in table column order.
        stmt.bindLong(39, entity.getObtainThumbUrlNum());
        stmt.bindLong(40, entity.getSrInfo());
    }

    /**
     * Same binding sequence as the DatabaseStatement overload, for a raw Android SQLiteStatement;
     * the two bodies must stay identical, or rows written through one path would differ from rows
     * written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VVideo entity) {
        // Clearing serves the same purpose here: skipped null strings end up as SQL NULL rather
        // than a stale value.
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
        // Primitive and boolean bindings use the same indices and the same 1L/0L encoding as in
        // the overload above.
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
        // downNum, ordinal 26, goes to parameter 27, matching the other overload.
        stmt.bindLong(27, entity.getDownNum());
 
        String datetime = entity.getDatetime();
        if (datetime != null) {
            stmt.bindString(28, datetime);
        }
        stmt.bindLong(29, entity.getIsHasTrack() ? 1L: 0L);
        stmt.bindLong(30, entity.getIsAssociateFile() ? 1L: 0L);
        stmt.bindLong(31, entity.getIsUrgentFile() ? 1L: 0L);
        stmt.bindLong(32, entity.getCodeRate());
        stmt.bindLong(33, entity.getStartTime());
        stmt.bindLong(34, entity.getEndTime());
        stmt.bindLong(35, entity.getDuration());
        stmt.bindLong(36, entity.getIsTempPlaybackFile() ? 1L: 0L);
 
        // showDuration and thumbVideo are skipped when null, exactly as in the DatabaseStatement
        // version.
        String showDuration = entity.getShowDuration();
        if (showDuration != null) {
            stmt.bindString(37, showDuration);
        }
 
        String thumbVideo = entity.getThumbVideo();
        if (thumbVideo != null) {
            stmt.bindString(38, thumbVideo);
        }
        stmt.bindLong(39, entity.getObtainThumbUrlNum());
        stmt.bindLong(40, entity.getSrInfo());
    }

    /**
     * Reads only the key column; offset is where this table's columns start in the cursor row, so
     * with offset 3 the key comes from column 3 and srInfo would sit at column 42.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL "_id" yields a null key rather than 0.
        Long key = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        return key;
    }    

    /** @inheritdoc */
    @Override
    public VVideo readEntity(Cursor cursor, int offset) {
        // Builds a new VVideo through its all-fields constructor, passing values in ordinal order;
        // several neighbouring values share a type, so a swapped argument would still compile but
        // mix up fields. Nullable columns are checked with isNull first so NULL becomes null,
        // while primitive columns are read directly.
        VVideo entity = new VVideo(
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
            cursor.getInt(offset + 31), // codeRate
            cursor.getLong(offset + 32), // startTime
            cursor.getLong(offset + 33), // endTime
            cursor.getLong(offset + 34), // duration
            cursor.getShort(offset + 35) != 0, // isTempPlaybackFile
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // showDuration
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // thumbVideo
            cursor.getInt(offset + 38), // obtainThumbUrlNum
            cursor.getInt(offset + 39) // srInfo
        );
        // The returned entity reflects only the row's columns; nothing else is loaded.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VVideo entity, int offset) {
        // Overwrites every field of an existing entity, id included, from the row at offset, with
        // the same order and conversions as the constructor-based readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLocalUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRemoteUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThumUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFileAttr(cursor.getInt(offset + 5));
        // getShort(...) != 0 turns the stored 0 or 1 back into a boolean; any other non-zero
        // number also reads as true.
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
        // createTime is read with getLong to match its bind as a long at parameter 22.
        entity.setCreateTime(cursor.getLong(offset + 21));
        entity.setMetaInfo(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setCacheImgUrl(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setIsCacheImgByPhone(cursor.getShort(offset + 24) != 0);
        entity.setIsLocked(cursor.getShort(offset + 25) != 0);
        // downNum, codeRate, obtainThumbUrlNum and srInfo are ints and are read with getInt, while
        // the time and size columns use getLong.
        entity.setDownNum(cursor.getInt(offset + 26));
        entity.setDatetime(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setIsHasTrack(cursor.getShort(offset + 28) != 0);
        entity.setIsAssociateFile(cursor.getShort(offset + 29) != 0);
        entity.setIsUrgentFile(cursor.getShort(offset + 30) != 0);
        entity.setCodeRate(cursor.getInt(offset + 31));
        entity.setStartTime(cursor.getLong(offset + 32));
        entity.setEndTime(cursor.getLong(offset + 33));
        entity.setDuration(cursor.getLong(offset + 34));
        entity.setIsTempPlaybackFile(cursor.getShort(offset + 35) != 0);
        entity.setShowDuration(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setThumbVideo(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setObtainThumbUrlNum(cursor.getInt(offset + 38));
        // srInfo at offset 39 is the last column this method reads, so the cursor must provide at
        // least offset plus forty columns.
        entity.setSrInfo(cursor.getInt(offset + 39));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(VVideo entity, long rowId) {
        // rowId is the id SQLite assigned to the inserted row; because "_id" is the row id,
        // writing it into the entity lets later updates and deletes find the same row. For
        // example, if the largest id ever used is 7, an entity inserted with a null id comes back
        // with id 8.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VVideo entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(VVideo entity) {
        // Unlike getKey this dereferences entity directly, so entity must not be null; a null id
        // means no row id has been assigned to the entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that VVideo rows may be updated, which matches the
        // setters readEntity uses to change an existing entity.
        return true;
    }
    
}
