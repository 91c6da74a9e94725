package com.example.wk.imgpicker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the phone's pictures from the media store, grouped by folder (bucket). The grouping is
 * built once and kept until refreshAlbumHelper or a refresh request.
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private ContentResolver resolver;
	public boolean hasBuildImagesBucketList = false;
	private LinkedHashMap<String, List<String>> bucketList = new LinkedHashMap<String, List<String>>();

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public static void refreshAlbumHelper() {
		getHelper().hasBuildImagesBucketList = false;
	}

	public void init(Context context) {
		resolver = context.getContentResolver();
	}

	/**
	 * Bucket name to the file paths of its pictures, newest first.
	 */
	public LinkedHashMap<String, List<String>> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		return bucketList;
	}

	private void buildImagesBucketList() {
		bucketList.clear();
		String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cur = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cur != null) {
			while (cur.moveToNext()) {
				String path = cur.getString(0);
				String bucket = cur.getString(1);
				List<String> list = bucketList.get(bucket);
				if (list == null) {
					list = new ArrayList<String>();
					bucketList.put(bucket, list);
				}
				list.add(path);
			}
			cur.close();
		}
		hasBuildImagesBucketList = true;
	}
}
