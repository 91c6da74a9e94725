/*
 * Builds UPDATE table SET clause WHERE clause and runs it with one argument array: the SET values
 * first, then the WHERE values.
 */
package com.example.wk.activeandroid.query;

import com.example.wk.activeandroid.ActiveAndroid;
import com.example.wk.activeandroid.Model;

/**
 * Update(X.class).set(...).where(...).execute(): one UPDATE with its values as parameters.
 */
public final class Set {

	private final Class<? extends Model> type;
	private final String set;
	private final Object[] setArgs;
	private String where;
	private Object[] whereArgs = new Object[0];

	Set(Class<? extends Model> type, String set, Object[] values) {
		this.type = type;
		this.set = set;
		this.setArgs = toArgs(values);
	}

	public Set where(String clause, Object... values) {
		where = clause;
		whereArgs = toArgs(values);
		return this;
	}

	public void execute() {
		// The SET arguments come first because their placeholders come first in the SQL; for
		// example, one SET value and two WHERE values give an array of three in that order.
		Object[] args = new Object[setArgs.length + whereArgs.length];
		System.arraycopy(setArgs, 0, args, 0, setArgs.length);
		System.arraycopy(whereArgs, 0, args, setArgs.length, whereArgs.length);
		// Without where(), the update applies to every row of the table.
		ActiveAndroid.getDatabase(type).execSQL("UPDATE " + ActiveAndroid.tableName(type) + " SET " + set
				+ (where == null ? "" : " WHERE " + where), args);
	}

	/**
	 * String.valueOf turns null into the text "null" and true into "true"; a null array gives no
	 * arguments.
	 */
	static String[] toArgs(Object[] values) {
		String[] args = new String[values == null ? 0 : values.length];
		for (int i = 0; i < args.length; i++) {
			args[i] = String.valueOf(values[i]);
		}
		return args;
	}
}
