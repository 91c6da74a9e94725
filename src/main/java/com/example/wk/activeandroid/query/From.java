/*
 * Holds the model class, a delete flag and an optional where clause with string arguments. execute
 * either deletes the matching rows or reads each one into a new model instance, while
 * executeSingle and count reuse the same condition.
 */
package com.example.wk.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.wk.activeandroid.ActiveAndroid;
import com.example.wk.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * A query of one table, built by Select().from() or Delete().from(); where() takes the condition with
 * its values as parameters.
 */
public final class From {

	private final Class<? extends Model> type;
	private final boolean delete;
	/**
	 * Null means no condition, so every row is read, counted or deleted.
	 */
	private String where;
	private String[] args = new String[0];

	From(Class<? extends Model> type, boolean delete) {
		this.type = type;
		this.delete = delete;
	}

	public From where(String clause, Object... values) {
		where = clause;
		// Values become strings through Set.toArgs, one for each "?" in the clause.
		args = Set.toArgs(values);
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T extends Model> List<T> execute() {
		SQLiteDatabase db = ActiveAndroid.getDatabase(type);
		String table = ActiveAndroid.tableName(type);
		List<T> rows = new ArrayList<T>();
		// A delete returns an empty list, not the deleted rows.
		if (delete) {
			db.delete(table, where, args);
			return rows;
		}
		Cursor cursor = db.query(table, null, where, args, null, null, null);
		try {
			while (cursor.moveToNext()) {
				// The model class needs an accessible no-argument constructor; any failure here is
				// rethrown as a RuntimeException after the cursor is closed.
				Model row = type.newInstance();
				row.loadFromCursor(cursor);
				rows.add((T) row);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return rows;
	}

	public <T extends Model> T executeSingle() {
		List<T> rows = execute();
		// Reads every matching row and returns the first, or null when there are none.
		return rows.isEmpty() ? null : rows.get(0);
	}

	public int count() {
		Cursor cursor = ActiveAndroid.getDatabase(type).query(ActiveAndroid.tableName(type),
				new String[] { "COUNT(*)" }, where, args, null, null, null);
		try {
			// COUNT(*) always returns one row; the 0 fallback covers a cursor with no rows.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}
}
