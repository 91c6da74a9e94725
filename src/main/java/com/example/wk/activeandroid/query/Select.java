/*
 * Begins a query by wrapping the given model class in a new From.
 */
package com.example.wk.activeandroid.query;

import com.example.wk.activeandroid.Model;

public final class Select {

	public From from(Class<? extends Model> table) {
		return new From(table, false);
	}
}
