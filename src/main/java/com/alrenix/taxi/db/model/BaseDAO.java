/*
 * Base for the table classes: each subclass names its table and its column values, and this class
 * performs insert, update and delete by _id. It also offers the static cursor helpers that the
 * subclasses' finders use. The id field is the only shared state: readId sets it from a row, and
 * save sets it on insert.
 */
package com.alrenix.taxi.db.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

/**
 * One row of a table: the id is null until the first save, which inserts; later saves update.
 * Two DAOs are equal when they are of the same class and have the same id.
 */
public abstract class BaseDAO implements Serializable {

    private Long id;

    public Long getId() {
        return id;
    }

    abstract String getTable();

    abstract ContentValues getValues();

    public void save() {
        if (id == null) {
            // insert returns the new row's id, so later saves of this object update that row.
            id = DatabaseHelper.getDatabase().insert(getTable(), null, getValues());
        } else {
            DatabaseHelper.getDatabase().update(getTable(), getValues(), "_id = ?", new String[]{id.toString()});
        }
    }

    public void delete() {
        // With a null id the argument becomes the text null, which matches no row.
        DatabaseHelper.getDatabase().delete(getTable(), "_id = ?", new String[]{String.valueOf(id)});
    }

    static Cursor query(String table, String where, String[] args, String orderBy) {
        return DatabaseHelper.getDatabase().query(table, null, where, args, null, null, orderBy);
    }

    void readId(Cursor c) {
        id = c.getLong(c.getColumnIndexOrThrow("_id"));
    }

    static String getString(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    static Long getLong(Cursor c, String column) {
        int index = c.getColumnIndexOrThrow(column);
        return c.isNull(index) ? null : c.getLong(index);
    }

    static boolean getBoolean(Cursor c, String column) {
        return c.getInt(c.getColumnIndexOrThrow(column)) != 0;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (id != null && o != null && o.getClass() == getClass() && id.equals(((BaseDAO) o).id));
    }

    @Override
    public int hashCode() {
        // Consistent with equals: saved objects hash by id, and unsaved ones fall back to
        // identity, since they equal only themselves.
        return id != null ? id.hashCode() : super.hashCode();
    }
}
