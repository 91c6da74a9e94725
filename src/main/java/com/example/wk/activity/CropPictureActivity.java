package com.example.wk.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;

/**
 * Crops the head picture that BaseActivity put in MainLogic to the largest centred square. "确定"
 * writes the square back with MainLogic.setHead; back leaves the picture as it was.
 */
public class CropPictureActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_picture);
		((ImageView) findViewById(R.id.image)).setImageBitmap(MainLogic.getIns().getHead());
		((ImageButton) findViewById(R.id.leftBtn)).setOnClickListener(this);
		((TextView) findViewById(R.id.rightBtn)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.rightBtn:
			Bitmap head = MainLogic.getIns().getHead();
			if (head != null) {
				int side = Math.min(head.getWidth(), head.getHeight());
				MainLogic.getIns().setHead(Bitmap.createBitmap(head, (head.getWidth() - side) / 2, (head.getHeight() - side) / 2, side, side));
			}
			setResult(RESULT_OK);
			finish();
			break;
		}
	}
}
