/*
 * Replaces the MediaStore provider with one that keeps inserted file paths in a list: install
 * registers it under MediaStore's authority, insert records a row's _data path, and query looks a
 * row up by its path, returning its id.
 */
package com.bririrex.app;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * MediaStore as an app of target SDK 28 has it: rows are inserted and found by their file path
 * (_data). Robolectric's own media provider refuses _data, as for newer targets.
 */
public class LegacyMediaStore extends ContentProvider {
    public final List<String> paths = new ArrayList<>();

    public static LegacyMediaStore install() {
        LegacyMediaStore store = new LegacyMediaStore();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store);
        return store;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
        // Ids are one-based list positions: the first path inserted gets id 1, the third id 3.
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
        // Only args[0] is read and the selection text is ignored; a path never inserted gives
        // indexOf -1, so id 0 and an empty cursor, and a path inserted twice is found under its
        // first id.
        int id = paths.indexOf(args[0]) + 1;
        if (id > 0) rows.addRow(new Object[]{id});
        return rows;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
