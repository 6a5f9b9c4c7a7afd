package com.bririrex.app.sdk;

import android.database.Cursor;
import android.text.TextUtils;

import com.bririrex.app.sdk.utils.VLog;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 数据库升级迁移: 把各表数据复制到临时表, 重建所有表, 再把新旧表共有的列复制回来.
 */
public class MigrationHelper {
    private static final String TAG = "MigrationHelper";
    private static final String TEMP_SUFFIX = "_TEMP";

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<DaoConfig> configs = new ArrayList<DaoConfig>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            configs.add(new DaoConfig(db, daoClass));
        }
        for (DaoConfig config : configs) {
            generateTempTable(db, config.tablename);
        }
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);
        for (DaoConfig config : configs) {
            restoreData(db, config.tablename);
        }
    }

    private static boolean isTableExists(Database db, String tableName) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{tableName});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static List<String> getColumns(Database db, String tableName) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM \"" + tableName + "\" LIMIT 0", null);
            return new ArrayList<String>(Arrays.asList(cursor.getColumnNames()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static void generateTempTable(Database db, String tableName) {
        if (!isTableExists(db, tableName)) {
            VLog.i(TAG, "no table to migrate:" + tableName);
            return;
        }
        String tempTableName = tableName + TEMP_SUFFIX;
        db.execSQL("DROP TABLE IF EXISTS \"" + tempTableName + "\"");
        db.execSQL("CREATE TEMPORARY TABLE \"" + tempTableName + "\" AS SELECT * FROM \"" + tableName + "\"");
        VLog.i(TAG, "temp table created:" + tempTableName);
    }

    private static void restoreData(Database db, String tableName) {
        String tempTableName = tableName + TEMP_SUFFIX;
        if (!isTableExists(db, tableName) || !isTempTableExists(db, tempTableName)) {
            return;
        }
        List<String> oldColumns = getColumns(db, tempTableName);
        List<String> intoColumns = new ArrayList<String>();
        List<String> selectColumns = new ArrayList<String>();
        Cursor cursor = null;
        try {
            // columns of the new table: name(1), type(2), notnull(3); a new NOT NULL column gets 0 or ''
            cursor = db.rawQuery("PRAGMA table_info(\"" + tableName + "\")", null);
            while (cursor.moveToNext()) {
                String column = cursor.getString(1);
                if (oldColumns.contains(column)) {
                    selectColumns.add("\"" + column + "\"");
                } else if (cursor.getInt(3) == 1) {
                    selectColumns.add(cursor.getString(2).toUpperCase().contains("TEXT") ? "''" : "0");
                } else {
                    continue;
                }
                intoColumns.add("\"" + column + "\"");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (!intoColumns.isEmpty()) {
            db.execSQL("REPLACE INTO \"" + tableName + "\" (" + TextUtils.join(",", intoColumns) + ") SELECT "
                    + TextUtils.join(",", selectColumns) + " FROM \"" + tempTableName + "\"");
        }
        db.execSQL("DROP TABLE \"" + tempTableName + "\"");
        VLog.i(TAG, "data restored:" + tableName);
    }

    private static boolean isTempTableExists(Database db, String tableName) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_temp_master WHERE type = 'table' AND name = ?", new String[]{tableName});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
