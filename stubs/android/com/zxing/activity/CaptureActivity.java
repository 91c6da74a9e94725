/*
 * Stand-in for the zxing barcode scanner screen (com.zxing.activity.CaptureActivity), whose camera
 * can't be had here: the picture file FRAME (in the external storage) stands in for the camera's
 * frame. Its QR code is read with zxing core and handed back as the extra "result" with result code
 * 1; without a readable code the screen closes with RESULT_CANCELED.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;

public class CaptureActivity extends Activity {

	/** The picture that the camera "sees". */
	public static final String FRAME = "camera_frame.png";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File frame = new File(Environment.getExternalStorageDirectory(), FRAME);
		Bitmap bitmap = BitmapFactory.decodeFile(frame.getPath());
		if (bitmap != null) {
			int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
			bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
			try {
				String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
						new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
				setResult(1, new Intent().putExtra("result", text));
			} catch (Exception e) {
				setResult(RESULT_CANCELED);
			}
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
