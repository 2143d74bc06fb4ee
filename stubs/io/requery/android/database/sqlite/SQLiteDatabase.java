// Stand-in for io.requery:sqlite-android's SQLiteDatabase (its native SQLite does not load on the JVM): hands the calls the app makes on to android.database.sqlite.SQLiteDatabase.
package io.requery.android.database.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Closeable;

public final class SQLiteDatabase implements Closeable {
    /** Flags as requery takes them (SQLite's own open flags). */
    private static final int OPEN_READONLY = 0x00000001;
    private static final int CREATE_IF_NECESSARY = 0x00000004;

    private final android.database.sqlite.SQLiteDatabase db;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public static SQLiteDatabase openDatabase(String path, android.database.sqlite.SQLiteDatabase.CursorFactory factory, int flags) {
        int androidFlags = (flags & OPEN_READONLY) != 0
                ? android.database.sqlite.SQLiteDatabase.OPEN_READONLY
                : android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;
        if ((flags & CREATE_IF_NECESSARY) != 0) {
            androidFlags |= android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY;
        }
        androidFlags |= android.database.sqlite.SQLiteDatabase.NO_LOCALIZED_COLLATORS;
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, factory, androidFlags));
    }

    public Cursor query(String sql) {
        return db.rawQuery(sql, null);
    }

    public Cursor query(String sql, Object[] bindArgs) {
        String[] args = null;
        if (bindArgs != null) {
            args = new String[bindArgs.length];
            for (int i = 0; i < bindArgs.length; i++) {
                // Each non-null argument is bound as its toString text, unlike requery, which
                // binds numbers and byte arrays by their type.
                args[i] = bindArgs[i] == null ? null : bindArgs[i].toString();
            }
        }
        return db.rawQuery(sql, args);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    /**
     * The framework SQLite (3.44) checks an FTS3/4 table by a write, which a read-only handle refuses;
     * requery's own SQLite checks it by reading. A read-only handle is checked through a read-write one
     * on the same files.
     */
    public boolean isDatabaseIntegrityOk() {
        if (!db.isReadOnly()) {
            return db.isDatabaseIntegrityOk();
        }
        android.database.sqlite.SQLiteDatabase rw = android.database.sqlite.SQLiteDatabase.openDatabase(db.getPath(), null,
                android.database.sqlite.SQLiteDatabase.OPEN_READWRITE | android.database.sqlite.SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        try {
            for (android.util.Pair<String, String> attached : db.getAttachedDbs()) {
                // Main is the file rw itself opened, and an attachment with an empty path is in
                // memory or temporary and cannot be reopened by another connection, so both are
                // skipped.
                if (!"main".equals(attached.first) && !attached.second.isEmpty()) {
                    rw.execSQL("ATTACH DATABASE ? AS \"" + attached.first + "\"", new Object[]{attached.second});
                }
            }
            return rw.isDatabaseIntegrityOk();
        } finally {
            rw.close();
        }
    }

    @Override
    public void close() {
        db.close();
    }
}
