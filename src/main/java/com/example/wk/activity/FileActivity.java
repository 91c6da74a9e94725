/*
 * Shows a saved attachment's name, an icon for its type and a hint naming the folder it was saved
 * in, then hands the file to another app when the name is tapped. onCreate reads the "fileName"
 * and "cacheDir" extras before initView, which needs both. fileName picks the label and the icon,
 * and onClick later joins cacheDir and fileName into the path it opens.
 */
package com.example.wk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wk.util.ConfigApp;
import com.example.wkevolve.act.R;

import java.io.File;

public class FileActivity extends BaseActivity implements View.OnClickListener{
	private String fileName;
	private TextView fileNameTv;
	private ImageButton leftBtn;
	private ImageView icon;
	private TextView tishi;
	private String cacheDir;
	private RelativeLayout top;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.file_layout);
		context = this;
		// initView calls endsWith on this value, so the extra must be present or initView throws a
		// NullPointerException.
		fileName=this.getIntent().getStringExtra("fileName");
		cacheDir=this.getIntent().getStringExtra("cacheDir");
		initView();
	}
	public void initView(){
		leftBtn=(ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		top=(RelativeLayout) findViewById(R.id.top);
		// 文件名称
		fileNameTv=(TextView) findViewById(R.id.fileName);
		fileNameTv.setOnClickListener(this);
		fileNameTv.setText(fileName);
		tishi=(TextView) findViewById(R.id.tishi);
		tishi.setText("附件需使用支持该格式的应用打开，已为您保存在"+cacheDir+"中");
		// 文件类型
		icon=(ImageView) findViewById(R.id.icon);
		// Suffix checks are case-sensitive, so "plan.XLSX" matches none of them; any name that is
		// not an Excel or Word suffix gets the pdf icon.
		if(fileName.endsWith(".xls")||fileName.endsWith(".xlsx")||fileName.endsWith(".xlsm")||fileName.endsWith(".xltx")||
				fileName.endsWith(".xltm")||fileName.endsWith(".xlam")||fileName.endsWith(".xlsb")){
			icon.setImageResource(R.drawable.excel);
		}else if(fileName.endsWith(".doc")||fileName.endsWith(".docx")||fileName.endsWith(".dotm")||
				fileName.endsWith(".dotx")||fileName.endsWith(".docm")){
			icon.setImageResource(R.drawable.wrod);
		}else{
			icon.setImageResource(R.drawable.pdf);
		}
		// The "root" setting reads as -1 when unset; 0, 1 and 2 all apply the same top bar and
		// button background, and any other value keeps the layout's defaults.
		switch (ConfigApp.getConfig().getInt("root", -1)) {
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
			finish();
			break;
		case R.id.fileName:
			
			//跳转到文件并打开
			Intent intent = new Intent("android.intent.action.VIEW");      
            intent.addCategory("android.intent.category.DEFAULT");
            // NEW_TASK starts the viewing app in its own task rather than stacking it on this one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The path is cacheDir + "/" + fileName, e.g. "/sdcard/wk" and "a.doc" give
            // "/sdcard/wk/a.doc".
            Uri uri = Uri.fromFile(new File(cacheDir+"/"+fileName));
            // The MIME type follows the file's suffix, e.g. ".xlsx" gives the Excel type.
            intent.setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase()));
	            // A name with no dot makes lastIndexOf return -1, so substring(0) looks up the
	            // whole lowercased name as the extension.
	            startActivity(intent); 
			break;
		default:
			break;
		}
	}
	/**
	 * Returns false for a null or empty name, or when the package manager throws
	 * NameNotFoundException; GET_UNINSTALLED_PACKAGES also counts apps removed but with their data
	 * kept.
	 */
	public boolean checkPackage(String packageName) {
		if (packageName == null || "".equals(packageName)) {
			return false;
		}
		try {
			getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
