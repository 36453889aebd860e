/*
 * A test content provider that answers every query by building a new in-memory SQLite table of all
 * files under the storage roots. It then runs the caller's projection, selection and sort order
 * against that table. The uri is ignored, and insert, update and delete change nothing.
 */
package com.cyverix.pro;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.cyverix.pro.main.TextApp;

import java.io.File;

import org.apache.commons.io.FileUtils;

/** The device's media database in a test: the files under the storage roots, as they are now. */
public class MediaStoreFiles extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // A new in-memory database is made on every call, so each query reflects the files on disk
        // at that moment.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("create table files (_id integer primary key, _data text, _size integer, date_added integer, date_modified integer)");
        for (String root : TextApp.settings.storageRoots) {
            // A null extension filter with recursion lists every file below the root; folders
            // themselves get no row.
            for (File f : FileUtils.listFiles(new File(root), null, true)) {
                ContentValues row = new ContentValues();
                row.put("_data", f.getPath());
                row.put("_size", f.length());
                // lastModified is in milliseconds and the columns take seconds, so 5999 ms becomes
                // 5; added and modified hold the same value.
                row.put("date_added", f.lastModified() / 1000);
                row.put("date_modified", f.lastModified() / 1000);
                db.insert("files", null, row);
            }
        }
        return db.query("files", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
