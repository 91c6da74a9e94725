package com.example.wk.util;

import android.os.Environment;

/** The folder of the recorded voice files (raw PCM and its MP3). */
public class Static {

	public static String url = Environment.getExternalStorageDirectory() + "/wk/voice";
}
