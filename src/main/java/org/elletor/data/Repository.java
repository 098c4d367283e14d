package org.elletor.data;

import java.util.List;

/*
    Generic CRUD interface for database tables.
    Implementations handle table-specific SQL and mapping
    between ContentValues/Cursor rows and domain objects.
 */
public interface Repository<T, ID> {
    // find all rows in implemented table
    List<T> findAll();

    // find a single row by primary key, or null if not found
    T findById(ID id);

    // find rows matching a WHERE clause
    List<T> find(String where, String[] args, String orderBy);

    // insert a new row, returns the row ID
    long insert(T entity);

    // update an existing row, returns the number of rows affected
    int update(T entity);

    // delete a row by primary key, returns the number of rows affected
    int delete(ID id);
}
