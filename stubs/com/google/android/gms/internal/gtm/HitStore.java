/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/** The local hit store: table hits2 in an in-memory database. */
public final class HitStore extends AnalyticsBase {
    private SQLiteDatabase database;

    public HitStore(AnalyticsContext analyticsContext) {
        super(analyticsContext);
    }

    public SQLiteDatabase database() {
        if (database == null) {
            database = SQLiteDatabase.create(null);
            database.execSQL("CREATE TABLE hits2 (hit_id INTEGER PRIMARY KEY AUTOINCREMENT, hit_time INTEGER NOT NULL,"
                    + " hit_url TEXT, hit_string TEXT NOT NULL, hit_app_id INTEGER)");
        }
        return database;
    }

    /** Whether the store is empty. */
    public boolean isEmpty() {
        return hitCount() == 0L;
    }

    public long hitCount() {
        return DatabaseUtils.queryNumEntries(database(), "hits2");
    }

    public void deleteHits(List<?> hitIds) {
        for (Object id : hitIds) {
            database().delete("hits2", "hit_id = ?", new String[]{String.valueOf(id)});
        }
    }
}
