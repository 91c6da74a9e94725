/*
 * initialize must run before getDatabase, which reads the helper directly. The helper's onCreate
 * and onUpgrade do nothing, so each table is created here on the first getDatabase for its class;
 * dispose closes the helper and forgets which classes have been seen, so the next use issues
 * CREATE TABLE IF NOT EXISTS again.
 */
package com.example.wk.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.wk.activeandroid.annotation.Column;
import com.example.wk.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/**
 * The local database: one SQLite file; each Model class gets its table (from @Table and its @Column
 * fields) the first time it is used.
 */
public final class ActiveAndroid {

	private static SQLiteOpenHelper helper;
	/**
	 * Classes whose CREATE TABLE has run since the last dispose; add returns true only on the
	 * first call for a class.
	 */
	private static final Set<Class<?>> created = new HashSet<Class<?>>();

	public static synchronized void initialize(Context context) {
		if (helper == null) {
			helper = new SQLiteOpenHelper(context, "wk.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
	}

	public static synchronized void dispose() {
		if (helper != null) {
			helper.close();
			helper = null;
		}
		created.clear();
	}

	public static synchronized SQLiteDatabase getDatabase(Class<? extends Model> type) {
		SQLiteDatabase db = helper.getWritableDatabase();
		if (created.add(type)) {
			// Columns are declared without types, which SQLite accepts. IF NOT EXISTS leaves an
			// existing table as it is, so a @Column field added later gets no column in a table
			// that already exists.
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type))
					.append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field f : columns(type)) {
				sql.append(", ").append(f.getAnnotation(Column.class).name());
			}
			db.execSQL(sql.append(")").toString());
		}
		return db;
	}

	public static String tableName(Class<?> type) {
		Table table = type.getAnnotation(Table.class);
		// Without @Table the class's simple name is the table name.
		return table != null ? table.name() : type.getSimpleName();
	}

	/**
	 * Only fields declared in the class itself are returned, not those of superclasses, in the
	 * order getDeclaredFields gives them; setAccessible lets private fields be read and written.
	 */
	public static Field[] columns(Class<?> type) {
		java.util.List<Field> list = new java.util.ArrayList<Field>();
		for (Field f : type.getDeclaredFields()) {
			if (f.getAnnotation(Column.class) != null) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list.toArray(new Field[0]);
	}
}
