/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

import android.database.sqlite.SQLiteDatabase;

/** The upload store of UploadService (an in-memory database). */
public final class UploadStore {
    public SQLiteDatabase database;
    public int cleanups;

    public void Z() {
        if (database == null) {
            database = SQLiteDatabase.create(null);
            database.execSQL("CREATE TABLE IF NOT EXISTS queue (rowid INTEGER PRIMARY KEY, app_id TEXT, data BLOB)");
        }
        cleanups++;
    }
}
