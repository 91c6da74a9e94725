/*
 * Shows one classroom file and handles it by type: an mp4 streams in a VideoView once the cover is
 * tapped, and any other type is fetched into a cache folder and opened from there. The download
 * runs on a worker thread and reports back through handler, which closes the progress dialog and
 * either opens the file or shows a failure toast. A file already in the cache opens without
 * downloading.
 */
package com.example.wk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.example.wk.bean.OnlineKeTangBean;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * One file of the online classroom (extra olktb): its name, description, uploader, size and time;
 * an mp4 plays here, a ppt/pptx is downloaded to /sdcard/wk/file/ and opened by FileActivity.
 */
public class OnlineKeTangDetailActivity extends BaseActivity implements View.OnClickListener {
	private static final int DOWNLOADED = 1;
	private static final int DOWNLOAD_FAILED = 2;
	private OnlineKeTangBean olktb;
	private VideoView videoView;
	private ImageView cover;
	private String cacheDir = Environment.getExternalStorageDirectory() + "/wk/file/";
	private String fileName;

	/**
	 * Created on the main thread when the activity is constructed, so messages from the worker
	 * thread are handled on the main thread, where dialog and activity calls belong.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			HttpUtil.disProgress();
			if (msg.what == DOWNLOADED) {
				openFile();
			} else {
				Toast.makeText(OnlineKeTangDetailActivity.this, "附件下载失败", Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlineketang_detail_layout);
		olktb = (OnlineKeTangBean) getIntent().getSerializableExtra("olktb");
		// Takes the name after the last '/': ".../doc/a.pptx" gives "a.pptx", and a path with no
		// '/' gives lastIndexOf -1, so the whole path is used.
		fileName = olktb.cfe_path.substring(olktb.cfe_path.lastIndexOf('/') + 1);
		findViewById(R.id.leftBtn).setOnClickListener(this);
		((TextView) findViewById(R.id.name)).setText(olktb.cfe_name);
		((TextView) findViewById(R.id.desc)).setText(olktb.cfe_desc);
		((TextView) findViewById(R.id.uploader)).setText(olktb.usr_name);
		((TextView) findViewById(R.id.size)).setText(olktb.cfe_size);
		((TextView) findViewById(R.id.time)).setText(olktb.cfe_uptime);
		videoView = (VideoView) findViewById(R.id.videoview);
		cover = (ImageView) findViewById(R.id.cover);
		cover.setOnClickListener(this);
		View open = findViewById(R.id.open);
		open.setOnClickListener(this);
		// An mp4 hides the open button; any other cfe_type hides the cover and the play button
		// instead.
		if ("mp4".equals(olktb.cfe_type)) {
			open.setVisibility(View.GONE);
			if (!StringUtil.isStringEmpty(olktb.cfe_photo)) {
				Picasso.with(this).load(olktb.cfe_photo).placeholder(R.drawable.icon_loading)
						.error(R.drawable.icon_loading).into(cover);
			}
		} else {
			cover.setVisibility(View.GONE);
			findViewById(R.id.playBtn).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.cover:
			cover.setVisibility(View.GONE);
			findViewById(R.id.playBtn).setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);
			videoView.setMediaController(new MediaController(this));
			// cfe_path is streamed directly, and nothing is cached for video.
			videoView.setVideoPath(olktb.cfe_path);
			videoView.start();
			break;
		case R.id.open:
			// Only the final name counts as cached, so an unfinished ".part" file is never opened.
			if (new File(cacheDir + fileName).exists()) {
				openFile();
			} else {
				HttpUtil.showProgress(this, "下载附件", "正在为您下载附件", false);
				download();
			}
			break;
		}
	}

	private void openFile() {
		Intent intent = new Intent(this, FileActivity.class);
		intent.putExtra("fileName", fileName);
		intent.putExtra("cacheDir", cacheDir);
		startActivity(intent);
	}

	private void download() {
		new Thread() {
			@Override
			public void run() {
				InputStream in = null;
				OutputStream out = null;
				// Data goes to a ".part" file first and is renamed only after a full read, so the
				// final name appears only for complete files.
				File part = new File(cacheDir + fileName + ".part");
				try {
					new File(cacheDir).mkdirs();
					in = new URL(olktb.cfe_path).openConnection().getInputStream();
					out = new FileOutputStream(part);
					byte[] buffer = new byte[1024];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
					// Closed before the rename so that all bytes are written; the finally block
					// closes both streams again, and closeQuietly tolerates this.
					out.close();
					in.close();
					if (!part.renameTo(new File(cacheDir + fileName))) {
						throw new IOException("rename failed");
					}
					handler.sendEmptyMessage(DOWNLOADED);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(DOWNLOAD_FAILED);
				} finally {
					closeQuietly(out);
					closeQuietly(in);
				}
			}
		}.start();
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the video stream before the activity is destroyed.
		videoView.stopPlayback();
		super.onDestroy();
	}
}
