package org.elletor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;

import org.elletor.utils.IniUtils;

/*
    The DatabaseController class is used as the access point to the SQLCipher encrypted
    SQLite database for local data storage.

    open() lazily opens the database and returns the same instance while it stays open.
    close() closes it and releases the reference.
 */
public class DatabaseController extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseController";

    private static final String DB_NAME = "log.dat";
    private static final int DB_VERSION = 1;

    private final Context context;
    private final String encryptKey;
    private SQLiteDatabase db;

    /**
     * Create a DatabaseController for the encrypted database file located in the app's
     * files directory. The passphrase is retrieved from the INI file using the key
     * database_key in the security section.
     *
     * @param applicationContext used to load the SQLCipher native binaries and construct
     *                           the database path within the app's private storage
     */
    public DatabaseController(Context applicationContext) {
        // open() opens the file by its own path under getFilesDir rather than through
        // getWritableDatabase, and runs onCreate itself on every open.
        super(applicationContext, DB_NAME, null, DB_VERSION);
        // Holding the application context keeps the controller from referencing an activity.
        this.context = applicationContext.getApplicationContext();
        this.encryptKey = IniUtils.getValue(applicationContext, "security", "database_key", "");
        // The SQLCipher native libraries must be loaded before any database is opened.
        SQLiteDatabase.loadLibs(this.context);
    }

    // Resolves the location of the encrypted database file within the app's private storage
    private File getDbFile() {
        return new File(context.getFilesDir(), DB_NAME);
    }

    /**
     * Get the database instance opening it if necessary.
     * Synchronized so that two threads calling this method simultaneously
     * do not both see a null db and open two copies.
     */
    public synchronized SQLiteDatabase open() {
	 // The cached handle is reused. A handle that has been closed is replaced by a fresh open.
	 if (db != null && db.isOpen()) return db;
        String dbPath = getDbFile().getAbsolutePath();
        Log.d(TAG, "opening database at: " + dbPath);
        // Only the presence and length of the key are logged.
        Log.d(TAG, "encryptKey present=" + (encryptKey != null && !encryptKey.isEmpty()) +
        " length=" + (encryptKey != null ? encryptKey.length() : 0));

        SQLiteDatabaseHook hook = new SQLiteDatabaseHook() {

            @Override
            public void preKey(SQLiteDatabase database) {
            }

            // These pragmas run immediately after the key is applied but before any queries
            @Override
            public void postKey(SQLiteDatabase database) {
                Log.d(TAG, "applying SQLCipher compatibility pragmas");
                database.execSQL("PRAGMA kdf_iter = '1000'");
                database.execSQL("PRAGMA cipher_use_hmac = OFF");
                database.execSQL("PRAGMA cipher_memory_security = OFF");
                // journal_mode returns a row holding the resulting mode, so it is read through a
                // cursor.
                Cursor walCursor = database.rawQuery("PRAGMA journal_mode = WAL", null);
                if (walCursor != null) {
                    try {
                        walCursor.moveToFirst();
                        String journalMode = walCursor.getColumnCount() > 0 ? walCursor.getString(0) : "unknown";
                        Log.d(TAG, "journal_mode now: " + journalMode);
                    } finally {
                        walCursor.close();
                    }
                }
            }
        };

        try {
            // CREATE_IF_NECESSARY creates a new file encrypted with this key when none exists.
            db = SQLiteDatabase.openDatabase(dbPath, encryptKey, null, SQLiteDatabase.CREATE_IF_NECESSARY, hook);
            Cursor verifyCursor = db.rawQuery("select count(*) from sqlite_master", null);
            try {
                verifyCursor.moveToFirst();
            } finally {
                verifyCursor.close();
            }
            onCreate(db);
        } catch (Exception e) {
            Log.e(TAG, "database failed to decrypt - check key and pragma values", e);
            throw e;
        }

        return db;
    }

    /**
     * Close the database if open and release the internal reference
     */
    @Override
    public synchronized void close() {
        if (db != null && db.isOpen()) {
            db.close();
        }
        // Clearing the reference makes the next open() reopen the file.
        db = null;
        super.close();
    }

    /**
     * Execute a SELECT query and return the result as a Cursor.
     * The caller is responsible for closing the returned cursor.
     *
     * @param table   the table to query
     * @param columns the columns to return, or null for all columns
     * @param where   the WHERE clause excluding the WHERE keyword, or null
     * @param args    the selection arguments, or null
     * @param order   the ORDER BY clause excluding the ORDER BY keywords, or null
     *
     * @return a Cursor positioned before the first row
     */
    public net.sqlcipher.Cursor query(String table, String[] columns, String where, String[] args, String order) {
        // Every helper below goes through open(), so each one reopens the database after close().
        return open().query(table, columns, where, args, null, null, order);
    }

    /**
     * Execute a raw SQL SELECT query and return the result as a Cursor.
     * The caller is responsible for closing the returned cursor.
     *
     * @param sql      the SQL query to execute
     * @param rawArgs  the selection arguments, or null
     *
     * @return a Cursor positioned before the first row
     */
    public net.sqlcipher.Cursor rawQuery(String sql, String[] rawArgs) {
        return open().rawQuery(sql, rawArgs);
    }

    /**
     * Insert a row into the specified table.
     *
     * @param table  the table to insert into
     * @param values the column values to insert
     * @return the row ID of the newly inserted row, or -1 on failure
     */
    public long insertRow(String table, ContentValues values) {
        return open().insert(table, null, values);
    }

    /**
     * Update rows in the specified table matching the WHERE clause.
     *
     * @param table  the table to update
     * @param values the replacement column values
     * @param where  the WHERE clause excluding the WHERE keyword
     * @param args   the selection arguments
     * @return the number of rows updated
     */
    public int updateRow(String table, ContentValues values, String where, String[] args) {
        return open().update(table, values, where, args);
    }

    /**
     * Delete rows from the specified table matching the WHERE clause.
     *
     * @param table the table to delete from
     * @param where the WHERE clause excluding the WHERE keyword
     * @param args  the selection arguments
     * @return the number of rows deleted
     */
    public int deleteRow(String table, String where, String[] args) {
        return open().delete(table, where, args);
    }

    /**
     * Begin a transaction on the current database instance.
     * Must be followed by setTransactionSuccessful() and endTransaction().
     */
    public void beginTransaction() {
        open().beginTransaction();
    }

    /**
     * Mark the current transaction as successful so changes will be committed
     * when endTransaction() is called.
     */
    public void setTransactionSuccessful() {
        // Does not call open(). If close() ran after beginTransaction, db is null and the call is
        // skipped.
        if (db != null) db.setTransactionSuccessful();
    }

    /**
     * End the current transaction rolling back if setTransactionSuccessful()
     * was not called.
     */
    public void endTransaction() {
        if (db != null) db.endTransaction();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables the repositories read, where the native side has not written them yet.
        db.execSQL("CREATE TABLE IF NOT EXISTS profiles (id INTEGER PRIMARY KEY, uuid TEXT, nickname TEXT, profpic TEXT, status TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS contacts (uuid TEXT, name TEXT, phone TEXT, status TEXT, deleted_state INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No schema migration is performed.
    }

}
