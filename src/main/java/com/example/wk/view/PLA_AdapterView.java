/*
 * Extends GridView with its own item-click listener type, whose callback receives this view as the
 * parent. setOnItemClickListener wraps that listener in a platform listener, replacing any
 * listener set before it.
 */
package com.example.wk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Base of the multi-column photo list: a grid whose item clicks name this view as the parent.
 */
public abstract class PLA_AdapterView<T extends Adapter> extends GridView {

	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes this view in place of the platform's parent argument; position and id
				// pass through unchanged.
				listener.onItemClick(PLA_AdapterView.this, view, position, id);
			}
		});
	}
}
