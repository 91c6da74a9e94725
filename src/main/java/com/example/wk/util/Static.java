package com.example.wk.util;

import android.os.Environment;

public class Static {

	/** Where the recorded voices are kept. */
	public static String url = Environment.getExternalStorageDirectory().getPath() + "/wk/voice";
}
