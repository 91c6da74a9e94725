/*
 * Settings screen with two persisted switches and a clear-cache action for the "wk" folder on
 * external storage. Each checkbox reads its initial state from the local config (default true) and
 * writes it back on every change. Tapping a checkbox's row toggles it through performClick, so the
 * same listener runs. The cache size is shown when the screen opens and recomputed after clearing.
 */
package com.example.wk.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wk.util.ConfigApp;
import com.example.wk.util.FileSizeUtil;
import com.example.wk.util.FileUtil;
import com.example.wkevolve.act.R;

import java.text.DecimalFormat;

public class WeiKeTangLocalEditActivity extends BaseActivity implements
		View.OnClickListener {
	private Context context;
	private ImageButton leftBtn;
	private RelativeLayout item0, item1, item2, top;
	private CheckBox cb0, cb1;
	private TextView cacheTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weiketang_editlayout);
		context = this;
		initView();
	}

	private void initView() {
		item0 = (RelativeLayout) findViewById(R.id.item0);
		item0.setOnClickListener(this);
		item1 = (RelativeLayout) findViewById(R.id.item1);
		item1.setOnClickListener(this);
		item2 = (RelativeLayout) findViewById(R.id.item2);
		item2.setOnClickListener(this);
		top = (RelativeLayout) findViewById(R.id.top);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		cb0 = (CheckBox) findViewById(R.id.cb0);
		// Row taps reach this listener too, because performClick toggles the box and fires it.
		cb0.setChecked(ConfigApp.getLocalConfig().getBoolean("isdown", true));
		cb0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				ConfigApp.getLocalConfig().edit()
						.putBoolean("isdown", isChecked).commit();
			}
		});
		cb1 = (CheckBox) findViewById(R.id.cb1);
		cb1.setChecked(ConfigApp.getLocalConfig().getBoolean("isplay", true));
		cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				ConfigApp.getLocalConfig().edit()
						.putBoolean("isplay", isChecked).commit();
			}
		});

		cacheTv = (TextView) findViewById(R.id.cacheTv);
		double size = FileSizeUtil.getFileOrFilesSize(Environment.getExternalStorageDirectory()+"/wk", 1);
		DecimalFormat df=new DecimalFormat("#.00");
		// The size is treated as bytes: above 1048576 it shows in MB, so 3145728 gives 3.00MB, and
		// otherwise in KB. The "#.00" pattern drops a leading zero, so 512 bytes would format as
		// .50KB, and the ternary prefixes "0" to give 0.50KB.
		if(size>1048576){
			cacheTv.setText(df.format(size/1048576)+"MB");
		}else{
			cacheTv.setText((df.format(size/1024)+"KB").startsWith(".")?"0"+df.format(size/1024)+"KB":df.format(size/1024)+"KB");
		}
		// All three known root values set the same top-bar backgrounds; any other value leaves the
		// layout's defaults.
		switch (ConfigApp.getConfig().getInt("root", 0)) {
		case 0:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 1:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 2:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.item0:
			cb0.performClick();
			break;
		case R.id.item1:
			cb1.performClick();
			break;
		case R.id.item2:
			// A failed delete is only logged, so the size below is still recomputed and shows
			// whatever remains.
			try {
				FileUtil.deleteFolderFile(Environment.getExternalStorageDirectory()+"/wk", false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Refreshes the label with the same MB/KB rules as initView.
			double size = FileSizeUtil.getFileOrFilesSize(Environment.getExternalStorageDirectory()+"/wk", 1);
			DecimalFormat df=new DecimalFormat("#.00");
			if(size>1048576){
				cacheTv.setText(df.format(size/1048576)+"MB");
			}else{
				cacheTv.setText((df.format(size/1024)+"KB").startsWith(".")?"0"+df.format(size/1024)+"KB":df.format(size/1024)+"KB");
			}
			break;
		}
	}
}
