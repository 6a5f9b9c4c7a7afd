/*
 * Maps Device objects to rows of the SQLite table DEVICE through greenDAO's AbstractDao, which
 * calls back into the methods here. Properties gives each of the 70 fields a column ordinal.
 * createTable declares the columns in that order, bindValues writes a Device into statement
 * parameters at ordinal plus one, and both readEntity methods read cursor columns at offset plus
 * ordinal. Text fields may be null and are then left unbound; every int, long and boolean field is
 * a NOT NULL integer column, with booleans stored as 1 or 0. The Long id is the row key: when it
 * is null on insert, SQLite assigns one and updateKeyAfterInsert copies it back into the entity.
 */
package com.bririrex.app.sdk.bz.devmgr.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bririrex.app.sdk.bz.albummgr.mode.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DEVICE".
*/
public class DeviceDao extends AbstractDao<Device, Long> {

    /**
     * Must stay equal to the quoted table name written into the SQL of createTable and dropTable,
     * because those two methods spell "DEVICE" out themselves instead of using this constant.
     */
    public static final String TABLENAME = "DEVICE";

    /**
     * Properties of entity Device.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key: the true flag marks it as the key property, and its column
         * is "_id" rather than an upper-case name like the others. Because the field is a boxed
         * Long, it can be null before the entity is first inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The first argument is the column position, and three other places depend on it: the
         * column's place in createTable, the cursor column read at offset plus this number, and
         * one less than the parameter index in bindValues. For example EMMC has ordinal 1, is
         * bound at parameter 2 and is read from offset + 1.
         */
        public final static Property Emmc = new Property(1, String.class, "emmc", false, "EMMC");
        /**
         * Properties with a primitive class such as int.class map to INTEGER NOT NULL columns,
         * while String.class properties map to nullable TEXT columns.
         */
        public final static Property LocalMaxStorage = new Property(2, int.class, "localMaxStorage", false, "LOCAL_MAX_STORAGE");
        public final static Property OrderNum = new Property(3, String.class, "orderNum", false, "ORDER_NUM");
        public final static Property P2pUuid = new Property(4, String.class, "p2pUuid", false, "P2P_UUID");
        public final static Property DeviceName = new Property(5, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property ChannelId = new Property(6, int.class, "channelId", false, "CHANNEL_ID");
        public final static Property IpAddrStr = new Property(7, String.class, "ipAddrStr", false, "IP_ADDR_STR");
        public final static Property Pin = new Property(8, String.class, "pin", false, "PIN");
        /**
         * SQLite has no boolean column type, so IS_ON_LINE is an INTEGER holding 1 or 0.
         * bindValues writes it, and readEntity turns it back into a boolean by comparing the
         * stored value with zero.
         */
        public final static Property IsOnLine = new Property(9, boolean.class, "isOnLine", false, "IS_ON_LINE");
        public final static Property UpdateStatus = new Property(10, int.class, "updateStatus", false, "UPDATE_STATUS");
        public final static Property IsNeedDown = new Property(11, boolean.class, "isNeedDown", false, "IS_NEED_DOWN");
        public final static Property DevType = new Property(12, int.class, "devType", false, "DEV_TYPE");
        /**
         * long.class properties such as this one are bound with bindLong and read with getLong, so
         * their whole 64-bit range survives a round trip; int.class properties are read with
         * getInt instead.
         */
        public final static Property LastAccessDate = new Property(13, long.class, "lastAccessDate", false, "LAST_ACCESS_DATE");
        public final static Property Mfgr = new Property(14, String.class, "mfgr", false, "MFGR");
        public final static Property Model = new Property(15, String.class, "model", false, "MODEL");
        public final static Property Version = new Property(16, String.class, "version", false, "VERSION");
        public final static Property Ssid = new Property(17, String.class, "ssid", false, "SSID");
        public final static Property WifiPwd = new Property(18, String.class, "wifiPwd", false, "WIFI_PWD");
        public final static Property HicarSdkVersion = new Property(19, String.class, "hicarSdkVersion", false, "HICAR_SDK_VERSION");
        public final static Property DisplayVersion = new Property(20, String.class, "displayVersion", false, "DISPLAY_VERSION");
        public final static Property EDogModel = new Property(21, String.class, "eDogModel", false, "E_DOG_MODEL");
        public final static Property EDogVersion = new Property(22, String.class, "eDogVersion", false, "E_DOG_VERSION");
        public final static Property EDogStatus = new Property(23, int.class, "eDogStatus", false, "E_DOG_STATUS");
        public final static Property BtnVersion = new Property(24, int.class, "btnVersion", false, "BTN_VERSION");
        public final static Property BindedPhoneFlag = new Property(25, String.class, "bindedPhoneFlag", false, "BINDED_PHONE_FLAG");
        public final static Property IsLastLogin = new Property(26, boolean.class, "isLastLogin", false, "IS_LAST_LOGIN");
        public final static Property IsSupportGps = new Property(27, boolean.class, "isSupportGps", false, "IS_SUPPORT_GPS");
        public final static Property IsConnectACC = new Property(28, boolean.class, "isConnectACC", false, "IS_CONNECT_ACC");
        public final static Property IsNeedAutoReConn = new Property(29, boolean.class, "isNeedAutoReConn", false, "IS_NEED_AUTO_RE_CONN");
        public final static Property IsAutoDown = new Property(30, boolean.class, "isAutoDown", false, "IS_AUTO_DOWN");
        public final static Property IsAutoDownFileOnBgRun = new Property(31, boolean.class, "isAutoDownFileOnBgRun", false, "IS_AUTO_DOWN_FILE_ON_BG_RUN");
        public final static Property TabId = new Property(32, int.class, "tabId", false, "TAB_ID");
        public final static Property MatchTime = new Property(33, int.class, "matchTime", false, "MATCH_TIME");
        public final static Property CurrentRate = new Property(34, int.class, "currentRate", false, "CURRENT_RATE");
        public final static Property AvgSpeed = new Property(35, long.class, "avgSpeed", false, "AVG_SPEED");
        public final static Property TotalTime = new Property(36, long.class, "totalTime", false, "TOTAL_TIME");
        public final static Property TotalMileage = new Property(37, long.class, "totalMileage", false, "TOTAL_MILEAGE");
        public final static Property LastGpsRmc = new Property(38, String.class, "lastGpsRmc", false, "LAST_GPS_RMC");
        public final static Property SdcardState = new Property(39, int.class, "sdcardState", false, "SDCARD_STATE");
        public final static Property LoginLevel = new Property(40, int.class, "loginLevel", false, "LOGIN_LEVEL");
        public final static Property MacAddr = new Property(41, String.class, "macAddr", false, "MAC_ADDR");
        public final static Property DevUuid = new Property(42, String.class, "devUuid", false, "DEV_UUID");
        public final static Property RunTime = new Property(43, int.class, "runTime", false, "RUN_TIME");
        public final static Property LivePlayUrl = new Property(44, String.class, "livePlayUrl", false, "LIVE_PLAY_URL");
        public final static Property BatteryStatus = new Property(45, int.class, "batteryStatus", false, "BATTERY_STATUS");
        public final static Property IsRouterAuthVaild = new Property(46, boolean.class, "isRouterAuthVaild", false, "IS_ROUTER_AUTH_VAILD");
        public final static Property FiltedWifiHead = new Property(47, String.class, "filtedWifiHead", false, "FILTED_WIFI_HEAD");
        public final static Property IsLegal = new Property(48, boolean.class, "isLegal", false, "IS_LEGAL");
        public final static Property SupportSmallStream = new Property(49, int.class, "supportSmallStream", false, "SUPPORT_SMALL_STREAM");
        public final static Property IsStartSmallStream = new Property(50, boolean.class, "isStartSmallStream", false, "IS_START_SMALL_STREAM");
        public final static Property IsAuthorityByUser = new Property(51, boolean.class, "isAuthorityByUser", false, "IS_AUTHORITY_BY_USER");
        public final static Property LastRemoteLinkTime = new Property(52, long.class, "lastRemoteLinkTime", false, "LAST_REMOTE_LINK_TIME");
        public final static Property UpdateSourceUrl = new Property(53, String.class, "updateSourceUrl", false, "UPDATE_SOURCE_URL");
        public final static Property IsFirstAdded = new Property(54, boolean.class, "isFirstAdded", false, "IS_FIRST_ADDED");
        public final static Property UCode = new Property(55, int.class, "uCode", false, "U_CODE");
        public final static Property AssociationType = new Property(56, int.class, "associationType", false, "ASSOCIATION_TYPE");
        public final static Property GpsRefreshTime = new Property(57, int.class, "gpsRefreshTime", false, "GPS_REFRESH_TIME");
        public final static Property GsensorRefreshTime = new Property(58, int.class, "gsensorRefreshTime", false, "GSENSOR_REFRESH_TIME");
        public final static Property Sn = new Property(59, String.class, "sn", false, "SN");
        public final static Property DeviceId = new Property(60, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property DeviceUdid = new Property(61, String.class, "deviceUdid", false, "DEVICE_UDID");
        public final static Property IsH265AdviceOpen = new Property(62, boolean.class, "isH265AdviceOpen", false, "IS_H265_ADVICE_OPEN");
        public final static Property BleMac = new Property(63, String.class, "bleMac", false, "BLE_MAC");
        public final static Property ParentDevMac = new Property(64, String.class, "parentDevMac", false, "PARENT_DEV_MAC");
        public final static Property PageStatus = new Property(65, boolean.class, "pageStatus", false, "PAGE_STATUS");
        public final static Property PageTotalCount = new Property(66, int.class, "pageTotalCount", false, "PAGE_TOTAL_COUNT");
        public final static Property SupportCloudAlbum = new Property(67, int.class, "supportCloudAlbum", false, "SUPPORT_CLOUD_ALBUM");
        public final static Property SupportOneKeyReport = new Property(68, int.class, "supportOneKeyReport", false, "SUPPORT_ONE_KEY_REPORT");
        /**
         * This is the last ordinal, 69, giving 70 columns in all. A new property would take
         * ordinal 70 and bind index 71, and it would need a matching column after SUPPORT_IPS_SHOW
         * in createTable and an extra read in both readEntity methods.
         */
        public final static Property SupportIpsShow = new Property(69, int.class, "supportIpsShow", false, "SUPPORT_IPS_SHOW");
    }


    /**
     * Passes the config straight to AbstractDao without a session.
     */
    public DeviceDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above but also hands the base class the DaoSession, imported from the albummgr.mode
     * package, that this DAO is created under.
     */
    public DeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space keeps the SQL well formed. With ifNotExists true the statement begins
        // CREATE TABLE IF NOT EXISTS "DEVICE" (, and with false it begins CREATE TABLE "DEVICE" (,
        // which SQLite rejects if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in ordinal order and must stay that way, because every read indexes
        // the cursor by position. _id is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert with a
        // NULL id lets SQLite choose a new key that is never reused from deleted rows. No column
        // has a default value, so every NOT NULL column must be bound on each insert, which
        // bindValues does.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EMMC\" TEXT," + // 1: emmc
                "\"LOCAL_MAX_STORAGE\" INTEGER NOT NULL ," + // 2: localMaxStorage
                "\"ORDER_NUM\" TEXT," + // 3: orderNum
                "\"P2P_UUID\" TEXT," + // 4: p2pUuid
                "\"DEVICE_NAME\" TEXT," + // 5: deviceName
                "\"CHANNEL_ID\" INTEGER NOT NULL ," + // 6: channelId
                "\"IP_ADDR_STR\" TEXT," + // 7: ipAddrStr
                "\"PIN\" TEXT," + // 8: pin
                "\"IS_ON_LINE\" INTEGER NOT NULL ," + // 9: isOnLine
                "\"UPDATE_STATUS\" INTEGER NOT NULL ," + // 10: updateStatus
                "\"IS_NEED_DOWN\" INTEGER NOT NULL ," + // 11: isNeedDown
                "\"DEV_TYPE\" INTEGER NOT NULL ," + // 12: devType
                "\"LAST_ACCESS_DATE\" INTEGER NOT NULL ," + // 13: lastAccessDate
                "\"MFGR\" TEXT," + // 14: mfgr
                "\"MODEL\" TEXT," + // 15: model
                "\"VERSION\" TEXT," + // 16: version
                "\"SSID\" TEXT," + // 17: ssid
                "\"WIFI_PWD\" TEXT," + // 18: wifiPwd
                "\"HICAR_SDK_VERSION\" TEXT," + // 19: hicarSdkVersion
                "\"DISPLAY_VERSION\" TEXT," + // 20: displayVersion
                "\"E_DOG_MODEL\" TEXT," + // 21: eDogModel
                "\"E_DOG_VERSION\" TEXT," + // 22: eDogVersion
                "\"E_DOG_STATUS\" INTEGER NOT NULL ," + // 23: eDogStatus
                "\"BTN_VERSION\" INTEGER NOT NULL ," + // 24: btnVersion
                "\"BINDED_PHONE_FLAG\" TEXT," + // 25: bindedPhoneFlag
                "\"IS_LAST_LOGIN\" INTEGER NOT NULL ," + // 26: isLastLogin
                "\"IS_SUPPORT_GPS\" INTEGER NOT NULL ," + // 27: isSupportGps
                "\"IS_CONNECT_ACC\" INTEGER NOT NULL ," + // 28: isConnectACC
                "\"IS_NEED_AUTO_RE_CONN\" INTEGER NOT NULL ," + // 29: isNeedAutoReConn
                "\"IS_AUTO_DOWN\" INTEGER NOT NULL ," + // 30: isAutoDown
                "\"IS_AUTO_DOWN_FILE_ON_BG_RUN\" INTEGER NOT NULL ," + // 31: isAutoDownFileOnBgRun
                "\"TAB_ID\" INTEGER NOT NULL ," + // 32: tabId
                "\"MATCH_TIME\" INTEGER NOT NULL ," + // 33: matchTime
                "\"CURRENT_RATE\" INTEGER NOT NULL ," + // 34: currentRate
                "\"AVG_SPEED\" INTEGER NOT NULL ," + // 35: avgSpeed
                "\"TOTAL_TIME\" INTEGER NOT NULL ," + // 36: totalTime
                "\"TOTAL_MILEAGE\" INTEGER NOT NULL ," + // 37: totalMileage
                "\"LAST_GPS_RMC\" TEXT," + // 38: lastGpsRmc
                "\"SDCARD_STATE\" INTEGER NOT NULL ," + // 39: sdcardState
                "\"LOGIN_LEVEL\" INTEGER NOT NULL ," + // 40: loginLevel
                "\"MAC_ADDR\" TEXT," + // 41: macAddr
                "\"DEV_UUID\" TEXT," + // 42: devUuid
                "\"RUN_TIME\" INTEGER NOT NULL ," + // 43: runTime
                "\"LIVE_PLAY_URL\" TEXT," + // 44: livePlayUrl
                "\"BATTERY_STATUS\" INTEGER NOT NULL ," + // 45: batteryStatus
                "\"IS_ROUTER_AUTH_VAILD\" INTEGER NOT NULL ," + // 46: isRouterAuthVaild
                "\"FILTED_WIFI_HEAD\" TEXT," + // 47: filtedWifiHead
                "\"IS_LEGAL\" INTEGER NOT NULL ," + // 48: isLegal
                "\"SUPPORT_SMALL_STREAM\" INTEGER NOT NULL ," + // 49: supportSmallStream
                "\"IS_START_SMALL_STREAM\" INTEGER NOT NULL ," + // 50: isStartSmallStream
                "\"IS_AUTHORITY_BY_USER\" INTEGER NOT NULL ," + // 51: isAuthorityByUser
                "\"LAST_REMOTE_LINK_TIME\" INTEGER NOT NULL ," + // 52: lastRemoteLinkTime
                "\"UPDATE_SOURCE_URL\" TEXT," + // 53: updateSourceUrl
                "\"IS_FIRST_ADDED\" INTEGER NOT NULL ," + // 54: isFirstAdded
                "\"U_CODE\" INTEGER NOT NULL ," + // 55: uCode
                "\"ASSOCIATION_TYPE\" INTEGER NOT NULL ," + // 56: associationType
                "\"GPS_REFRESH_TIME\" INTEGER NOT NULL ," + // 57: gpsRefreshTime
                "\"GSENSOR_REFRESH_TIME\" INTEGER NOT NULL ," + // 58: gsensorRefreshTime
                "\"SN\" TEXT," + // 59: sn
                "\"DEVICE_ID\" TEXT," + // 60: deviceId
                "\"DEVICE_UDID\" TEXT," + // 61: deviceUdid
                "\"IS_H265_ADVICE_OPEN\" INTEGER NOT NULL ," + // 62: isH265AdviceOpen
                "\"BLE_MAC\" TEXT," + // 63: bleMac
                "\"PARENT_DEV_MAC\" TEXT," + // 64: parentDevMac
                "\"PAGE_STATUS\" INTEGER NOT NULL ," + // 65: pageStatus
                "\"PAGE_TOTAL_COUNT\" INTEGER NOT NULL ," + // 66: pageTotalCount
                "\"SUPPORT_CLOUD_ALBUM\" INTEGER NOT NULL ," + // 67: supportCloudAlbum
                "\"SUPPORT_ONE_KEY_REPORT\" INTEGER NOT NULL ," + // 68: supportOneKeyReport
                "\"SUPPORT_IPS_SHOW\" INTEGER NOT NULL );"); // 69: supportIpsShow
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the statement is DROP TABLE "DEVICE", and SQLite raises an error if
        // the table is missing. With true it becomes DROP TABLE IF EXISTS "DEVICE" and does
        // nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE\"";
        // Runs at once on the given database, and every stored Device row is lost with the table.
        db.execSQL(sql);
    }

    /**
     * Copies one Device into the parameters of a statement whose placeholders follow the column
     * order, so parameter n receives the property with ordinal n minus 1. The body must stay
     * identical to the SQLiteStatement overload below; a change made in only one of them would
     * make the two paths write different values into the same columns.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Device entity) {
        // A statement can be reused for many entities, and SQLite keeps each binding until it is
        // cleared. Without this call, a null text field would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id is left unbound, so parameter 1 is NULL and SQLite assigns the key on insert.
        // An id that is already set is written as it is.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Every String field follows this pattern: a null value skips the bind, which after
        // clearBindings leaves NULL in the TEXT column.
        String emmc = entity.getEmmc();
        if (emmc != null) {
            stmt.bindString(2, emmc);
        }
        // Primitive fields are bound without a check because their columns are NOT NULL. The int
        // is widened to long for bindLong, which keeps its value.
        stmt.bindLong(3, entity.getLocalMaxStorage());
 
        String orderNum = entity.getOrderNum();
        if (orderNum != null) {
            stmt.bindString(4, orderNum);
        }
 
        String p2pUuid = entity.getP2pUuid();
        if (p2pUuid != null) {
            stmt.bindString(5, p2pUuid);
        }
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(6, deviceName);
        }
        // channelId goes to parameter 7 because its ordinal is 6.
        stmt.bindLong(7, entity.getChannelId());
 
        String ipAddrStr = entity.getIpAddrStr();
        if (ipAddrStr != null) {
            stmt.bindString(8, ipAddrStr);
        }
 
        String pin = entity.getPin();
        if (pin != null) {
            stmt.bindString(9, pin);
        }
        // true becomes 1 and false becomes 0. readEntity treats any nonzero value as true, so a
        // row holding 2 in this column would still read back as true.
        stmt.bindLong(10, entity.getIsOnLine() ? 1L: 0L);
        // Plain int fields such as updateStatus are also bound through bindLong and are read back
        // with getInt.
        stmt.bindLong(11, entity.getUpdateStatus());
        stmt.bindLong(12, entity.getIsNeedDown() ? 1L: 0L);
        stmt.bindLong(13, entity.getDevType());
        // lastAccessDate is a long and is bound whole at parameter 14, matching ordinal 13.
        stmt.bindLong(14, entity.getLastAccessDate());
 
        String mfgr = entity.getMfgr();
        if (mfgr != null) {
            stmt.bindString(15, mfgr);
        }
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(16, model);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(17, version);
        }
 
        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(18, ssid);
        }
 
        String wifiPwd = entity.getWifiPwd();
        if (wifiPwd != null) {
            stmt.bindString(19, wifiPwd);
        }
 
        String hicarSdkVersion = entity.getHicarSdkVersion();
        if (hicarSdkVersion != null) {
            stmt.bindString(20, hicarSdkVersion);
        }
 
        String displayVersion = entity.getDisplayVersion();
        if (displayVersion != null) {
            stmt.bindString(21, displayVersion);
        }
 
        String eDogModel = entity.getEDogModel();
        if (eDogModel != null) {
            stmt.bindString(22, eDogModel);
        }
 
        String eDogVersion = entity.getEDogVersion();
        if (eDogVersion != null) {
            stmt.bindString(23, eDogVersion);
        }
        // eDogStatus and btnVersion are ints, so unlike the text fields just before them they have
        // no null branch.
        stmt.bindLong(24, entity.getEDogStatus());
        stmt.bindLong(25, entity.getBtnVersion());
 
        String bindedPhoneFlag = entity.getBindedPhoneFlag();
        if (bindedPhoneFlag != null) {
            stmt.bindString(26, bindedPhoneFlag);
        }
        stmt.bindLong(27, entity.getIsLastLogin() ? 1L: 0L);
        stmt.bindLong(28, entity.getIsSupportGps() ? 1L: 0L);
        stmt.bindLong(29, entity.getIsConnectACC() ? 1L: 0L);
        stmt.bindLong(30, entity.getIsNeedAutoReConn() ? 1L: 0L);
        stmt.bindLong(31, entity.getIsAutoDown() ? 1L: 0L);
        stmt.bindLong(32, entity.getIsAutoDownFileOnBgRun() ? 1L: 0L);
        stmt.bindLong(33, entity.getTabId());
        stmt.bindLong(34, entity.getMatchTime());
        stmt.bindLong(35, entity.getCurrentRate());
        // avgSpeed, totalTime and totalMileage are long fields among int neighbours; both
        // readEntity methods read them with getLong to match.
        stmt.bindLong(36, entity.getAvgSpeed());
        stmt.bindLong(37, entity.getTotalTime());
        stmt.bindLong(38, entity.getTotalMileage());
 
        // lastGpsRmc is text and is skipped when null; the NOT NULL ints that follow are not.
        String lastGpsRmc = entity.getLastGpsRmc();
        if (lastGpsRmc != null) {
            stmt.bindString(39, lastGpsRmc);
        }
        stmt.bindLong(40, entity.getSdcardState());
        stmt.bindLong(41, entity.getLoginLevel());
 
        String macAddr = entity.getMacAddr();
        if (macAddr != null) {
            stmt.bindString(42, macAddr);
        }
 
        String devUuid = entity.getDevUuid();
        if (devUuid != null) {
            stmt.bindString(43, devUuid);
        }
        stmt.bindLong(44, entity.getRunTime());
 
        String livePlayUrl = entity.getLivePlayUrl();
        if (livePlayUrl != null) {
            stmt.bindString(45, livePlayUrl);
        }
        stmt.bindLong(46, entity.getBatteryStatus());
        stmt.bindLong(47, entity.getIsRouterAuthVaild() ? 1L: 0L);
 
        String filtedWifiHead = entity.getFiltedWifiHead();
        if (filtedWifiHead != null) {
            stmt.bindString(48, filtedWifiHead);
        }
        stmt.bindLong(49, entity.getIsLegal() ? 1L: 0L);
        stmt.bindLong(50, entity.getSupportSmallStream());
        stmt.bindLong(51, entity.getIsStartSmallStream() ? 1L: 0L);
        stmt.bindLong(52, entity.getIsAuthorityByUser() ? 1L: 0L);
        stmt.bindLong(53, entity.getLastRemoteLinkTime());
 
        String updateSourceUrl = entity.getUpdateSourceUrl();
        if (updateSourceUrl != null) {
            stmt.bindString(54, updateSourceUrl);
        }
        stmt.bindLong(55, entity.getIsFirstAdded() ? 1L: 0L);
        stmt.bindLong(56, entity.getUCode());
        stmt.bindLong(57, entity.getAssociationType());
        stmt.bindLong(58, entity.getGpsRefreshTime());
        stmt.bindLong(59, entity.getGsensorRefreshTime());
 
        // sn, deviceId and deviceUdid are three separate nullable text columns at parameters 60 to
        // 62, each skipped when null on its own.
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(60, sn);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(61, deviceId);
        }
 
        String deviceUdid = entity.getDeviceUdid();
        if (deviceUdid != null) {
            stmt.bindString(62, deviceUdid);
        }
        // Stored as 1 or 0 at parameter 63, ordinal 62.
        stmt.bindLong(63, entity.getIsH265AdviceOpen() ? 1L: 0L);
 
        String bleMac = entity.getBleMac();
        if (bleMac != null) {
            stmt.bindString(64, bleMac);
        }
 
        String parentDevMac = entity.getParentDevMac();
        if (parentDevMac != null) {
            stmt.bindString(65, parentDevMac);
        }
        stmt.bindLong(66, entity.getPageStatus() ? 1L: 0L);
        stmt.bindLong(67, entity.getPageTotalCount());
        stmt.bindLong(68, entity.getSupportCloudAlbum());
        stmt.bindLong(69, entity.getSupportOneKeyReport());
        // Parameter 70 is the last one and matches ordinal 69, SUPPORT_IPS_SHOW.
        stmt.bindLong(70, entity.getSupportIpsShow());
    }

    /**
     * Applies the same mapping to Android's own SQLiteStatement. Every parameter index and null
     * rule must match the DatabaseStatement overload above, so that both statement types store the
     * same row for the same entity.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Device entity) {
        // Clearing comes first here too, for the same reason: leftover bindings from the last
        // entity would otherwise fill text columns that should be NULL.
        stmt.clearBindings();
 
        // As in the other overload, a null id stays unbound so SQLite picks the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String emmc = entity.getEmmc();
        if (emmc != null) {
            stmt.bindString(2, emmc);
        }
        stmt.bindLong(3, entity.getLocalMaxStorage());
 
        String orderNum = entity.getOrderNum();
        if (orderNum != null) {
            stmt.bindString(4, orderNum);
        }
 
        String p2pUuid = entity.getP2pUuid();
        if (p2pUuid != null) {
            stmt.bindString(5, p2pUuid);
        }
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(6, deviceName);
        }
        stmt.bindLong(7, entity.getChannelId());
 
        String ipAddrStr = entity.getIpAddrStr();
        if (ipAddrStr != null) {
            stmt.bindString(8, ipAddrStr);
        }
 
        String pin = entity.getPin();
        if (pin != null) {
            stmt.bindString(9, pin);
        }
        // Booleans are again written as 1 or 0, so either overload produces rows that readEntity
        // decodes the same way.
        stmt.bindLong(10, entity.getIsOnLine() ? 1L: 0L);
        stmt.bindLong(11, entity.getUpdateStatus());
        stmt.bindLong(12, entity.getIsNeedDown() ? 1L: 0L);
        stmt.bindLong(13, entity.getDevType());
        stmt.bindLong(14, entity.getLastAccessDate());
 
        String mfgr = entity.getMfgr();
        if (mfgr != null) {
            stmt.bindString(15, mfgr);
        }
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(16, model);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(17, version);
        }
 
        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(18, ssid);
        }
 
        String wifiPwd = entity.getWifiPwd();
        if (wifiPwd != null) {
            stmt.bindString(19, wifiPwd);
        }
 
        String hicarSdkVersion = entity.getHicarSdkVersion();
        if (hicarSdkVersion != null) {
            stmt.bindString(20, hicarSdkVersion);
        }
 
        String displayVersion = entity.getDisplayVersion();
        if (displayVersion != null) {
            stmt.bindString(21, displayVersion);
        }
 
        String eDogModel = entity.getEDogModel();
        if (eDogModel != null) {
            stmt.bindString(22, eDogModel);
        }
 
        String eDogVersion = entity.getEDogVersion();
        if (eDogVersion != null) {
            stmt.bindString(23, eDogVersion);
        }
        stmt.bindLong(24, entity.getEDogStatus());
        stmt.bindLong(25, entity.getBtnVersion());
 
        String bindedPhoneFlag = entity.getBindedPhoneFlag();
        if (bindedPhoneFlag != null) {
            stmt.bindString(26, bindedPhoneFlag);
        }
        stmt.bindLong(27, entity.getIsLastLogin() ? 1L: 0L);
        stmt.bindLong(28, entity.getIsSupportGps() ? 1L: 0L);
        stmt.bindLong(29, entity.getIsConnectACC() ? 1L: 0L);
        stmt.bindLong(30, entity.getIsNeedAutoReConn() ? 1L: 0L);
        stmt.bindLong(31, entity.getIsAutoDown() ? 1L: 0L);
        stmt.bindLong(32, entity.getIsAutoDownFileOnBgRun() ? 1L: 0L);
        stmt.bindLong(33, entity.getTabId());
        stmt.bindLong(34, entity.getMatchTime());
        stmt.bindLong(35, entity.getCurrentRate());
        stmt.bindLong(36, entity.getAvgSpeed());
        stmt.bindLong(37, entity.getTotalTime());
        stmt.bindLong(38, entity.getTotalMileage());
 
        String lastGpsRmc = entity.getLastGpsRmc();
        if (lastGpsRmc != null) {
            stmt.bindString(39, lastGpsRmc);
        }
        stmt.bindLong(40, entity.getSdcardState());
        stmt.bindLong(41, entity.getLoginLevel());
 
        String macAddr = entity.getMacAddr();
        if (macAddr != null) {
            stmt.bindString(42, macAddr);
        }
 
        String devUuid = entity.getDevUuid();
        if (devUuid != null) {
            stmt.bindString(43, devUuid);
        }
        stmt.bindLong(44, entity.getRunTime());
 
        String livePlayUrl = entity.getLivePlayUrl();
        if (livePlayUrl != null) {
            stmt.bindString(45, livePlayUrl);
        }
        stmt.bindLong(46, entity.getBatteryStatus());
        stmt.bindLong(47, entity.getIsRouterAuthVaild() ? 1L: 0L);
 
        String filtedWifiHead = entity.getFiltedWifiHead();
        if (filtedWifiHead != null) {
            stmt.bindString(48, filtedWifiHead);
        }
        stmt.bindLong(49, entity.getIsLegal() ? 1L: 0L);
        stmt.bindLong(50, entity.getSupportSmallStream());
        stmt.bindLong(51, entity.getIsStartSmallStream() ? 1L: 0L);
        stmt.bindLong(52, entity.getIsAuthorityByUser() ? 1L: 0L);
        stmt.bindLong(53, entity.getLastRemoteLinkTime());
 
        String updateSourceUrl = entity.getUpdateSourceUrl();
        if (updateSourceUrl != null) {
            stmt.bindString(54, updateSourceUrl);
        }
        stmt.bindLong(55, entity.getIsFirstAdded() ? 1L: 0L);
        stmt.bindLong(56, entity.getUCode());
        stmt.bindLong(57, entity.getAssociationType());
        stmt.bindLong(58, entity.getGpsRefreshTime());
        stmt.bindLong(59, entity.getGsensorRefreshTime());
 
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(60, sn);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(61, deviceId);
        }
 
        String deviceUdid = entity.getDeviceUdid();
        if (deviceUdid != null) {
            stmt.bindString(62, deviceUdid);
        }
        stmt.bindLong(63, entity.getIsH265AdviceOpen() ? 1L: 0L);
 
        String bleMac = entity.getBleMac();
        if (bleMac != null) {
            stmt.bindString(64, bleMac);
        }
 
        String parentDevMac = entity.getParentDevMac();
        if (parentDevMac != null) {
            stmt.bindString(65, parentDevMac);
        }
        stmt.bindLong(66, entity.getPageStatus() ? 1L: 0L);
        stmt.bindLong(67, entity.getPageTotalCount());
        stmt.bindLong(68, entity.getSupportCloudAlbum());
        stmt.bindLong(69, entity.getSupportOneKeyReport());
        // Last parameter, 70; keep it in step with the last bind of the overload above.
        stmt.bindLong(70, entity.getSupportIpsShow());
    }

    /**
     * Reads only the key column at offset + 0. It returns null when _id is NULL, so a missing key
     * can be told apart from a key of 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new Device from one cursor row, reading column offset + ordinal for each field;
     * offset is the index of this entity's first column in the row, which is 0 when only this
     * table's columns are selected. Arguments reach the Device constructor by position, so their
     * order must match that constructor's parameters as well as the column order.
     */
    @Override
    public Device readEntity(Cursor cursor, int offset) {
        // Text columns and the id are checked with isNull first, so NULL becomes a Java null
        // rather than a default value. Primitive columns are read directly, relying on their NOT
        // NULL constraint. Booleans come from getShort != 0: a stored 1 gives true and a stored 0
        // gives false.
        Device entity = new Device( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // emmc
            cursor.getInt(offset + 2), // localMaxStorage
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // orderNum
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // p2pUuid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // deviceName
            cursor.getInt(offset + 6), // channelId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // ipAddrStr
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // pin
            cursor.getShort(offset + 9) != 0, // isOnLine
            cursor.getInt(offset + 10), // updateStatus
            cursor.getShort(offset + 11) != 0, // isNeedDown
            cursor.getInt(offset + 12), // devType
            cursor.getLong(offset + 13), // lastAccessDate
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // mfgr
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // model
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // version
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // ssid
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // wifiPwd
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // hicarSdkVersion
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // displayVersion
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // eDogModel
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // eDogVersion
            cursor.getInt(offset + 23), // eDogStatus
            cursor.getInt(offset + 24), // btnVersion
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // bindedPhoneFlag
            cursor.getShort(offset + 26) != 0, // isLastLogin
            cursor.getShort(offset + 27) != 0, // isSupportGps
            cursor.getShort(offset + 28) != 0, // isConnectACC
            cursor.getShort(offset + 29) != 0, // isNeedAutoReConn
            cursor.getShort(offset + 30) != 0, // isAutoDown
            cursor.getShort(offset + 31) != 0, // isAutoDownFileOnBgRun
            cursor.getInt(offset + 32), // tabId
            cursor.getInt(offset + 33), // matchTime
            cursor.getInt(offset + 34), // currentRate
            cursor.getLong(offset + 35), // avgSpeed
            cursor.getLong(offset + 36), // totalTime
            cursor.getLong(offset + 37), // totalMileage
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // lastGpsRmc
            cursor.getInt(offset + 39), // sdcardState
            cursor.getInt(offset + 40), // loginLevel
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // macAddr
            cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42), // devUuid
            cursor.getInt(offset + 43), // runTime
            cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44), // livePlayUrl
            cursor.getInt(offset + 45), // batteryStatus
            cursor.getShort(offset + 46) != 0, // isRouterAuthVaild
            cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47), // filtedWifiHead
            cursor.getShort(offset + 48) != 0, // isLegal
            cursor.getInt(offset + 49), // supportSmallStream
            cursor.getShort(offset + 50) != 0, // isStartSmallStream
            cursor.getShort(offset + 51) != 0, // isAuthorityByUser
            cursor.getLong(offset + 52), // lastRemoteLinkTime
            cursor.isNull(offset + 53) ? null : cursor.getString(offset + 53), // updateSourceUrl
            cursor.getShort(offset + 54) != 0, // isFirstAdded
            cursor.getInt(offset + 55), // uCode
            cursor.getInt(offset + 56), // associationType
            cursor.getInt(offset + 57), // gpsRefreshTime
            cursor.getInt(offset + 58), // gsensorRefreshTime
            cursor.isNull(offset + 59) ? null : cursor.getString(offset + 59), // sn
            cursor.isNull(offset + 60) ? null : cursor.getString(offset + 60), // deviceId
            cursor.isNull(offset + 61) ? null : cursor.getString(offset + 61), // deviceUdid
            cursor.getShort(offset + 62) != 0, // isH265AdviceOpen
            cursor.isNull(offset + 63) ? null : cursor.getString(offset + 63), // bleMac
            cursor.isNull(offset + 64) ? null : cursor.getString(offset + 64), // parentDevMac
            cursor.getShort(offset + 65) != 0, // pageStatus
            cursor.getInt(offset + 66), // pageTotalCount
            cursor.getInt(offset + 67), // supportCloudAlbum
            cursor.getInt(offset + 68), // supportOneKeyReport
            cursor.getInt(offset + 69) // supportIpsShow
        );
        // The cursor is never moved here; the caller positions it on each row before calling.
        return entity;
    }
     
    /**
     * Overwrites every field of an existing Device from the row instead of creating a new object,
     * using the same offsets as the constructor path. Fields are replaced, not merged, so a NULL
     * text column sets that field to null even if it held a value before.
     */
    @Override
    public void readEntity(Cursor cursor, Device entity, int offset) {
        // The id is replaced too, so the object ends up keyed by whichever row the cursor points
        // at.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmmc(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLocalMaxStorage(cursor.getInt(offset + 2));
        entity.setOrderNum(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setP2pUuid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDeviceName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setChannelId(cursor.getInt(offset + 6));
        entity.setIpAddrStr(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPin(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Boolean fields use the same nonzero test as the constructor path, so both read paths
        // give the same result for the same row.
        entity.setIsOnLine(cursor.getShort(offset + 9) != 0);
        entity.setUpdateStatus(cursor.getInt(offset + 10));
        entity.setIsNeedDown(cursor.getShort(offset + 11) != 0);
        entity.setDevType(cursor.getInt(offset + 12));
        // Reading with getLong keeps all 64 bits of the stored value, matching the bindLong that
        // wrote it.
        entity.setLastAccessDate(cursor.getLong(offset + 13));
        entity.setMfgr(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setModel(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setVersion(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSsid(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setWifiPwd(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setHicarSdkVersion(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setDisplayVersion(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setEDogModel(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setEDogVersion(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setEDogStatus(cursor.getInt(offset + 23));
        entity.setBtnVersion(cursor.getInt(offset + 24));
        entity.setBindedPhoneFlag(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setIsLastLogin(cursor.getShort(offset + 26) != 0);
        entity.setIsSupportGps(cursor.getShort(offset + 27) != 0);
        entity.setIsConnectACC(cursor.getShort(offset + 28) != 0);
        entity.setIsNeedAutoReConn(cursor.getShort(offset + 29) != 0);
        entity.setIsAutoDown(cursor.getShort(offset + 30) != 0);
        entity.setIsAutoDownFileOnBgRun(cursor.getShort(offset + 31) != 0);
        entity.setTabId(cursor.getInt(offset + 32));
        entity.setMatchTime(cursor.getInt(offset + 33));
        entity.setCurrentRate(cursor.getInt(offset + 34));
        // avgSpeed, totalTime and totalMileage are read as long to match their long setters and
        // the long values bound for them.
        entity.setAvgSpeed(cursor.getLong(offset + 35));
        entity.setTotalTime(cursor.getLong(offset + 36));
        entity.setTotalMileage(cursor.getLong(offset + 37));
        entity.setLastGpsRmc(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setSdcardState(cursor.getInt(offset + 39));
        entity.setLoginLevel(cursor.getInt(offset + 40));
        entity.setMacAddr(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setDevUuid(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setRunTime(cursor.getInt(offset + 43));
        entity.setLivePlayUrl(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
        entity.setBatteryStatus(cursor.getInt(offset + 45));
        entity.setIsRouterAuthVaild(cursor.getShort(offset + 46) != 0);
        entity.setFiltedWifiHead(cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47));
        entity.setIsLegal(cursor.getShort(offset + 48) != 0);
        entity.setSupportSmallStream(cursor.getInt(offset + 49));
        entity.setIsStartSmallStream(cursor.getShort(offset + 50) != 0);
        entity.setIsAuthorityByUser(cursor.getShort(offset + 51) != 0);
        entity.setLastRemoteLinkTime(cursor.getLong(offset + 52));
        entity.setUpdateSourceUrl(cursor.isNull(offset + 53) ? null : cursor.getString(offset + 53));
        entity.setIsFirstAdded(cursor.getShort(offset + 54) != 0);
        entity.setUCode(cursor.getInt(offset + 55));
        entity.setAssociationType(cursor.getInt(offset + 56));
        entity.setGpsRefreshTime(cursor.getInt(offset + 57));
        entity.setGsensorRefreshTime(cursor.getInt(offset + 58));
        entity.setSn(cursor.isNull(offset + 59) ? null : cursor.getString(offset + 59));
        entity.setDeviceId(cursor.isNull(offset + 60) ? null : cursor.getString(offset + 60));
        entity.setDeviceUdid(cursor.isNull(offset + 61) ? null : cursor.getString(offset + 61));
        entity.setIsH265AdviceOpen(cursor.getShort(offset + 62) != 0);
        entity.setBleMac(cursor.isNull(offset + 63) ? null : cursor.getString(offset + 63));
        entity.setParentDevMac(cursor.isNull(offset + 64) ? null : cursor.getString(offset + 64));
        entity.setPageStatus(cursor.getShort(offset + 65) != 0);
        entity.setPageTotalCount(cursor.getInt(offset + 66));
        entity.setSupportCloudAlbum(cursor.getInt(offset + 67));
        entity.setSupportOneKeyReport(cursor.getInt(offset + 68));
        // Column offset + 69 is the last one. When fields change, keep this list in step with the
        // constructor path above and with both bindValues overloads.
        entity.setSupportIpsShow(cursor.getInt(offset + 69));
     }
    
    /**
     * Receives the row id SQLite returned for the insert; because _id is the INTEGER PRIMARY KEY,
     * that row id is the key itself. For example, a Device inserted with a null id into a table
     * whose highest key so far is 7 gets rowId 8, which is set on the entity and returned boxed as
     * 8L.
     */
    @Override
    protected final Long updateKeyAfterInsert(Device entity, long rowId) {
        // Writing the key back lets later updates or deletes of the same object find its row by
        // id.
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for one not yet inserted, so the result alone cannot
     * tell those two cases apart.
     */
    @Override
    public Long getKey(Device entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this calls entity.getId() with no null check, so the entity must not be null.
     * It returns true whenever an id is set, whether it came from an insert or was assigned by
     * hand.
     */
    @Override
    public boolean hasKey(Device entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells AbstractDao that Device objects may be changed after creation, which
     * updateKeyAfterInsert depends on when it sets the id on the inserted object.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
