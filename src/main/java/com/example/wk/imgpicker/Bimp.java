package com.example.wk.imgpicker;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked so far, shared between the picker (TestPicActivity) and the screen that
 * opened it: drr holds their file paths, bmp their bitmaps where a screen keeps them.
 */
public class Bimp {
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> drr = new ArrayList<String>();

	public static void clearBimp() {
		bmp.clear();
		drr.clear();
	}
}
