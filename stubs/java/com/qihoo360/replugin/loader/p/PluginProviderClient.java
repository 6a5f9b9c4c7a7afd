/*
 * Stand-in for RePlugin's com.qihoo360.replugin.loader.p.PluginProviderClient (not served by any
 * Maven registry). In the host framework it routes a plug-in's provider calls; here each call hands
 * on to the given context's ContentResolver. Only the members the app calls.
 */
package com.qihoo360.replugin.loader.p;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class PluginProviderClient {

    private PluginProviderClient() {
    }

    public static Cursor query(Context c, Uri uri, String[] projection, String selection,
                               String[] selectionArgs, String sortOrder) {
        return c.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }

    public static Uri insert(Context c, Uri uri, ContentValues values) {
        return c.getContentResolver().insert(uri, values);
    }

    public static int delete(Context c, Uri uri, String selection, String[] selectionArgs) {
        return c.getContentResolver().delete(uri, selection, selectionArgs);
    }
}
