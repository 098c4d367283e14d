/*
 * Implements generic CRUD on one table by building calls to the shared DatabaseController.
 * Subclasses supply the table name, the id column, row-to-object mapping, object-to-ContentValues
 * conversion and id extraction. Each lookup by id binds String.valueOf(id) to a "column = ?"
 * clause, and every cursor it opens is closed in a finally block.
 */
package org.elletor.data;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public abstract class BaseRepository<T, ID> implements Repository<T, ID> {

    public final DatabaseController databaseController;

    public BaseRepository(DatabaseController databaseController) {
        this.databaseController = databaseController;
    }

    public abstract String getTableName();

    public abstract String getIdColumn();

    public abstract T mapRow(Cursor cursor);

    public abstract ContentValues toValues(T entity);

    public abstract ID getId(T entity);

    /**
     * Returns the one database instance that DatabaseController.open lazily opens and then keeps
     * reusing.
     */
    public SQLiteDatabase writableDb() {
        return databaseController.open();
    }

    @Override
    public List<T> findAll() {
        // Null where, args and orderBy select every row in database order.
        return find(null, null, null);
    }

    @Override
    public T findById(ID id) {
        // The id is always bound as text. A null id becomes the string "null" and matches only a
        // row holding that text.
        Cursor cursor = databaseController.query(
            getTableName(),
            null,
            getIdColumn() + " = ?",
            new String[]{String.valueOf(id)},
            null
        );
        try {
            // Only the first matching row is mapped; any further rows with the same id are
            // ignored.
            if (!cursor.moveToFirst()) {
                return null;
            }
            return mapRow(cursor);
        } finally {
            cursor.close();
        }
    }

    @Override
    public List<T> find(String where, String[] args, String orderBy) {
        List<T> results = new ArrayList<>();
        Cursor cursor = databaseController.query(getTableName(), null, where, args, orderBy);
        try {
            // The cursor starts before the first row, so moveToNext visits each row once. An empty
            // table yields an empty list, never null.
            while (cursor.moveToNext()) {
                results.add(mapRow(cursor));
            }
        } finally {
            cursor.close();
        }
        return results;
    }

    @Override
    public long insert(T entity) {
        // Returns the new row id, or -1 when the insert fails.
        return databaseController.insertRow(getTableName(), toValues(entity));
    }

    @Override
    public int update(T entity) {
        // The row to change is chosen by the entity's own id, so an entity whose id matches no row
        // updates nothing and returns 0.
        ID id = getId(entity);
        return databaseController.updateRow(
            getTableName(),
            toValues(entity),
            getIdColumn() + " = ?",
            new String[]{String.valueOf(id)}
        );
    }

    @Override
    public int delete(ID id) {
        return databaseController.deleteRow(
            getTableName(),
            getIdColumn() + " = ?",
            new String[]{String.valueOf(id)}
        );
    }

    public Cursor rawQuery(String sql, String[] args) {
        return databaseController.rawQuery(sql, args);
    }

    /**
     * If work throws, the transaction is never marked successful, so endTransaction rolls it back
     * and the exception propagates to the caller.
     */
    public void runInTransaction(Runnable work) {
        databaseController.beginTransaction();
        try {
            work.run();
            databaseController.setTransactionSuccessful();
        } finally {
            databaseController.endTransaction();
        }
    }
}
