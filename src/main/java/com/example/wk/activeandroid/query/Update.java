/*
 * Starts an update of one model class's table; set() takes the SET clause and its values, and the
 * Set it returns adds the condition and runs the update.
 */
package com.example.wk.activeandroid.query;

import com.example.wk.activeandroid.Model;

public final class Update {

	private final Class<? extends Model> type;

	public Update(Class<? extends Model> type) {
		this.type = type;
	}

	public Set set(String clause, Object... values) {
		return new Set(type, clause, values);
	}
}
