/*
 * One GridView shows either the picture folders, in two columns through BucketAdapter, or one
 * folder's pictures, in three columns through ImageAdapter. The images field tells which is
 * showing: it is null while the folders are shown. AlbumHelper supplies the folder names mapped to
 * picture paths once, in onCreate. Tapping a picture toggles it in chosen, capped so that Bimp.drr
 * plus chosen stays within total, and the right button appends chosen to Bimp.drr. Back from the
 * pictures returns to the folders; back from the folders leaves without touching Bimp.drr.
 */
package com.example.wk.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.application.AppApplication;
import com.example.wk.imgpicker.AlbumHelper;
import com.example.wk.imgpicker.Bimp;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The multi-picker: the phone's picture folders, then the pictures of one folder to tick. "完成"
 * appends the ticked paths to Bimp.drr and returns result 3. At most "total" pictures (default 9)
 * may be held in Bimp.drr.
 */
public class TestPicActivity extends BaseActivity implements View.OnClickListener {
	private GridView gridView;
	private TextView wk;
	/**
	 * Keyed by folder name; bucketNames copies the keys in iteration order, so a grid position
	 * maps to a folder name.
	 */
	private LinkedHashMap<String, List<String>> buckets;
	private List<String> bucketNames = new ArrayList<String>();
	/**
	 * Null while the folders are shown; otherwise the paths of the folder that is open.
	 */
	private List<String> images;
	/**
	 * Ticks made in several folders are collected here as paths until the right button is pressed.
	 */
	private List<String> chosen = new ArrayList<String>();
	private int total;
	private BucketAdapter bucketAdapter = new BucketAdapter();
	private ImageAdapter imageAdapter = new ImageAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_album_layout);
		// Upper bound on Bimp.drr's size after this pick; it is 9 when the extra is absent.
		total = getIntent().getIntExtra("total", 9);
		wk = (TextView) findViewById(R.id.wk);
		((ImageButton) findViewById(R.id.leftBtn)).setOnClickListener(this);
		findViewById(R.id.rightBtn).setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.gridview);
		AlbumHelper.getHelper().init(getApplicationContext());
		buckets = AlbumHelper.getHelper().getImagesBucketList(false);
		bucketNames.addAll(buckets.keySet());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// One listener serves both modes: in folder mode a tap opens the folder, in
				// picture mode it toggles the tick.
				if (images == null) {
					showImages(bucketNames.get(position));
				} else {
					String path = images.get(position);
					if (chosen.contains(path)) {
						chosen.remove(path);
					} else if (Bimp.drr.size() + chosen.size() < total) {
						chosen.add(path);
					} else {
						Toast.makeText(TestPicActivity.this, "最多选择" + total + "张图片", Toast.LENGTH_SHORT).show();
					}
					// Redraws the grid so the tick overlays match chosen.
					imageAdapter.notifyDataSetChanged();
				}
			}
		});
		showBuckets();
	}

	private void showBuckets() {
		images = null;
		wk.setText(getString(R.string.xuanzetupian));
		gridView.setNumColumns(2);
		gridView.setAdapter(bucketAdapter);
	}

	private void showImages(String bucket) {
		images = buckets.get(bucket);
		wk.setText(bucket);
		gridView.setNumColumns(3);
		gridView.setAdapter(imageAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.rightBtn:
			// Appends to Bimp.drr, so earlier entries stay; nothing is checked for duplicates
			// against them.
			Bimp.drr.addAll(chosen);
			setResult(AppApplication.RESULT_CODE.SUCCESS);
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (images != null) {
			showBuckets();
		} else {
			super.onBackPressed();
		}
	}

	private class BucketAdapter extends BaseAdapter {
		public int getCount() {
			return bucketNames.size();
		}

		public Object getItem(int position) {
			return bucketNames.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(TestPicActivity.this).inflate(R.layout.item_image_bucket, parent, false);
			}
			// The first path of a folder serves as its cover, and the folder's path count is shown
			// beside its name.
			List<String> list = buckets.get(bucketNames.get(position));
			((TextView) convertView.findViewById(R.id.name)).setText(bucketNames.get(position));
			((TextView) convertView.findViewById(R.id.count)).setText(list.size() + "");
			load(list.get(0), (ImageView) convertView.findViewById(R.id.image));
			return convertView;
		}
	}

	private class ImageAdapter extends BaseAdapter {
		public int getCount() {
			// Reports 0 while the folders are shown, when images is null.
			return images == null ? 0 : images.size();
		}

		public Object getItem(int position) {
			return images.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(TestPicActivity.this).inflate(R.layout.item_image_grid, parent, false);
			}
			load(images.get(position), (ImageView) convertView.findViewById(R.id.image));
			// The tick overlay shows only for paths in chosen, so recycled cells are reset on
			// every bind.
			convertView.findViewById(R.id.isselected).setVisibility(chosen.contains(images.get(position)) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}

	private void load(String path, ImageView imageView) {
		// Picasso decodes the file to 200 by 200, centre-cropped, and shows the loading icon until
		// it is ready.
		Picasso.with(this).load(new File(path)).resize(200, 200).centerCrop().placeholder(R.drawable.icon_loading).into(imageView);
	}
}
