/*
 * Rounds a picture's corners for Picasso through BitmapCuter.toRoundCorner.
 */
package com.example.wk.util;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/** Picasso's transformation to a picture with round corners of radius px. */
public class RoundedTransformation implements Transformation {

	private final int radius;
	private final int margin;

	public RoundedTransformation(int radius, int margin) {
		this.radius = radius;
		this.margin = margin;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		Bitmap output = BitmapCuter.toRoundCorner(source, radius);
		// The source is recycled only when a new bitmap comes back, as Picasso expects.
		if (output != source) {
			source.recycle();
		}
		return output;
	}

	@Override
	public String key() {
		// The key carries radius and margin so Picasso caches each setting apart.
		return "rounded(" + radius + "," + margin + ")";
	}
}
