/*
 * save reads every @Column field by reflection into ContentValues and then inserts or updates by
 * mId; delete removes the row by mId; loadFromCursor fills a new instance from a query row. From
 * calls loadFromCursor for each row it reads, so a loaded object has its mId, and a later save
 * updates that row instead of inserting a copy.
 */
package com.example.wk.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.example.wk.activeandroid.annotation.Column;

import java.lang.reflect.Field;

/**
 * A row of the table of its class: save() inserts or updates it, delete() removes it.
 */
public abstract class Model {

	/**
	 * Null until the object is inserted or loaded; it is the row's Id, which save and delete use
	 * as the key.
	 */
	private Long mId;

	public final Long getId() {
		return mId;
	}

	public final void save() {
		ContentValues values = new ContentValues();
		try {
			for (Field f : ActiveAndroid.columns(getClass())) {
				Object value = f.get(this);
				String name = f.getAnnotation(Column.class).name();
				// Null fields are stored as SQL NULL, booleans as 1 or 0, and every other value as
				// its toString() text.
				if (value == null) {
					values.putNull(name);
				} else if (value instanceof Boolean) {
					values.put(name, (Boolean) value ? 1 : 0);
				} else {
					values.put(name, value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		String table = ActiveAndroid.tableName(getClass());
		if (mId == null) {
			// insert returns the new row id, or -1 when the insert fails, and that becomes mId, so
			// the next save of this object goes to the update branch.
			mId = ActiveAndroid.getDatabase(getClass()).insert(table, null, values);
		} else {
			ActiveAndroid.getDatabase(getClass()).update(table, values, "Id = ?", new String[] { mId.toString() });
		}
	}

	public final void delete() {
		if (mId != null) {
			ActiveAndroid.getDatabase(getClass()).delete(ActiveAndroid.tableName(getClass()), "Id = ?",
					new String[] { mId.toString() });
			// Cleared, so a later save inserts the object again as a new row.
			mId = null;
		}
	}

	/**
	 * Each field is set by its declared type: int, long, double, float and their wrappers read as
	 * numbers, booleans as any non-zero int, and everything else as a string.
	 */
	public final void loadFromCursor(Cursor cursor) throws IllegalAccessException {
		mId = cursor.getLong(cursor.getColumnIndex("Id"));
		for (Field f : ActiveAndroid.columns(getClass())) {
			int i = cursor.getColumnIndex(f.getAnnotation(Column.class).name());
			// A NULL column leaves the field at the value it already has.
			if (cursor.isNull(i)) {
				continue;
			}
			Class<?> t = f.getType();
			if (t == int.class || t == Integer.class) {
				f.set(this, cursor.getInt(i));
			} else if (t == long.class || t == Long.class) {
				f.set(this, cursor.getLong(i));
			} else if (t == double.class || t == Double.class) {
				f.set(this, cursor.getDouble(i));
			} else if (t == float.class || t == Float.class) {
				f.set(this, cursor.getFloat(i));
			} else if (t == boolean.class || t == Boolean.class) {
				f.set(this, cursor.getInt(i) != 0);
			} else {
				f.set(this, cursor.getString(i));
			}
		}
	}
}
